/*
 * Turns the free and pay notification switches on or off, keeping them in step with the server and
 * the cached session user. onCreate inflates the layout and finds the two setting items, then
 * initSwitches sets both switches from the user's flags and attaches their listeners. Each toggle
 * updates its own field and sends both flags through saveSettings. On success the cached user is
 * updated and event 40 is posted; otherwise restoreSwitches resets the fields and switches from
 * the cached user, with the restoring flag stopping that reset from sending another request.
 */
package com.garritia.dwqw.ui.acty;

import android.os.Bundle;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.SlideSwitch;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知开关
 *
 */
public class NoticeActivity extends InputValidationActivity {

    private UserSettingItem_Setting paySwitchItem;
    private UserSettingItem_Setting freeSwitchItem;
    //1为开，0为关
    private int freeOpen = 0;
    private int payOpen = 0;
    /**
     * Session user read in initSwitches; saveSettings takes the uId from it and restoreSwitches
     * treats its flags as the last confirmed values, so initSwitches must run before any toggle.
     */
    private User user;
    //恢复开关状态时为true，此时不提交
    private boolean restoring = false;

    //初始化状态
    private void initSwitches() {
        user = AppSessionManager.getInstance().getCurrentUser();
        // Any value other than 1 counts as off, so a stored 2 or -1 turns the switch off and sets
        // the field to 0.
        if(user.getIsOpenFree()==1){
            freeOpen = 1;
            freeSwitchItem.getSlide_switch().setState(true);
        }else{
            freeOpen = 0;
            freeSwitchItem.getSlide_switch().setState(false);
        }
        if(user.getIsOpenPay()==1){
            payOpen = 1;
            paySwitchItem.getSlide_switch().setState(true);
        }else{
            payOpen = 0;
            paySwitchItem.getSlide_switch().setState(false);
        }
        //设置颜色
        freeSwitchItem.getRipple_container().setRippleColor(R.color.white);
        // Each listener changes only its own field but sends both, so the request always carries
        // the full pair, e.g. turning free on while pay is 0 sends isOpenFree=1 and isOpenPay=0.
        freeSwitchItem.getSlide_switch().setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                freeOpen = 1;
                saveSettings(freeOpen,payOpen);


            }

            @Override
            public void close() {
                freeOpen = 0;
                saveSettings(freeOpen,payOpen);
            }
        });
        paySwitchItem.getRipple_container().setRippleColor(R.color.white);
        paySwitchItem.getSlide_switch().setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                payOpen = 1;
                saveSettings(freeOpen,payOpen);
            }

            @Override
            public void close() {
                payOpen = 0;
                saveSettings(freeOpen,payOpen);
            }
        });
    }

    private void saveSettings(final int freeOpen, final int payOpen) {
        // Returns before any request is built while restoreSwitches is setting the switches back.
        if (restoring) return;
        Map<String,String> params = new HashMap<>();
        params.put("uId",String.valueOf(user.getuId()));
        //推送
        params.put("isOpenPay",String.valueOf(payOpen));
        params.put("isOpenFree",String.valueOf(freeOpen));
        RequestHelper.getWithParams(ApiEndpoints.updatePushSwitchUrl, params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                // The cached user is only updated when the reply succeeds and carries data.
                // Otherwise the fields and switches are set back to the stored user's values.
                if(response !=null && response.isSuccess() && response.getData() !=null ){
                    user.setIsOpenFree(freeOpen);
                    user.setIsOpenPay(payOpen);
                    AppSessionManager.getInstance().updateCurrentUser(user);
                    // Posted after updateCurrentUser, so the session already holds the new flags
                    // when subscribers receive the message.
                    EventBus.getDefault().post(new EventMessage(40));
                } else {
                    restoreSwitches();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the switches go back to the last confirmed values before the
                // error text is shown.
                restoreSwitches();
                ToastUtils2.showToast(NoticeActivity.this,e.getMessage());
            }
        });
    }

    private void restoreSwitches() {
        // Raised around the setState calls so that, should a switch's listener fire from setState,
        // saveSettings returns at once instead of sending the old values again.
        restoring = true;
        // The cached user changes only on a successful reply, so after a failed toggle from off to
        // on this yields 0 and the switch returns to off.
        freeOpen = user.getIsOpenFree() == 1 ? 1 : 0;
        payOpen = user.getIsOpenPay() == 1 ? 1 : 0;
        freeSwitchItem.getSlide_switch().setState(freeOpen == 1);
        paySwitchItem.getSlide_switch().setState(payOpen == 1);
        restoring = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_notice);
        initViews();
        // initViews must run first, because initSwitches dereferences both setting items that it
        // looks up.
        initSwitches();
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.notice_switch);
        paySwitchItem = (UserSettingItem_Setting) findViewById(R.id.slide_switch_pay);
        freeSwitchItem = (UserSettingItem_Setting) findViewById(R.id.slide_switch_free);
    }
}
