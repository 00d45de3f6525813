/*
 * Bottom dialog that offers two choices, "男" and "女", highlights the one passed to the
 * constructor, and reports a tap through OnSexChosenListener before closing. The constructor must
 * load the layout before bindViews, because the two labels are looked up in it, and updateSexColor
 * needs those labels bound. setListener should be called before the dialog is shown, because
 * onClick calls the listener directly.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

public class SexChooseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView manTextView;
    private TextView womanTextView;
    /**
     * This initial value is compared against "男" and "女"; any other value leaves both labels at
     * their layout colors.
     */
    private String sex;
    OnSexChosenListener listener;

    public interface OnSexChosenListener {
        void onSexChosen(String sex);
    }


    public SexChooseDialog(Context context, String sex) {
        super(context, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_sex_choose);
        this.context = context;
        this.sex = sex;
        bindViews();
        updateSexColor();
        setClickListeners();
    }

    private void bindViews() {
        manTextView = (TextView) findViewById(R.id.sex_man_tv);
        womanTextView = (TextView) findViewById(R.id.sex_women_tv);
    }

    private void updateSexColor() {
        // This runs from the constructor, so sex must be non-null here; the matching label gets
        // center_blue and the other gets about_black.
        if (sex.equals("男")) {
            manTextView.setTextColor(context.getResources().getColor(R.color.center_blue));
            womanTextView.setTextColor(context.getResources().getColor(R.color.about_black));
        } else if (sex.equals("女")) {
            manTextView.setTextColor(context.getResources().getColor(R.color.about_black));
            womanTextView.setTextColor(context.getResources().getColor(R.color.center_blue));
        }
    }

    private void setClickListeners() {
        manTextView.setOnClickListener(this);
        womanTextView.setOnClickListener(this);
    }

    public void setListener(OnSexChosenListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // The tapped label's fixed literal is sent, not the initial sex, and then the dialog is
        // dismissed; taps on any other view id are ignored.
        if (id == R.id.sex_man_tv) {
            listener.onSexChosen("男");
            this.dismiss();
        } else if (id == R.id.sex_women_tv) {
            listener.onSexChosen("女");
            this.dismiss();
        }
    }
}
