/*
 * Shows the bound phone number in masked form and lets the user change it. The change button opens
 * ModifyPhoneActivity for result 304. When that screen returns result 100 with a "phoneNum" extra,
 * the new number is shown and written onto the session user. On create the screen shows the number
 * already stored on the session user.
 */
package com.garritia.dwqw.ui.acty.modifyphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.view.UserSettingItem;

/**
 * 类的描述：绑定手机号页面
 */
public class BindingPhoneNumActy extends InputValidationActivity implements View.OnClickListener{
    private UserSettingItem phoneNumItem;
    private TextView changePhoneButton;

    private User currentUser;

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon,0, R.string.bind_phone);
        phoneNumItem = (UserSettingItem)findViewById(R.id.phone_num);
        changePhoneButton = (TextView) findViewById(R.id.change_phonenum);
        changePhoneButton.setOnClickListener(this);

    }

    /**
     * An empty argument shows the session user's stored number. A non-empty one is treated as the
     * newly bound number: it is shown and copied onto the session user. Nothing is done when no
     * user is signed in.
     */
    private void showPhoneNum(String newPhoneNum){
        if (AppSessionManager.getInstance().getCurrentUser() == null)
            return;
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        phoneNumItem.getEditTextView().setPadding(0,0, DimenUtils.dpToPx(getBaseContext(), 20.0F), 0);
        if (!TextUtils.isEmpty(newPhoneNum)){
            // Masking keeps the first 3 characters and everything from index 7 on. An 11-digit
            // number shows its first 3 and last 4 digits around " **** ". The number must have at
            // least 7 characters.
            String show = newPhoneNum.substring(0,3) + " **** " + newPhoneNum.substring(7, newPhoneNum.length());
            phoneNumItem.getEditTextView().setText(show);
            // The new number is written to both phoneNumber and thirdBindPhoneNum, so later
            // screens reading the session user see it.
            AppSessionManager.getInstance().getCurrentUser().setPhoneNumber(newPhoneNum);
            AppSessionManager.getInstance().getCurrentUser().setThirdBindPhoneNum(newPhoneNum);
        } else {
            if (!TextUtils.isEmpty(currentUser.getPhoneNumber())){
                String phoneNum = currentUser.getPhoneNumber();
                String show = phoneNum.substring(0,3) + " **** " + phoneNum.substring(7, phoneNum.length());
                phoneNumItem.getEditTextView().setText(show);
            } else {
                phoneNumItem.getEditTextView().setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 304 matches the request code used when opening ModifyPhoneActivity, and 100 is the
            // code its onSuccess(String) sets together with the "phoneNum" extra.
            case 304:
                switch (resultCode){
                    case 100:
                        showPhoneNum(data.getStringExtra("phoneNum"));
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // While ClickUtils reports the request as blocked, the click is dropped.
        if (ClickUtils.isRequestBlocked(this)){
            return;
        }

        switch (v.getId()){
            case R.id.tb_left:
                finish();
                break;
            case R.id.change_phonenum:
                Intent intent = new Intent(BindingPhoneNumActy.this, ModifyPhoneActivity.class);
                BindingPhoneNumActy.this.startActivityForResult(intent, 304);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_binding_phone_num);
        initViews();
        // Passing "" makes showPhoneNum fall back to the number stored on the session user.
        showPhoneNum("");
    }
}
