/*
 * Shows the user settings screen: basic info, autoplay mode, cache size with a clear action,
 * feedback, about, and a button that shows R.string.log_out when a user is signed in and the 登录
 * text otherwise. Confirming logout runs a chain of asynchronous steps: logoutDevice sends a
 * delete request carrying the device's push token, logoutChat then logs out of the chat client,
 * and logoutILive logs out of the live SDK, after which the current user is cleared and the screen
 * finishes. A failing step that has used up its retry allowance also clears the current user and
 * finishes. An EventBus subscription keeps the user, the page and the version badge in step with
 * events posted elsewhere.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.CacheManager;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.utils.chat.ChatHelper;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.MediaAutoChooseDialog;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

/**
 * 用户设置页
 */
public class SettingActy extends InputValidationActivity implements UserSettingItem_Setting.ItemClickListener {
    /**
     * Log tag for the debug line written when the device record has been deleted.
     */
    private static final String TAG = SettingActy.class.getSimpleName();

    private UserSettingItem_Setting basicInfoItem;
    private UserSettingItem_Setting mediaPlayItem;
    private UserSettingItem_Setting clearCacheItem;
    private UserSettingItem_Setting feedbackItem;
    private UserSettingItem_Setting aboutItem;
    private TextView logoutText;
    /**
     * Snapshot of the signed-in user, taken in onCreate and reloaded on event type 6; decides
     * which screen the basic info item opens and which text the logout button shows.
     */
    private User user;

    /**
     * Kept so that a chooser still on screen can be dismissed before a new one replaces it.
     */
    private MediaAutoChooseDialog mediaPlayDialog;
    /**
     * Kept as a field because the network and chat callbacks dismiss it when they give up, and
     * onDestroy dismisses it if it is still showing.
     */
    private CenterDialog logoutDialog;

    /**
     * Compared against both counters below. Each logout step raises its counter on entry, so with
     * a limit of 1 the first failure finds count 1, fails the 1 < 1 test and takes the give-up
     * path instead of retrying.
     */
    private final int retryLimit = 1;
    /**
     * Counts logoutDevice calls in the current attempt; the confirm button sets it back to zero
     * once either counter has reached the limit.
     */
    private int deviceRetryCount = 0;
    private int imRetryCount = 0;

