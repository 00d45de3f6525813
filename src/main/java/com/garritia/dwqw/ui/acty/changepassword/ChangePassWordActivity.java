/*
 * Screen for setting or changing the login password, with the network work delegated to
 * ChangePassWordPresenter. onCreate builds views, wires listeners and, when the session user's
 * has-password flag is 0, hides the old-password field and forgot link. The verify button asks the
 * presenter for a code, and its onSuccess callback starts the base countdown. The modify button
 * validates input and sends the change, and the presenter's onCancel callback closes the screen
 * with an OK result.
 */
package com.garritia.dwqw.ui.acty.changepassword;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.FindPwdActy;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.ui.acty.changepassword.presenter.ChangePassWordPresenter;
import com.garritia.dwqw.ui.acty.changepassword.view.PasswordChangeCallback;
import com.garritia.dwqw.view.UserSettingItem;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener , PasswordChangeCallback{


    private TextView verifyButton;
    private TextView verifyButtonOn;
    private TextView modifyButton;
    private UserSettingItem oldPasswordItem;
    private UserSettingItem newPasswordItem;
    private UserSettingItem verifyCodeItem;
    private TextView forgetPasswordView;
    private ChangePassWordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_word_layout);
        initViews();
        bindListeners();
        hideOldPasswordFields();
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getResources().getString(R.string.change_login_psw));
        oldPasswordItem = (UserSettingItem) findViewById(R.id.old_psw);
        newPasswordItem = (UserSettingItem) findViewById(R.id.new_psw);
        verifyCodeItem = (UserSettingItem) findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        modifyButton = (TextView) findViewById(R.id.modify);
        forgetPasswordView = (TextView) findViewById(R.id.forget_psw);
        // The presenter keeps this activity as its callback, so it must exist before any click
        // reaches onClick.
        presenter = new ChangePassWordPresenter(this);
    }

    private void bindListeners() {
        verifyCodeItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs the code check once six or more characters are typed, so the error only
                // appears for a full-length entry.
                if(s.length() > 5){
                    validVerifyCode(verifyCodeItem);
                }
            }
        });
        verifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    private void hideKeyboard(TextView textView) {
        ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    private void hideOldPasswordFields() {
        // Reads the current user without a null check, so a session user must exist when this
        // screen opens.
        if (AppSessionManager.getInstance().getCurrentUser().getIsHasPassWord() == 0) {
            oldPasswordItem.setVisibility(View.GONE);
            forgetPasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess() {
        // Called after the server accepts the code request; each call restarts the countdown at
        // 120 seconds.
        showVerifySuccerss(verifyButton,verifyButtonOn, 120);
    }

    @Override
    public void onFailed(String message) {
        ToastUtils2.showToast(this, message);
    }

    @Override
    public void onCancel() {
        // The presenter calls this only after a successful change has been saved to the session
        // user.
        finishActivityWithOk();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks are dropped while ClickUtils reports requests as blocked, which covers every case
        // in the switch, back included.
        if (!ClickUtils.isRequestBlocked(this)) {
            switch (view.getId()) {
                case R.id.tb_left:
                    finish();
                    break;
                case R.id.verify_button:
                    // The presenter sends nothing when the stored phone number is empty; the
                    // keyboard is hidden either way.
                    presenter.requestVerifyCode(AppSessionManager.getInstance().getCurrentUser().getPhoneNumber(), ChangePassWordActivity.this);
                    hideKeyboard(verifyButton);
                    break;
                case R.id.forget_psw:
                    startActivity(FindPwdActy.class);
                    break;
                case R.id.modify:
                    // All three inputs are trimmed, so surrounding spaces never reach validation
                    // or the server.
                    String oldPassword = oldPasswordItem.getEditTextView().getText().toString().trim();
                    String newPassword = newPasswordItem.getEditTextView().getText().toString().trim();
                    String verifyCode = verifyCodeItem.getEditTextView().getText().toString().trim();
                    // A user without a password sends "-1" as the old password and only the new
                    // one is checked; otherwise both go through validPsw and the 6–30 length rule,
                    // and && stops at the first failing check so only one error shows.
                    if (AppSessionManager.getInstance().getCurrentUser().getIsHasPassWord() == 0) {
                        if (validPsw(newPasswordItem) && invaliData(newPassword,this)) {
                            // The "" + concatenations turn the base device fields into strings,
                            // and pushType is passed as the manufacturers parameter.
                            presenter.changePassword("-1", newPassword, verifyCode,ChangePassWordActivity.this,""+systerm, "" + deviceToken, "" + deviceModel, "" + systemVersion,DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()),BaseApplication.pushType);
                        }
                    } else {
                        if (validPsw(oldPasswordItem) && validPsw(newPasswordItem) && invaliData(oldPassword,this) && invaliData(newPassword,this)) {
                            presenter.changePassword(oldPassword, newPassword, verifyCode,ChangePassWordActivity.this,""+systerm, "" + deviceToken, "" + deviceModel, "" + systemVersion,DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()),BaseApplication.pushType);
                        }
                    }
                    break;
                case R.id.canle:
                    finish();
                    break;
            }
        }
    }
}
