/*
 * Builds a bottom-anchored picker with two wheels, one for a start hour and one for an end hour,
 * and returns both labels when the user finishes. Builder collects the hour labels and the
 * listener in a PickerData object. create wires the wheels, buttons and window, then stores that
 * data, including both wheel views, on the dialog. Changing the start wheel refills the end wheel
 * so that it offers only hours after the chosen start.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.view.loopview.LoopView;
import com.garritia.dwqw.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class TimePickerDialog extends Dialog{
    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(String[] selectedValues);
    }

    public static class Builder{
        private final PickerData data;
        private final Context context;

        public Builder(Context context){
            this.context = context;

            // The first wheel starts with 24 labels, for hours 0 to 23.
            data = new PickerData();
            data.items = new ArrayList<String >();
            for (int i = 0;i< 24;i++){
                data.items.add(i + "点");
            }
        }

        public Builder setOnTimeSelectListener(OnTimeSelectListener listener) {
            data.listener = listener;
            return this;
        }

        public TimePickerDialog create(){
            // lightTheme defaults to true, so the light no-title theme is picked.
            final TimePickerDialog dialog = new TimePickerDialog(context,
                    data.lightTheme ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_picker_time, null);

            contentView.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Closes first, then reports the two wheels' current labels. A listener must
                    // have been set through the builder, because it is called without a check.
                    dialog.dismiss();

                    data.listener.onTimeSelected(getSelectedValues());
                }
            });
            contentView.findViewById(R.id.tx_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });

            // Both wheels start with the same 24 labels at selectedIndex, which defaults to 0. The
            // size checks skip positioning when the list is empty.
            final LoopView cityLoop = (LoopView) contentView.findViewById(R.id.loop_city);
            cityLoop.setArrayList(data.items);
            cityLoop.refresh();
            if (data.items.size()>0){
                cityLoop.setCurrentItem(data.selectedIndex);
            }

            final LoopView areaLoop = (LoopView) contentView.findViewById(R.id.loop_area);
            areaLoop.setArrayList(data.items);
            areaLoop.refresh();
            if (data.items.size() > 0){
                areaLoop.setCurrentItem(data.selectedIndex);
            }


            // Selecting start index i refills the end wheel with labels i+1 to 24 and selects the
            // first one. For example, index 8 (8点) gives 9点 to 24点, which is sixteen items. Index
            // 23 still leaves one item, 24点.
            OnItemSelectedListener startListener = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ArrayList<String> areas = new ArrayList<>();
                    for (int i = index + 1; i <= 24;i++){
                        areas.add(i + "点");
                    }
                    areaLoop.setArrayList(areas);
                    if (areas.size() > 0){
                        areaLoop.setCurrentItem(0);
                    }
                }
            };
            cityLoop.setListener(startListener);
            // Runs the refill once directly, so the end wheel opens on hours after the initial
            // start and its 0 to 23 list is replaced.
            startListener.onItemSelected(data.selectedIndex);

            Window window = dialog.getWindow();
            // Removing the decor padding, together with full width, wrap height and bottom
            // gravity, makes the dialog span the bottom of the screen edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);

            dialog.setContentView(contentView);
            // cancelable defaults to true, so the back key and an outside touch both close the
            // dialog without reporting anything.
            dialog.setCanceledOnTouchOutside(data.cancelable);
            dialog.setCancelable(data.cancelable);

            // The wheel references are kept in the shared data so that getSelectedValues reads
            // their values at click time.
            data.cityView = cityLoop;
            data.areaView = areaLoop;

            dialog.setPickerData(data);
            return dialog;
        }

        /**
         * Returns the start label first, then the end label.
         */
        private final String[] getSelectedValues(){
            return new String[]{
                    data.cityView.getCurrentItemValue(),
                    data.areaView.getCurrentItemValue(),
            };
        }
    }

    private void setPickerData(PickerData data){
        this.data = data;
    }

    private PickerData data;

    private static final class PickerData{
        private OnTimeSelectListener listener;
        private int selectedIndex;
        private ArrayList<String> items;
        private LoopView cityView;
        private LoopView areaView;
        private boolean lightTheme = true;
        private boolean cancelable = true;
    }
}