    /**
     * Builds a two-button confirm dialog; only the second button clears the cache, after which the
     * item shows 0KB without measuring the size again.
     */
    private void showClearCacheDialog(Activity activity) {
        final CenterDialog dialog = new CenterDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.confirm_clean_data), CenterDialog.MODE.NORMAL);
        dialog.getTitleText().setVisibility(View.GONE);
        dialog.setBtn1Text(activity.getString(R.string.cancel));
        dialog.setBtn2Text(activity.getString(R.string.clean));
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                dialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                CacheManager.clearCache(SettingActy.this);
                clearCacheItem.getEditTextView().setText("0KB");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        // Sets up the title bar with a back icon; its tb_left id is handled in onClick.
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "设置");
        basicInfoItem = (UserSettingItem_Setting) findViewById(R.id.single_detail);
        mediaPlayItem = (UserSettingItem_Setting) findViewById(R.id.media_play_auto);
        clearCacheItem = (UserSettingItem_Setting) findViewById(R.id.clear_cache);
        feedbackItem = (UserSettingItem_Setting) findViewById(R.id.help_and_feedback);
        aboutItem = (UserSettingItem_Setting) findViewById(R.id.about);
        logoutText = (TextView) findViewById(R.id.logout);
    }

    private void showLogoutDialog(Activity activity) {
        // No dialog is shown when nobody is signed in or the activity is already finishing.
        if (AppSessionManager.getInstance().getCurrentUser() == null || isFinishing()) {
            return;
        }
        logoutDialog = new CenterDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.confirm_logout), CenterDialog.MODE.NORMAL);
        logoutDialog.getTitleText().setVisibility(View.GONE);
        logoutDialog.setBtn1Text(activity.getString(R.string.cancel));
        logoutDialog.setBtn2Text(activity.getString(R.string.confirm));
        logoutDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                logoutDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // When ClickUtils.isRequestBlocked returns true, the confirm press does nothing.
                if (ClickUtils.isRequestBlocked(SettingActy.this)) {
                    return;
                }
                // Resets both counters after an earlier attempt reached the limit, so a fresh
                // confirm press starts counting from zero.
                if (deviceRetryCount == retryLimit || imRetryCount == retryLimit) {
                    deviceRetryCount = 0;
                    imRetryCount = 0;
                }
                logoutDevice();
            }
        });
        logoutDialog.show();
    }


    /**
     * Rebuilds every displayed value from current state; called from onCreate and again on event
     * type 6.
     */
    private void refreshUi() {
        // The version text is cleared and hidden; the new-version badge is set through
        // updateNewVersion.
        aboutItem.versionView.setText("");
        updateNewVersion();
        aboutItem.versionView.setVisibility(View.INVISIBLE);
        // Only the three known playback modes are shown as stored; any other stored value is shown
        // as 不允许自动播放 and written back, so later reads see one of the three.
        if (BaseApplication.getInstance2().getPlayWay().equals("移动流量和wifi")) {
            mediaPlayItem.getEditTextView().setText("移动流量和wifi");
        } else if (BaseApplication.getInstance2().getPlayWay().equals("仅wifi")) {
            mediaPlayItem.getEditTextView().setText("仅wifi");
        } else if (BaseApplication.getInstance2().getPlayWay().equals("不允许自动播放")) {
            mediaPlayItem.getEditTextView().setText("不允许自动播放");
        } else {
            mediaPlayItem.getEditTextView().setText("不允许自动播放");
            BaseApplication.getInstance2().setPlayWay("不允许自动播放");
        }
        mediaPlayItem.getEditTextView().setTextColor(getResources().getColor(R.color.gray_text));
        // The button is visible in both states; with no user onClick sends it to LoginActy.
        if (user != null) {
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setText(R.string.log_out);
        } else {
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setText("登录");
        }
        // If reading the cache size throws, the trace is printed and the item keeps its previous
        // text.
        try {
            String cacheSize = CacheManager.getCacheSize(this);
            clearCacheItem.getEditTextView().setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the latest version held by BaseApplication to the about item; also run on event type
     * 25.
     */
    private void updateNewVersion() {
        aboutItem.setNewVersion(BaseApplication.getInstance2().getLatestVersion());
    }

    /**
     * Every settings item reports through onItemClicked, while the logout text goes through
     * onClick.
     */
    private void setListeners() {
        basicInfoItem.setUserInfoItemClickListener(this);
        mediaPlayItem.setUserInfoItemClickListener(this);
        clearCacheItem.setUserInfoItemClickListener(this);
        feedbackItem.setUserInfoItemClickListener(this);
        aboutItem.setUserInfoItemClickListener(this);
        logoutText.setOnClickListener(this);
    }

    /**
     * First logout step. The counter is raised before anything else, so both the retry test in the
     * callbacks and the reset in the confirm handler see this call. With no signed-in user the
     * screen just finishes.
     */
    private void logoutDevice() {
        deviceRetryCount++;
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            finishActivity();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        params.put("systerm", "1");
        String deviceToken = "";
        // Picks the token for the push channel named by BaseApplication.pushType, "0" through "3";
        // any other value leaves the token as an empty string, which is still sent.
        switch (BaseApplication.pushType) {
            case "0":
                deviceToken = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance2().getHuaweiToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance2().getAppContext());
                break;
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
                break;
        }
        params.put("deviceToken", deviceToken);
        // The user id fills the format slot in userSigninInfoUrl and is also sent in the form as
        // uId.
        RequestHelper.deleteForm(String.format(ApiEndpoints.userSigninInfoUrl,
                String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), params, new ResponseCallback<AbsResponse<String>>() {
            public void handleResponse(AbsResponse<String> response) {
                // A null body or an unsuccessful flag is treated like onError: retry while the
                // counter is below the limit, otherwise dismiss the dialog, clear the current user
                // and finish, so the user is signed out locally even when the server call fails.
                if (response == null || !response.isSuccess()) {
                    if (deviceRetryCount < retryLimit) {
                        logoutDevice();
                    } else {
                        logoutDialog.dismiss();
                        AppSessionManager.getInstance().updateCurrentUser(null);
                        finishActivity();
                    }
                } else {
                    // Only a successful delete moves on to the chat logout.
                    LogUtils.debug(TAG, "删除设备信息成功！");
                    logoutChat();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (deviceRetryCount < retryLimit) {
                    logoutDevice();
                } else {
                    logoutDialog.dismiss();
                    AppSessionManager.getInstance().updateCurrentUser(null);
                    finishActivity();
                }
            }

            @Override
            public void onResponse(AbsResponse<String> result) {
                // Every response goes through handleResponse, so the success and failure checks
                // live in one place.
                handleResponse(result);
            }
        });
    }

    /**
     * Second logout step. Marks all chat conversations read before logging out, then hands success
     * on to logoutILive.
     */
    private void logoutChat() {
        imRetryCount++;
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            finishActivity();
        } else {
            EMClient.getInstance().chatManager().markAllConversationsAsRead();
            ChatHelper.getInstance().logout2(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    logoutILive();
                }

                @Override
                public void onError(int i, String s) {
                    // The error handling is moved to the UI thread because it touches the dialog
                    // and views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Below the limit the whole chain restarts from logoutDevice, not just
                            // the chat step. Otherwise the local sign-out waits 1000 ms, posted on
                            // logoutText, before dismissing the dialog, clearing the user and
                            // finishing.
                            if (imRetryCount < retryLimit) {
                                logoutDevice();
                            } else {
                                logoutText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        logoutDialog.dismiss();
                                        AppSessionManager.getInstance().updateCurrentUser(null);
                                        finishActivity();
                                    }
                                }, 1000);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    /**
     * Last logout step. Success and every error end the same way: checkLoginState, clear the
     * current user, finish.
     */
    private void logoutILive() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Success is switched to the UI thread before the user is cleared and the screen
                // finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatLoginHelper.checkLoginState();
                        AppSessionManager.getInstance().updateCurrentUser(null);
                        finishActivity();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error 8009 with "im logout already" and any other error take identical steps, so
                // the user is signed out locally whatever the live SDK reports.
                if (errCode == 8009 && errMsg.equals("im logout already")) {
                    ChatLoginHelper.checkLoginState();
                    AppSessionManager.getInstance().updateCurrentUser(null);
                    finishActivity();
                } else {
                    ChatLoginHelper.checkLoginState();
                    AppSessionManager.getInstance().updateCurrentUser(null);
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onItemClicked(int itemId) {
        Intent intent;
        switch (itemId) {
            case R.id.single_detail:
                if (user == null) {
                    startActivity(LoginActy.class);
                } else {
                    startActivity(UserBasicInfoActy.class);
                }
                break;
            case R.id.media_play_auto:
                // A chooser still on screen is dismissed first, so only one is visible at a time.
                if (mediaPlayDialog != null && mediaPlayDialog.isShowing()) {
                    mediaPlayDialog.dismiss();
                }
                mediaPlayDialog = new MediaAutoChooseDialog(this, mediaPlayItem);
                mediaPlayDialog.show();
                break;
            case R.id.clear_cache:
                showClearCacheDialog(this);
                break;
            case R.id.help_and_feedback:
                startActivity(FeedBackActy.class);
                break;
            case R.id.about:
                startActivity(AboutActy.class);
                break;
            case R.id.help_center:
                // Help center opens in a web view with "?app=1" appended to its url.
                intent = new Intent(this, WebViewTitleActy.class);
                intent.putExtra("url", ApiEndpoints.helpCenterUrl + "?app=1");
                startActivity(intent);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // super.onClick runs first; this class then handles the title bar back button and the
        // logout text.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.logout:
                // Reads the session manager rather than the user field, so the choice follows the
                // current sign-in state.
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    showLogoutDialog(this);
                } else {
                    startActivity(LoginActy.class);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_setting);
        // The user is read before refreshUi, which depends on it for the logout text.
        user = AppSessionManager.getInstance().getCurrentUser();
        // Registered before the views exist; the handler posts its work to the UI thread, and
        // onDestroy unregisters it.
        eventBus.register(this);
        initViews();
        refreshUi();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing logout dialog here keeps it from outliving the activity
        // window.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        eventBus.unregister(this);
    }

    /**
     * Called by EventBus on the posting thread, so the work is posted to the UI thread because it
     * changes views. Type 6 reloads the user and redraws everything, type 25 refreshes only the
     * version badge, and other types are ignored.
     */
    public void onEvent(final EventMessage event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 6) {
                    user = AppSessionManager.getInstance().getCurrentUser();
                    refreshUi();
                } else if (event.getType() == 25) {
                    updateNewVersion();
                }
            }
        });
    }
}
