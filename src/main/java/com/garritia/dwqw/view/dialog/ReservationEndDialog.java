/*
 * Shows a bottom-animated dialog with no background dim that closes when its OK button or anywhere
 * on its root layout is tapped. It reports nothing back to any caller.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

public class ReservationEndDialog extends Dialog implements View.OnClickListener {
    private TextView okButton;
    private RelativeLayout rootView;

    public ReservationEndDialog(Activity activity) {
        super(activity, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_reservation_end);
        // A dim amount of 0 leaves the screen behind fully visible while the dialog is shown.
        getWindow().setDimAmount(0.0f);
        initViews();
        bindListeners();
    }

    private void initViews() {
        rootView = (RelativeLayout)findViewById(R.id.root_view);
        okButton = (TextView) findViewById(R.id.ok_btn);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is handed to the instrumentation agent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The root layout and the button share one dismiss path, so a tap anywhere on the root
            // closes the dialog.
            case R.id.root_view:
            case R.id.ok_btn:
                dismiss();
                break;
        }
    }
}
