/*
 * Registration screen that collects a phone number, SMS verification code and password, then signs
 * the new account in to every backend it needs. Text watchers enable the code button and validate
 * fields, and the register button checks all three plus the agreement box before calling signup. A
 * location listener, started only after location permission is granted, fills city and province
 * for that request. After signup succeeds, a chain runs: leave the anonymous chat session,
 * password login, chat-server login, live-video login, then an info dialog that finishes the
 * screen. Four retry counters checked against one limit bound the chain, and most failures restart
 * it from password login.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.dialog.RegisterInfoDialog;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisitActy extends InputValidationActivity {

    private static final String TAG = RegisitActy.class.getSimpleName();

    private UserSettingItem phoneItem;
    private UserSettingItem verifyItem;
    private UserSettingItem pswItem;
    private TextView verifyButton;
    private TextView verifyButtonOn;
    private CheckBox agreeCheck;
    private TextView registerButton,agreeTv;

    /**
     * 限制登录失败时重试的最大次数
     */
    private final int maxRetry = 10;
    /**
     * 登录时重试的次数
     */
    private int loginRetries = 0;

    /**
     * 登录聊天服务器重试的次数
     */
    private int chatLoginRetries = 0;

    /**
     * 匿名离开聊天服务器的次数
     */
    private int leaveRoomRetries = 0;

    /**
     * 登录iLive服务器的重试次数
     */
    private int iLiveLoginRetries = 0;

    /**
     * Stays null until location permission is granted (or the device is below API 23), which is
     * why onDestroy checks it.
     */
    private LocationClient locationClient = null;
    //定义监听器
    private BDLocationListener locationListener = new BaiduLocationListener();
    /**
     * 城市信息
     */
    private String city = "";
    private String province = "";


    private void hideKeyboard(TextView view){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);

    }

    /**
     * 使用已经登录的用户登录聊天服务器
     */
    private void loginChatServer(final User user) {
        chatLoginRetries++;
        ChatLoginHelper.loginChat(user, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // The progress dialog is dismissed before the live-video login starts; a later
                // restart through loginWithPassword shows it again.
                dismissInteractingProgressDialog();
                LogUtils.debug(TAG, "登录聊天服务器成功！");
                runOnUiThread(new Runnable() {
                    public void run() {
                        loginILive(user);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, String message) {
                dismissInteractingProgressDialog();
                // Error code 200 takes a separate path that logs the chat user out and goes back
                // to password login, and that path does not consult chatLoginRetries.
                if (code == 200) {
                    loginChatQuietly(user);
                } else {
                    // The Handler is created inside runOnUiThread so it binds to the main thread's
                    // looper; a bare new Handler() on a thread without a looper would throw.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Each failure waits 50 ms and then repeats the whole sequence from
                            // password login, not just the chat step.
                            if (chatLoginRetries <= maxRetry) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        loginWithPassword();
                                    }
                                }, 50);
                            } else {
                                ToastUtils2.showToast(RegisitActy.this, "登录失败");
                            }
                        }
                    });
                }
            }
        }, false);
    }

    /**
     * 匿名 请求退出聊天服务器
     */
    private void exitAnonymousChat(final User user) {
        // Runs right after signup succeeds; only after the anonymous logout succeeds does the
        // chain move on to loginChatServer.
        leaveRoomRetries++;
        SharedPreferences sharedPrefs = getSharedPreferences("anonymousUser_chat_room", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // On a retry the stored room id has already been cleared below, so leaveChatRoom is
        // skipped and only the anonymous logout is attempted again.
        String anonymousChatId = sharedPrefs.getString("anonymousUser_chat_room", "");
        if (!TextUtils.isEmpty(anonymousChatId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(anonymousChatId);
        }
        // The key is cleared and committed before the logout result is known, so the room is left
        // at most once even if the logout fails.
        editor.putString("anonymousUser_chat_room", "");
        editor.commit();
        ChatLoginHelper.logoutAnonymousUser(new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "匿名 退出聊天服务器成功！");
                loginChatServer(user);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "匿名 退出聊天服务器失败！");
                // The retry starts immediately with no delay; after 11 failed attempts the
                // progress dialog is dismissed and a failure toast is shown.
                if (leaveRoomRetries <= maxRetry) {
                    exitAnonymousChat(user);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(RegisitActy.this, R.string.login_fail);
                }

            }
        });
    }


    private void initViews() {
        // Must run before anything that touches the fields it assigns; onCreate relies on this
        // ordering for the countdown and the listeners.
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "注册");

        phoneItem = (UserSettingItem)findViewById(R.id.phone_item);
        verifyItem = (UserSettingItem)findViewById(R.id.verify_item);
        pswItem = (UserSettingItem)findViewById(R.id.psw_item);

        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        agreeTv = (TextView) findViewById(R.id.agree_tv);
        agreeCheck = (CheckBox) findViewById(R.id.agree);
        registerButton = (TextView) findViewById(R.id.regisit);

    }
    /**
     * 登陆腾讯视频云服务器
     */
    private void loginILive(final User user) {
        // The signature name and signature from the login response are the live-video credentials;
        // success here is the final step of the chain.
        iLiveLoginRetries++;
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils2.showToast(RegisitActy.this,"登录成功");
                        // Stores the newly logged-in user as current and clears the anonymous user
                        // before the info dialog is shown.
                        AppSessionManager.getInstance().updateCurrentUser(user);
                        AppSessionManager.getInstance().setAnonymousUser(null);
                        dismissInteractingProgressDialog();


                        // Skips the dialog if the activity is already finishing, since showing a
                        // dialog on a finishing activity can fail.
                        if (!isFinishing()) {
                            RegisterInfoDialog userInfoDialog = new RegisterInfoDialog(RegisitActy.this);
                            // The screen closes with an OK result only when the dialog is
                            // dismissed, not when login succeeds.
                            userInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    RegisitActy.this.finishActivityWithOk();
                                }
                            });
                            userInfoDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Shares the same 50 ms delay and full restart from password login as the
                        // chat failure path.
                        if (iLiveLoginRetries <= maxRetry) {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    loginWithPassword();
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtils2.showToast(RegisitActy.this, "登录失败");
                        }
                    }
                });
            }
        });
    }

    private void bindListeners()
    {
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code button only at 11 or more characters and only when validPhone
                // accepts the value; shorter input still runs validPhone but always leaves the
                // button disabled.
                if(s.length() > 10) {
                    if (validPhone(phoneItem)) {
                        verifyButton.setClickable(true);
                    } else {
                        verifyButton.setClickable(false);
                    }
                }
                else
                {
                    validPhone(phoneItem);
                    verifyButton.setClickable(false);
                }
            }
        });

        verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Validation waits until at least 6 characters are entered, so shorter input is
                // not checked as the user types.
                if(s.length() > 5) {
                    validVerifyCode(verifyItem);
                }
            }
        });

        pswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 5) {
                    validPsw(pswItem);
                }
            }
        });

        // All three clicks go to onClick below, which dispatches on the view id.
        verifyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeTv.setOnClickListener(this);

    }

    /**
     * Logs the chat user out and then restarts password login whether that logout succeeds or
     * fails.
     */
    private void loginChatQuietly(final User user) {
        ChatLoginHelper.logoutChat(user, new EMCallBack() {

            @Override
            public void onSuccess() {
                loginWithPassword();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                loginWithPassword();
            }
        }, false);
    }

    /**
     * 获取验证码请求
     */
    private void requestVerifyCode() {
        Map<String, String> params = new HashMap<>();
        String phoneNumber = phoneItem.getEditTextView().getText().toString().trim();
        // An empty or whitespace-only phone number returns before any request is sent.
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.put("phoneNum", phoneNumber);
        } else {
            return;
        }
        params.put("condition", "2");

        RequestHelper.postForm(ApiEndpoints.verificationCodeUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            public void handleResponse(AbsResponse<Object> response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        //save register operation time
                        AppSessionManager.getInstance().saveRegisterTime();
                        // Starts the resend countdown at 120, the same kind of value onCreate
                        // passes from getRegisterCountdown.
                        showVerifySuccerss(verifyButton,verifyButtonOn,120);
                    } else {
                        // On a failed response the server's header description is shown as the
                        // toast.
                        ToastUtils2.showToast(RegisitActy.this, response.getHeader().getDescription());
                    }
                } else {
                    ToastUtils2.showToast(RegisitActy.this, R.string.get_vercode_error);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(RegisitActy.this, R.string.get_vercode_error);
            }

            @Override
            public void onResponse(AbsResponse<Object> response) {
                handleResponse(response);
            }
        });


    }

    /**
     * 注册请求
     */
    private void register() {
        // The dialog stays up on success and is dismissed only by a later step of the login chain
        // or by one of its failure branches.
        showInteractingProgressDialog("注册中...");

        String phoneNumber = phoneItem.getEditTextView().getText().toString().trim();
        String verifyCode = verifyItem.getEditTextView().getText().toString().trim();
        final String password = pswItem.getEditTextView().getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNumber);
        params.put("veriCode", verifyCode);
        params.put("password", password);
        // These are inherited fields turned into text with + "", so a null value is sent as the
        // literal text "null" rather than being omitted.
        params.put("systerm", systerm + "");
        params.put("deviceToken", deviceToken + "");
        params.put("deviceModel", deviceModel + "");
        params.put("systemVersion", systemVersion + "");
        params.put("manufacturers", BaseApplication.pushType);
        // location and locationCity both carry the city; the province is sent only under
        // locationProvince.
        params.put("location", city);
        params.put("locationCity", city);
        params.put("locationProvince", province);


        RequestHelper.getWithParams(ApiEndpoints.signupUrl, params, new ResponseCallback<AbsResponse<User>>() {
            public void handleResponse(AbsResponse<User> responseList) {
                if (responseList != null && responseList.isSuccess()) {
                    String phone = phoneItem.getEditTextView().getText().toString().trim();
                    final String password = pswItem.getEditTextView().getText().toString().trim();
                    AppSessionManager.getInstance().logEvent(RegisitActy.this, "UM_REGISTER");
                    User user = responseList.getData();
                    // The trimmed password typed in the form is attached to the returned user
                    // before it enters the anonymous-logout and login chain.
                    user.setPassword(password);
                    exitAnonymousChat(user);
                }
                else if (responseList != null && responseList.getHeader() != null) {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(RegisitActy.this, responseList.getHeader().getDescription());
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(RegisitActy.this, R.string.regisit_failed);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtils2.showToast(RegisitActy.this, R.string.regisit_failed);
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }
        });
    }

    /**
     * 注册成功后用手机号和密码登录，失败时重试
     */
    private void loginWithPassword() {
        // Re-reads the phone and password from the form on every attempt, so edits made during
        // retries are what get sent.
        loginRetries++;
        showInteractingProgressDialog("注册中...");

        String phoneNumber = phoneItem.getEditTextView().getText().toString().trim();
        final String password = pswItem.getEditTextView().getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNumber);
        params.put("password", password);
        params.put("systerm", systerm + "");
        params.put("appVersion", DeviceUtil.getVersionName(BaseApplication.getAppInstance().getBaseContext()));
        params.put("deviceToken", deviceToken + "");
        params.put("deviceModel", deviceModel + "");
        params.put("systemVersion", systemVersion + "");
        params.put("manufacturers", BaseApplication.pushType);

        RequestHelper.getWithParams(ApiEndpoints.signinUrl, params, new ResponseCallback<AbsResponse<User>>() {
            public void handleResponse(AbsResponse<User> responseList) {
                // Success also requires non-null data, so a success flag with an empty body is
                // treated as a failure and retried.
                if (responseList != null && responseList.isSuccess() && responseList.getData() != null) {

                    LogUtils.debug(TAG, "登录成功");
                    User user = responseList.getData();
                    user.setPassword(password);
                    loginChatServer(user);
                } else {
                    if (loginRetries <= maxRetry) {
                        // Retries immediately with no delay; together with restarts from the chat
                        // and live-video steps, this shares the single loginRetries budget.
                        loginWithPassword();
                    } else {
                        dismissInteractingProgressDialog();
                        // Once the retries run out, the server's description is preferred when
                        // present and non-empty; otherwise the generic failure toast is shown.
                        if(responseList != null && responseList.getHeader() != null && !TextUtils.isEmpty(responseList.getHeader().getDescription())) {
                            ToastUtils2.showToast(RegisitActy.this, responseList.getHeader().getDescription());
                        }else {
                            ToastUtils2.showToast(RegisitActy.this, "登录失败");
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (loginRetries <= maxRetry) {
                    loginWithPassword();
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(RegisitActy.this, "登录失败");
                }
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }
        });
    }

    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The callback is passed to the analytics agent before the location is handled.
            VdsAgent.onReceiveLocation(this, location);
            // Only GPS and network fixes overwrite city and province; any other result type keeps
            // the previous values, which start as empty strings.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {//GPS定位结果
                city = location.getCity();
                province = location.getProvince();

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {//网络定位结果
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Creates and configures the client but does not start it; each caller invokes
     * locationClient.start() right after, and that order is needed because the client does not
     * exist before this runs.
     */
    private void startLocation()
    {
        locationClient = new LocationClient(this);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Address lookup is requested so that getCity and getProvince in the listener return
        // values; GPS is turned off, leaving network-based fixes.
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);

    }


    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                // 102 matches the request code passed in requestLocationPermission; other codes
                // are ignored.
                case 102: {
                    startLocation();
                    locationClient.start();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case 102: {
                    Toast toast = Toast.makeText(RegisitActy.this, "请求定位权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                }
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(RegisitActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(RegisitActy.this, 300).show();
            }
        }
    };

    /**
     * 申请权限。
     */
    public void requestLocationPermission() {
        // Below API 23 the permissions are granted at install time, so location starts directly
        // without a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(RegisitActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            startLocation();
            locationClient.start();

        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class sees every click first; the switch below then handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.verify_button:
                requestVerifyCode();
                // The keyboard is hidden only after the request is sent, so the request reads the
                // phone number as typed.
                hideKeyboard(verifyButton);
                break;
            case R.id.agree_tv:
                Intent webIntent = new Intent(this,WebView.class);
                webIntent.putExtra("url",ApiEndpoints.userAgreementUrl);
                webIntent.putExtra("title","隐私协议");
                startActivity(webIntent);
                break;
            case R.id.regisit:

                // The checks short-circuit in order (phone, then code, then password), so a bad
                // phone number skips the code and password checks.
                if(validPhone(phoneItem)&&validVerifyCode(verifyItem) && validPsw(pswItem))
                {
                    if (agreeCheck.isChecked()) {
                        ClickEventTracker.trackClick(RegisitActy.this,53);
                        register();
                    }
                    else {
                        ToastUtils2.showToastDirect(RegisitActy.this, R.string.no_agree_protocol);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_regist);
        initViews();
        // A positive countdown means a code was requested recently, so the disabled countdown
        // state resumes instead of enabling the button.
        int countdown = AppSessionManager.getInstance().getRegisterCountdown();
        if (countdown > 0) {
            showVerifySuccerss(verifyButton,verifyButtonOn,countdown);
        } else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }
        // Listeners are bound only after the initial button state is set, so this set-up is not
        // overridden by a text watcher.
        bindListeners();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
