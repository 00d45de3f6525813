// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview): the time picker, shown as the platform's date picker dialog (followed by its time picker for Type.ALL).
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private Date time = new Date();
    private int startYear;
    private int endYear;
    private boolean cancelable = true;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time = date;
    }

    /** The platform pickers have no looping wheels: taken and left unused. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            // Type.ALL takes two platform dialogs in turn, date and then time. The library instead
            // shows one picker with year, month, day, hour and minute wheels. Cancelling the time
            // dialog here calls no listener, even though a date was already picked.
            if (type == Type.ALL) {
                TimePickerDialog timeDialog = new TimePickerDialog(context, (timeView, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    select(calendar);
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timeDialog.setCancelable(cancelable);
                timeDialog.show();
            } else {
                // The library's YEAR_MONTH picker shows only year and month wheels. The platform
                // dialog also asks for a day, and that day stays in the Date handed on.
                select(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (startYear > 0 && endYear >= startYear) {
            Calendar bound = Calendar.getInstance();
            bound.clear();
            bound.set(startYear, Calendar.JANUARY, 1);
            dateDialog.getDatePicker().setMinDate(bound.getTimeInMillis());
            bound.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
            dateDialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        }
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    private void select(Calendar calendar) {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
    }
}
