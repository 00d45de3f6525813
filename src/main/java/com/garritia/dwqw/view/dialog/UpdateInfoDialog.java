/*
 * Bottom-animated dialog with a single confirm button. The constructor sets the window animation,
 * the content layout, the view binding and the click wiring in that order, and keeps the activity
 * and user it was given.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.utils.CommonUtils;

public class UpdateInfoDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private User user;
    private View confirmButton;

    public UpdateInfoDialog(Activity activity, User user) {
        super(activity, R.style.LoginDialog);
        this.activity = activity;
        this.user = user;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_lawyer_update_info);
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm_btn);
    }

    private void setClickListeners(){
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                // The only handled click passes the activity twice, the constant 1 and this dialog
                // to CommonUtils.showLawyerTags. The dialog is not dismissed here.
                CommonUtils.showLawyerTags(activity,1,activity,this);
                break;
        }
    }
}
