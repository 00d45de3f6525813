package com.garritia.dwqw.ui.acty.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.garritia.baseframe.util.KeyboardUtils;
import com.garritia.baseframe.util.RegexUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TitleIconBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.view.UserSettingItem;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class BaseActivity extends com.garritia.baseframe.ui.acty.BaseActivity {

    protected TitleIconBar titleIconBar;
    /**
     * Seconds left in the countdown; showVerifySuccerss overwrites it with its countDown argument
     * and each tick decrements it.
     */
    protected int verifyCodeCountdown = 120;
    protected Handler taskHandler = new Handler();
    protected static final int DELAY_MILLIS = 1000;
    public String  deviceToken;
    public String  systemVersion;
    public String  deviceModel;
    public int systerm = 1;
    public long  uId;
    public  boolean isRelease = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceModel = Build.MODEL;
        // push channel: 0 Umeng, 1 Huawei, 2 Meizu, 3 Xiaomi
        switch (BaseApplication.pushType) {
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
                break;
            case "1":
                deviceToken = BaseApplication.getInstance2().getHuaweiToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance2().getAppContext());
                break;
            case "0":
                deviceToken = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
        }

        systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
            }
        });
        // The switch is on the constant 3000, so only the second case runs and isRelease ends true
        // after every onCreate.
        switch (3000) {
            case 2000://测试
                isRelease = false;
                break;
            case 3000://正式
                isRelease = true;
                break;
        }

    }
    @Override
    protected void onDestroy() {
        // Dropping every queued runnable stops a countdown started by showVerifySuccerss from
        // touching views of a destroyed activity.
        taskHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * ActionProcessButton treats progress -1 as its error state, 100 as complete and values in
     * between as in progress, which is why showLoading uses 50.
     */
    public void showHandleFail(ActionProcessButton actionProcessButton){
        actionProcessButton.setProgress(-1);
    }
    public void showHandleFail(int msg, ActionProcessButton actionProcessButton){
        showHandleFail(getResources().getString(msg),actionProcessButton);
    }

    /**
     * Marks the button failed first, then shows msg through showBottomMsg; the int overload
     * resolves a string resource and lands here.
     */
    public void showHandleFail(String msg, ActionProcessButton actionProcessButton){
        showHandleFail(actionProcessButton);
        showBottomMsg(msg);
    }
    public void showHandleSuccess(ActionProcessButton actionProcessButton){
        actionProcessButton.setProgress(100);
    }

    public void showLoading(ActionProcessButton actionProcessButton){
        actionProcessButton.setProgress(50);
    }
    public void setEditTextError(EditText view, int msg){
        view.setError(getString(msg));
    }

    /**
     * Hides the request view and shows the timer view, then ticks once per second on taskHandler.
     * With countDown 120 the timer shows 120 down to 1, and the 121st tick, about 121 seconds in,
     * restores the request view with the retry text and resets verifyCodeCountdown to 120 for the
     * next call.
     */
    public void showVerifySuccerss(final TextView verifyCodeView, final TextView verifyCodeTimeView, final int countDown){
        verifyCodeCountdown = countDown;
        verifyCodeView.setClickable(false);
        verifyCodeView.setVisibility(View.GONE);
        verifyCodeTimeView.setVisibility(View.VISIBLE);
        taskHandler.postDelayed(new Runnable() {
            public void run() {
                if(verifyCodeCountdown == 0){
                    verifyCodeView.setClickable(true);
                    verifyCodeView.setVisibility(View.VISIBLE);
                    verifyCodeTimeView.setVisibility(View.GONE);
                    verifyCodeView.setText(R.string.verify_code_again);
                    verifyCodeTimeView.setText(R.string.verify_code_again);
                    verifyCodeCountdown = countDown;
                }else{
                    verifyCodeTimeView.setText(verifyCodeCountdown + getString(R.string.verify_code_point));
                    verifyCodeCountdown--;
                    taskHandler.postDelayed(this, DELAY_MILLIS);
                }
            }
        }, DELAY_MILLIS);
    }
    /**
     * Returns false both for a null item and for text RegexUtils rejects; on rejection it hides
     * the keyboard and puts the error on the field.
     */
    public boolean validPhone(UserSettingItem phoneNumberItem){
        if(phoneNumberItem != null){
            if(!RegexUtils.isPhoneNumber(phoneNumberItem.getEditTextView().getText().toString())){
                KeyboardUtils.hideKeyboard(phoneNumberItem.getEditTextView());
                setEditTextError(phoneNumberItem.getEditTextView(), R.string.phone_number_error);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike validPhone, a null item returns true; only a present item whose text is rejected
     * fails, after hiding the keyboard and setting psw_error.
     */
    public boolean validPsw(UserSettingItem editItem){
        if(editItem != null){
            if(!RegexUtils.isValidPassword(editItem.getEditTextView().getText().toString())){
                KeyboardUtils.hideKeyboard(editItem.getEditTextView());
                setEditTextError(editItem.getEditTextView(), R.string.psw_error);
                return false;
            }
        }
        return true;
    }

    public boolean validVerifyCode(UserSettingItem verifyCodeItem){
        if(verifyCodeItem != null){
            if(!RegexUtils.isSixDigitCode(verifyCodeItem.getEditTextView().getText().toString())){
                KeyboardUtils.hideKeyboard(verifyCodeItem.getEditTextView());
                setEditTextError(verifyCodeItem.getEditTextView(), R.string.verify_code_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only for a length from 6 to 30 inclusive; otherwise it toasts one reason and
     * returns false. For example, null or empty gives psw_null, "abc12" (5 chars) gives
     * psw_length_min and a 31-char string gives psw_length_max.
     */
    public boolean invaliData(String psw,Context mContext){
        //检查密码长度，密码长度6~30位
        if (TextUtils.isEmpty(psw)) {
            ToastUtils2.showToast(mContext,R.string.psw_null);
        }else if(psw.length() < 6){
            ToastUtils2.showToast(mContext,R.string.psw_length_min);
        }else if(psw.length() > 30){
            ToastUtils2.showToast(mContext,R.string.psw_length_max);
        }else{
            return true;
        }
        return false;
    }
}
