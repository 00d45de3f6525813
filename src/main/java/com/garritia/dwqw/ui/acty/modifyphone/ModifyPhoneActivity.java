/*
 * Screen for changing the bound phone number. It takes the account password, the new phone number
 * and an SMS code. Text watchers enable the send-code button once an 11-character number passes
 * validPhone. The buttons hand the work to ModifyPhonePresenter, which reports back through the
 * ModifyPhoneView callbacks. onSuccess() marks the code as sent, and onSuccess(String) returns the
 * new number to the caller with result 100. A tap outside the focused input hides the soft
 * keyboard.
 */
package com.garritia.dwqw.ui.acty.modifyphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.FindPwdActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.modifyphone.presenter.ModifyPhonePresenter;
import com.garritia.dwqw.ui.acty.modifyphone.view.ModifyPhoneView;
import com.garritia.dwqw.view.UserSettingItem;

/**
 * 修改绑定手机界面
 */
public class ModifyPhoneActivity extends InputValidationActivity implements View.OnClickListener, ModifyPhoneView {

    private UserSettingItem pswItem;
    private UserSettingItem phoneItem;
    private UserSettingItem verifyItem;
    private TextView verifyButton;
    private TextView verifyButtonOn;
    private TextView cancelButton;
    private TextView modifyButton;
    private TextView forgetPswButton;
    private ModifyPhonePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_layout);
        initViews();
        setListeners();
        initData();
    }

    /**
     * Hides the keyboard using the window token of the given view; it is used after the send-code
     * button is tapped.
     */
    private void hideKeyboard(TextView textView){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); //强制隐藏键盘
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon,0, "修改绑定手机");

        pswItem = (UserSettingItem)findViewById(R.id.psw_item);
        phoneItem = (UserSettingItem)findViewById(R.id.phone_item);
        verifyItem = (UserSettingItem)findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        forgetPswButton = (TextView) findViewById(R.id.forget_psw);
        cancelButton = (TextView)findViewById(R.id.canle);
        modifyButton = (TextView)findViewById(R.id.modify);
        presenter = new ModifyPhonePresenter(this);
    }

    private void setListeners() {

        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button becomes clickable only when the number has 11 or more
                // characters and validPhone accepts it. Shorter input still runs validPhone but
                // always leaves the button unclickable.
                if (s.length() > 10) {
                    if (validPhone(phoneItem))
                        verifyButton.setClickable(true);
                    else
                        verifyButton.setClickable(false);
                } else {
                    validPhone(phoneItem);
                    verifyButton.setClickable(false);
                }
            }
        });

        verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The code is checked only once 6 or more characters have been typed.
                if (s.length() > 5) {
                    validVerifyCode(verifyItem);
                }
            }
        });
        verifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetPswButton.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onSuccess(){
        // Called through ModifyPhoneView with no argument. It passes both send-code buttons and
        // 120 to the inherited showVerifySuccerss.
        showVerifySuccerss(verifyButton,verifyButtonOn,120);
    }

    @Override
    public void onSuccess(String newPhoneNum) {
        // The result code 100 and the "phoneNum" extra are what BindingPhoneNumActy's
        // onActivityResult reads for request 304.
        Intent intent = new Intent();
        intent.putExtra("phoneNum",newPhoneNum);
        ModifyPhoneActivity.this.setResult(100, intent);
        finish();
    }

    @Override
    public void onError(String msg){
        ToastUtils2.showToast(this,msg);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen rectangle. The rectangle comes from getLocationInWindow plus the view's width and
     * height. A null or non-EditText focus returns false.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }
            else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The keyboard check runs only on ACTION_DOWN, so a gesture hides the keyboard at most
        // once. Super is still called, so the touch reaches its target either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // For other actions the event goes straight to the window, with onTouchEvent as the
            // fallback, which is the same order Activity.dispatchTouchEvent uses.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // While ClickUtils reports the request as blocked, the tap is ignored.
        if (ClickUtils.isRequestBlocked(this)){
            return;
        }
        switch (v.getId()){
            case R.id.tb_left:
                finish();
                break;
            case R.id.verify_button:
                // A code is requested only for a number that passes validPhone, but the keyboard
                // is hidden either way.
                if (validPhone(phoneItem)) {
                    presenter.sendVerifyCode(phoneItem.getEditTextView().getText().toString().trim(), ModifyPhoneActivity.this);
                }
                hideKeyboard(verifyButton);
                break;
            case R.id.forget_psw:
                startActivity(FindPwdActy.class);
                break;
            case R.id.modify:
                String passwd = pswItem.getEditTextView().getText().toString().trim();
                String phone = phoneItem.getEditTextView().getText().toString().trim();
                String verify = verifyItem.getEditTextView().getText().toString().trim();

                // The checks short-circuit in order: password, then phone, then invaliData on the
                // password. The presenter is called only when all three pass. It also receives the
                // device fields, the app version name and the push type along with the trimmed
                // inputs.
                if (validPsw(pswItem) && validPhone(phoneItem) && invaliData(passwd, ModifyPhoneActivity.this))
                    presenter.updatePhone(phone, ModifyPhoneActivity.this, passwd, verify, systerm + "", deviceToken + "", deviceModel + "", systemVersion + "", DeviceUtil.getVersionName(BaseApplication.getInstance().getBaseContext()), BaseApplication.pushType);
                break;
            case R.id.canle:
                finish();
                break;
        }
    }


}
