/*
 * Drives the sign-in screen: phone/password login, registration with an SMS code, and QQ, WeChat
 * and Weibo third-party login, all in one activity that switches between a login panel and a
 * register panel. Any server sign-in that succeeds runs through the same chain. In release builds
 * the anonymous chat session is exited first, then the user logs in to the Hyphenate chat server,
 * then to Tencent iLive. Otherwise the chain goes straight to iLive. Each stage has its own
 * attempt counter checked against maxRetries, and a failure restarts the chain from the server
 * request. Success stores the user in AppSessionManager and closes the activity, sometimes after a
 * profile dialog.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.KeyboardUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.RegexUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.QQUserInfo;
import com.garritia.dwqw.bean.SerializableMap;
import com.garritia.dwqw.bean.SinaUesrInfo;
import com.garritia.dwqw.bean.ThirdLoginUserInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.userinfo.UserInfoPresenter;
import com.garritia.dwqw.ui.acty.userinfo.UserInfoView;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.weibo.WeiboUserInfoRequest;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.dialog.RegisterInfoDialog;
import com.garritia.dwqw.view.dialog.UpdateInfoDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements UserInfoView so that UserInfoPresenter can hand back fetched user data, or an
 * empty-result signal, to this screen.
 */
public class LoginActy extends InputValidationActivity implements UserInfoView {
    private static final String TAG = LoginActy.class.getSimpleName();

    private TextView loginOrRegistButton;
    private TextView verifyButton, verifyButtonOn;
    private TextView forgetPswView, agreeTextView;

    private CheckBox agreeCheckBox;

    private UserSettingItem phoneItem, registPhoneItem;
    private UserSettingItem pswItem, registVerifyItem;
    private UserSettingItem registPswItem, registReferralCodeItem;

    private ImageView wechatIcon, qqIcon, sinaIcon;

    private QQUserInfo qqUserInfo;
    private SinaUesrInfo sinaUserInfo;

    private LinearLayout registContentLayout, loginContentLayout;
    private LinearLayout registLayout, loginLayout;
    private LinearLayout loginThirdLayout;

    private TextView registTextView, loginTextView;
    private TextView registLine, loginLine;

    /**
     * True while the login panel is shown and false on the register panel; the shared bottom
     * button reads it to choose between login and register.
     */
    private boolean isLoginMode;

    /**
     * Set by thirdLogin and cleared by loginByPassword, so the chat and iLive retry paths know
     * which server request to repeat.
     */
    private boolean isThirdLogin;

    /**
     * Static holder for the user returned by the third-party sign-in, kept so onActivityResult can
     * copy its auth type, id and token onto the session user after the bind-phone screen returns.
     */
    private static User loggedInUser;

    /**
     * Third-party profile and credentials from the latest thirdLogin call, reused whenever a later
     * stage retries that login.
     */
    private ThirdLoginUserInfo thirdUserInfo;
    private String thirdAuthToken, thirdAuthId;
    private int thirdAuthType;

    private UserInfoPresenter loginPresenter;

    private SsoHandler ssoHandler;

    /**
     * All four counters are compared with this limit using "<=". The first call makes a counter 1,
     * and retries continue until it reaches 11, so one stage can send at most 11 requests.
     */
    private final int maxRetries = 10;
    /**
     * Shared by thirdLogin, loginByPassword and retryRegister; resetCounters zeroes it before each
     * user-initiated login.
     */
    private int loginAttempts = 0;
    private int chatLoginAttempts = 0;
    private int chatExitAttempts = 0;
    private int iLiveLoginAttempts = 0;

    private WeiboAuthCallback authListener = new WeiboAuthCallback();

    private UserInfo tencentUserInfo;

    private LocationClient locationClient = null;

    private BDLocationListener locationListener = new LocationListener();

    /**
     * Filled by LocationListener and sent with registration; they stay empty until a GPS or
     * network fix arrives.
     */
    private String city = "";

    private String province = "";

    /**
     * Read from the "from" intent extra; value 1 makes onCreate try to fill the referral code from
     * the saved H5 URL.
     */
    private int fromSource = 0;

    /**
     * Set only when the first thirdLogin attempt gets a first-sign-in flag back; onLoginSuccess
     * then shows the profile dialogs.
     */
    private boolean isFirstLogin = false;


    /**
     * Reads the channel entry from the application's manifest meta-data. It returns an empty
     * string when the package lookup throws NameNotFoundException.
     */
    private String getChannelName(Context ctx) {
        String channelName = "";
        try {
            channelName = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }

        return channelName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_login);

        // Views must be found before the listeners are bound, because the bind methods dereference
        // the view fields.
        initLoginViews();
        initRegistViews();

        bindLoginListeners();
        bindRegistListeners();

        // The presenter is created before the intent checks below, which may call it straight
        // away.
        loginPresenter = new UserInfoPresenter(this);

        eventBus.register(this);

        // A "conflict" extra lets the presenter signal an empty result; this class's onEmpty
        // handler offers re-login on this device.
        if (getIntent() != null && getIntent().hasExtra("conflict")) {
            loginPresenter.notifyEmpty();
        } else if (getIntent() !=  null && getIntent().hasExtra("call_jump_login")) {
            phoneItem.getEditTextView().setText(AppSessionManager.getInstance().getCurrentUser().getPhoneNumber());
            pswItem.getEditTextView().setText(AppSessionManager.getInstance().getCurrentUser().getPassword());
            loginByPassword(true);
        }

        // For a saved login type of 0 (phone/password) with a remembered number, pre-fills the
        // phone field and puts the cursor after the last digit.
        if (AppSessionManager.getInstance().getLoginType(this) == 0 && !TextUtils.isEmpty(AppSessionManager.getInstance().getUserPhoneNum(this))) {
            phoneItem.getEditTextView().setText(AppSessionManager.getInstance().getUserPhoneNum(this));
            phoneItem.getEditTextView().setSelection(phoneItem.getEditTextView().getText().toString().length());
        }

        fromSource = getIntent().getIntExtra("from", 0);
        if (fromSource == 1) {
            String h5Url = AppSessionManager.getInstance().getH5Url(this);
            // Takes the last six characters of the H5 URL and uses them as the referral code only
            // if all are digits. For example, a URL ending "code=123456" fills in "123456", while
            // one ending "abc123" fills nothing.
            String referCode = h5Url.substring(h5Url.length() - 6,h5Url.length());
            if (referCode.matches("[0-9]+")) {
                registReferralCodeItem.getEditTextView().setText(h5Url.substring(h5Url.length() - 6,h5Url.length()));
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the event bus registered in onCreate. The location client exists only
        // if permission was granted, hence the null check.
        eventBus.unregister(this);

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    public void onEvent(EventMessage event){
        switch (event.getCode()){
            case 6:
                break;
        }
    }

    /**
     * With an empty yesTxt the dialog has a single button labelled noTxt; otherwise it has a
     * cancel button and a confirm button.
     */
    private void showConfirmDialog(Context context, String msg, String noTxt, final String yesTxt) {
        CenterDialog dialog;
        if (TextUtils.isEmpty(yesTxt)) {
            dialog = new CenterDialog(context, null, msg, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(noTxt);
        } else {
            dialog = new CenterDialog(context, null, msg, false);
            dialog.setBtn1Text(noTxt);
            dialog.setBtn2Text(yesTxt);
        }

        final CenterDialog dialogRef = dialog;
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                // Cancel drops the session user and lets ChatLoginHelper re-check chat login
                // state.
                AppSessionManager.getInstance().updateCurrentUser((User) null);
                ChatLoginHelper.checkLoginState();
                dialogRef.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // Confirm is ignored in single-button mode. Otherwise it logs in again, choosing
                // the route by the saved login type.
                if (!TextUtils.isEmpty(yesTxt)) {
                    switch (AppSessionManager.getInstance().getLoginType(LoginActy.this)) {
                        // Type 0 is phone/password: refill the fields from the session user and
                        // run the password login with its progress dialog.
                        case 0:
                            phoneItem.getEditTextView().setText(AppSessionManager.getInstance().getCurrentUser().getPhoneNumber());
                            pswItem.getEditTextView().setText(AppSessionManager.getInstance().getCurrentUser().getPassword());
                            loginByPassword(true);
                            break;
                        // Types 1 to 3 are the WeChat, QQ and Weibo logins. These skip the server
                        // request and go straight to the chat login chain with the session user.
                        case 1:
                        case 2:
                        case 3:
                            showInteractingProgressDialog("登录中...");
                            exitAnonymousChat(AppSessionManager.getInstance().getCurrentUser(), false);
                            break;
                    }

                    dialogRef.dismiss();
                }
            }
        });

        dialog.show();
    }

    private void hideKeyboard(TextView buttonView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
    }

    /**
     * Receives the QQ authorization result. It copies the openid and access token into
     * thirdAuthId, thirdAuthToken and the shared Tencent API, then asks QQ for the user's profile.
     */
    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = (JSONObject) response;

                    String openId = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");

                    thirdAuthToken = accessToken;
                    thirdAuthId = openId;

                    BaseApplication.getInstance2().tencentApi.setOpenId(openId);
                    BaseApplication.getInstance2().tencentApi.setAccessToken(accessToken, expires);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                tencentUserInfo = new UserInfo(LoginActy.this, BaseApplication.getInstance2().tencentApi.getQQToken());
                tencentUserInfo.getUserInfo(new QQUserInfoListener());


            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils2.showToast(LoginActy.this, "登录失败");
            dismissInteractingProgressDialog();
        }

        @Override
        public void onCancel() {
            ToastUtils2.showToast(LoginActy.this, "登录取消");
            dismissInteractingProgressDialog();
        }
    }

    /**
     * Gets the QQ profile, turns it into a QQUserInfo and starts the server-side third-party login
     * with auth type 2.
     */
    class QQUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The progress dialog is dismissed here, and thirdLogin shows it again right away.
            dismissInteractingProgressDialog();
            qqUserInfo = JsonUtils.fromJson(response.toString(), QQUserInfo.class);
            thirdLogin(qqUserInfo, thirdAuthToken, thirdAuthId, 2, true);
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Signs in to the app server with a third-party profile and credentials. It bumps
     * loginAttempts and records the inputs in fields so later stages can retry with them. The
     * addition flag is not read.
     */
    private void thirdLogin(final ThirdLoginUserInfo userInfo, final String authToken, final String authId, final int authType, boolean addition) {
        loginAttempts++;

        isThirdLogin = true;

        thirdAuthToken = authToken;
        thirdAuthId = authId;
        thirdAuthType = authType;
        thirdUserInfo = userInfo;

        showInteractingProgressDialog("登录中...");

        final String channel = getChannelName(this);

        final Map<String, Object> params = new HashMap<>();

        // The request body is chosen by the runtime class of userInfo, compared by simple name.
        // Any other ThirdLoginUserInfo type leaves the parameters empty.
        if (userInfo.getClass().getSimpleName().equals(QQUserInfo.class.getSimpleName())) {
            qqUserInfo = (QQUserInfo)userInfo;
            params.clear();
            params.put("avatar", qqUserInfo.getFigureurl_qq_2());
            params.put("deviceModel", deviceModel);
            params.put("deviceToken", deviceToken);
            // A missing gender, or the male value, maps to 1; every other value maps to 2.
            params.put("gender", qqUserInfo.getGender() == null || qqUserInfo.getGender().equals("男") ? 1 : 2);
            params.put("nickName", qqUserInfo.getNickname());
            params.put("signUpSysterm", 1);
            params.put("systemVersion", systemVersion);
            params.put("appVersion", DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()));
            params.put("thirdAuthToken", authToken);
            params.put("thirdAuthType", authType);
            params.put("thirdAuthId", authId);
            params.put("channel", channel);
            params.put("manufacturers",BaseApplication.pushType);
        } else if (userInfo.getClass().getSimpleName().equals(SinaUesrInfo.class.getSimpleName())) {
            sinaUserInfo = (SinaUesrInfo)userInfo;

            params.clear();
            params.put("avatar", sinaUserInfo.getProfile_image_url());
            params.put("deviceModel", deviceModel);
            params.put("deviceToken", deviceToken);
            params.put("appVersion", DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()));
            // Weibo reports gender as "m" for male (mapped to 1); everything else maps to 2.
            params.put("gender", sinaUserInfo.getGender().equals("m") ? 1 : 2);
            params.put("nickName", sinaUserInfo.getName());
            params.put("signUpSysterm", 1);
            params.put("systemVersion", systemVersion);
            params.put("thirdAuthToken", authToken);
            params.put("thirdAuthType", authType);
            params.put("thirdAuthId", authId);
            params.put("channel", channel);
            params.put("manufacturers",BaseApplication.pushType);
        }

        String body = JsonUtils.toJson(params);

        RequestHelper.postBody(ApiEndpoints.thirdPartSigninUrl, body, new ResponseCallback<AbsResponse<User>>(){
            @Override
            public void onError(Request request, Exception e) {
                // A network error repeats the whole request until loginAttempts passes maxRetries.
                // After that, a failure toast is shown and the activity closes.
                if (loginAttempts <= maxRetries) {
                    thirdLogin(userInfo, authToken, authId, authType, false);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(LoginActy.this, R.string.login_fail);
                    finish();
                }
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    LogUtils.debug(TAG, "登录ldzb服务器成功！");

                    User userData = response.getData();
                    // The server copy of the user gets the third-party credentials that were used.
                    // loggedInUser and the bind-phone result path depend on them.
                    userData.setThirdAuthType(thirdAuthType);
                    userData.setThirdAuthId(thirdAuthId);
                    userData.setThirdAuthToken(thirdAuthToken);

                    // The first-sign-in flag counts only on the first attempt, so a retried
                    // request never triggers the first-login dialogs.
                    if (loginAttempts == 1 && userData.getIsFirstSignin() == 1) {
                        isFirstLogin = true;
                    }

                    loggedInUser = userData;

                    // An isBind of 1 sends the user to bind a phone number, with the original
                    // request parameters attached. The flow continues in onActivityResult with
                    // request code 305.
                    if (userData.getIsBind() == 1) {
                        Intent intent = new Intent(LoginActy.this, ThirdBindPhoneActy.class);
                        intent.putExtra("uid", userData.getuId());
                        intent.putExtra("isWX", false);
                        SerializableMap serializableMap = new SerializableMap();
                        serializableMap.setMap(params);
                        intent.putExtra("params", serializableMap);
                        Bundle data = new Bundle();
                        data.putSerializable("currentUser", userData);
                        intent.putExtra("userBundle", data);
                        startActivityForResult(intent, 305);
                        dismissInteractingProgressDialog();
                    } else {
                        // Release builds must leave the anonymous chat session before the real
                        // chat login; other builds skip chat and log in to iLive directly.
                        if (isRelease) {
                            exitAnonymousChat(loggedInUser, false);
                        } else {
                            loginILive(loggedInUser);
                        }
                    }
                } else {
                    // Failed or empty server replies are retried the same way as network errors,
                    // using the credentials stored in fields.
                    if (loginAttempts <= maxRetries) {
                        thirdLogin(userInfo, thirdAuthToken, thirdAuthId, thirdAuthType, false);
                    } else {
                        dismissInteractingProgressDialog();
                        LogUtils.debug(TAG, "登录ldzb服务器失败！");
                        ToastUtils2.showToast(LoginActy.this, R.string.login_fail);
                        finish();
                    }
                }
            }
        });

    }


    /**
     * Leaves the chat room saved for the anonymous user and clears that saved room id. It then
     * logs the anonymous chat user out and continues with the chat login, choosing the register or
     * login flavour by isRegister.
     */
    private void exitAnonymousChat(final User user, final boolean isRegister) {
        // Counted separately so the retry on logout failure is limited on its own.
        chatExitAttempts ++;

        SharedPreferences roomPreferences = getSharedPreferences("anonymousUser_chat_room", MODE_PRIVATE);
        SharedPreferences.Editor roomEditor = roomPreferences.edit();
        String roomId = roomPreferences.getString("anonymousUser_chat_room", "");

        if (!TextUtils.isEmpty(roomId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
        }

        // The room id is cleared with a synchronous commit before the logout, so a retry does not
        // try to leave the same room again.
        roomEditor.putString("anonymousUser_chat_room", "");
        roomEditor.commit();

        ChatLoginHelper.logoutAnonymousUser(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "匿名 退出聊天服务器成功！");
                try {
                    // Any exception thrown while starting the chat login is swallowed, which
                    // leaves the progress dialog as it was.
                    if (isRegister) {
                        loginEasemobAfterRegister(user);
                    } else {
                        loginEasemob(user);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(TAG, "匿名 退出聊天服务器失败！");
                        // A failed anonymous logout is retried until chatExitAttempts passes
                        // maxRetries; after that, only a toast is shown.
                        if (chatExitAttempts <= maxRetries) {
                            exitAnonymousChat(user, isRegister);
                        } else {
                            ToastUtils2.showToast(LoginActy.this, "登录聊天服务器失败");
                        }
                    }
                });

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Shows one of the two content panels, highlights its tab label and underline, shows the
     * third-party icons only in login mode, and relabels the shared button.
     */
    private void switchLoginMode(boolean isLoginMode) {
        loginContentLayout.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);
        registContentLayout.setVisibility(isLoginMode ? View.GONE : View.VISIBLE);

        loginTextView.setTextColor(isLoginMode ? getResources().getColor(R.color.center_blue) : getResources().getColor(R.color.login_regist_tv));
        loginLine.setBackgroundColor(isLoginMode ? getResources().getColor(R.color.center_blue) : getResources().getColor(R.color.login_regist_tv));
        loginLine.setVisibility(isLoginMode ? View.VISIBLE : View.INVISIBLE);

        registTextView.setTextColor(isLoginMode ? getResources().getColor(R.color.login_regist_tv) : getResources().getColor(R.color.center_blue));
        registLine.setBackgroundColor(isLoginMode ? getResources().getColor(R.color.login_regist_tv) : getResources().getColor(R.color.center_blue));
        registLine.setVisibility(isLoginMode ? View.INVISIBLE : View.VISIBLE);

        loginThirdLayout.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);

        loginOrRegistButton.setText(isLoginMode ? "登录" : "立即注册");

    }

    /**
     * Signs in with the phone and password fields. addition controls whether a progress dialog is
     * shown; retries pass false because the dialog is already up.
     */
    private void loginByPassword(final boolean addition) {
        loginAttempts ++;

        isThirdLogin = false;

        if (addition) {
            showInteractingProgressDialog("登录中...");
        }

        String phoneNumber = phoneItem.getEditTextView().getText().toString().trim();
        final String password = pswItem.getEditTextView().getText().toString().trim();

        Map<String, String> params = new HashMap<>();

        params.put("phoneNum", phoneNumber);
        params.put("password", password);
        params.put("systerm", "" + systerm);
        params.put("appVersion", DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()));
        params.put("deviceToken", "" + deviceToken);
        params.put("deviceModel", "" + deviceModel);
        params.put("systemVersion", "" + systemVersion);
        params.put("manufacturers",BaseApplication.pushType);

        RequestHelper.getWithParams(ApiEndpoints.signinUrl, params, new ResponseCallback<AbsResponse<User>>(){
            @Override
            public void onError(Request request, Exception e) {
                if (loginAttempts <= maxRetries) {
                    loginByPassword(false);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(LoginActy.this, "登录失败");
                }
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    LogUtils.debug(TAG, "登录成功");

                    User userData = response.getData();
                    // The server reply holds no password, so the one typed is stored on the user
                    // for later automatic re-login.
                    userData.setPassword(password);
                    if (isRelease) {
                        exitAnonymousChat(userData, false);
                    } else {
                        loginILive(userData);
                    }
                } else {
                    // When the server sends a description, it is shown only on the first attempt;
                    // otherwise a generic failure toast appears.
                    if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                        if (loginAttempts == 1) {
                            ToastUtils2.showToast(LoginActy.this, response.getHeader().getDescription());
                        }
                    } else {
                        ToastUtils2.showToast(LoginActy.this, "登录失败");
                    }

                    LogUtils.debug(TAG, "登录失败！");

                    // A non-null failure reply ends the attempt with no retry. Only a null reply
                    // is retried, limited by loginAttempts.
                    if (response != null) {
                        dismissInteractingProgressDialog();
                    } else if (loginAttempts <= maxRetries) {
                        loginByPassword(false);
                    } else {
                        dismissInteractingProgressDialog();
                        ToastUtils2.showToast(LoginActy.this, "登录失败");
                    }
                }
            }
        });
    }

    /**
     * Logs the user in to the chat server. On success it loads cached groups and conversations,
     * then moves on to iLive.
     */
    private void loginEasemob(final User user) {
        chatLoginAttempts ++;

        ChatLoginHelper.loginChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
                LogUtils.debug(TAG, "登录聊天服务器成功！");

                loginILive(user);
            }

            @Override
            public void onError(final int i, String s) {
                // Error code 200 takes the logout-then-login path through loginEasemobRetry, the
                // same case handled in loginEasemobAfterRegister. Any other error restarts the
                // server login through retryThirdLogin.
                if (i == 200) {
                    loginEasemobRetry(user);
                } else {
                    LogUtils.debug(TAG, "登录聊天服务器失败！");
                    retryThirdLogin();
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, false);
    }

    /**
     * Finds the register-panel views and wires the agreement checkbox so its label is coloured
     * while it is checked.
     */
    private void initRegistViews() {
        registLayout = (LinearLayout) findViewById(R.id.regist_ll);
        registTextView = (TextView)findViewById(R.id.regist_tv);
        registLine = (TextView)findViewById(R.id.regist_line);

        registContentLayout = (LinearLayout)findViewById(R.id.regist_content_ll);
        registPhoneItem = (UserSettingItem)findViewById(R.id.regist_phone_item);
        registVerifyItem = (UserSettingItem)findViewById(R.id.regist_verify_item);
        registPswItem = (UserSettingItem)findViewById(R.id.rigest_psw_item);
        registReferralCodeItem = (UserSettingItem) findViewById(R.id.rigest_eferral_code_item);
        verifyButton = (TextView)findViewById(R.id.verify_button);
        verifyButtonOn = (TextView)findViewById(R.id.verify_button_on);
        agreeTextView = (TextView)findViewById(R.id.agree_tv);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                if (b) {
                    agreeTextView.setTextColor(getResources().getColor(R.color.center_blue));
                } else {
                    agreeTextView.setTextColor(getResources().getColor(R.color.login_regist_tv));
                }
            }
        });

        // A verification countdown still running from an earlier visit is shown again, so the code
        // button stays locked until it ends.
        int countdown = AppSessionManager.getInstance().getRegisterCountdown();
        if (countdown > 0) {
            showVerifySuccerss(verifyButton, verifyButtonOn, countdown);
        } else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }

    }

    /**
     * Logs the chat user out after error 200, then retries the whole login whether or not the
     * logout succeeded.
     */
    private void loginEasemobRetry(final User user) {
        ChatLoginHelper.logoutChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                retryThirdLogin();
            }

            @Override
            public void onError(final int i, String s) {
                retryThirdLogin();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, false);
    }

    /**
     * Login mode is the starting state; the title bar's left icon is a close button handled as
     * tb_left in onClick.
     */
    private void initLoginViews() {
        isLoginMode = true;
        initTitleBar(R.id.bar, R.drawable.login_close, 0, "");

        phoneItem = (UserSettingItem)findViewById(R.id.phone_item);
        pswItem = (UserSettingItem)findViewById(R.id.psw_item);
        loginOrRegistButton = (TextView)findViewById(R.id.login_or_rigest_btn);
        forgetPswView = (TextView)findViewById(R.id.forget_psw);
        wechatIcon = (ImageView)findViewById(R.id.wechat);
        qqIcon = (ImageView)findViewById(R.id.qq);
        sinaIcon = (ImageView)findViewById(R.id.sina);
        loginLayout = (LinearLayout)findViewById(R.id.login_ll);
        loginTextView = (TextView)findViewById(R.id.login_tv);
        loginLine = (TextView)findViewById(R.id.login_line);
        loginContentLayout = (LinearLayout)findViewById(R.id.login_content_ll);
        loginThirdLayout = (LinearLayout)findViewById(R.id.login_third_ll);

    }

    /**
     * Logs in to Tencent iLive using the user's signature name and signature from the server. This
     * is the last network stage of the login chain.
     */
    private void loginILive(final User user) {
        iLiveLoginAttempts ++;

        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(LoginActy.this, "登录成功");
                        // Users of type 8 first have more information fetched through the
                        // presenter, which finishes in onUserLoaded or onUserFallback. All other
                        // users finish at once.
                        if (user.getType() == 8) {
                            loginPresenter.fetchUserInfo(user);
                        } else {
                            onLoginSuccess(user);
                        }

                    }
                });
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An iLive failure restarts the whole login from the server request after
                        // 50 ms, until iLiveLoginAttempts passes maxRetries. The Handler is
                        // created on the main thread, so the retry runs there too.
                        if (iLiveLoginAttempts <= maxRetries) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isThirdLogin) {
                                        thirdLogin(thirdUserInfo, thirdAuthToken, thirdAuthId, thirdAuthType, false);
                                    } else {
                                        loginByPassword(false);
                                    }
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtils2.showToast(LoginActy.this, "登录失败");
                        }

                    }
                });

            }
        });
    }

    private void bindLoginListeners() {
        // The password is checked once it has six or more characters, not on every key press.
        pswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    validPsw(pswItem);
                }
            }
        });

        forgetPswView.setOnClickListener(this);
        loginOrRegistButton.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }

    /**
     * Shown when the account was taken over by another device; its confirm button logs back in
     * through showConfirmDialog.
     */
    @Override
    public void onEmpty() {
        String hintMsg = "当前您的账号在另一设备上登录，是否重新在本设备登录。";
        showConfirmDialog(this, hintMsg, "取消", "重新登录");
    }

    @Override
    public void onUserFallback(User user) {
        onLoginSuccess(user);
    }

    /**
     * The service type from the presenter is stored on the user before the shared success path
     * runs.
     */
    @Override
    public void onUserLoaded(String serviceType, User user) {
        user.setServiceType(serviceType);
        onLoginSuccess(user);
    }

    /**
     * Shared end of every non-registration login. It saves the user as the session user, clears
     * the anonymous user and remembers the phone number for password logins. It then picks the
     * closing step.
     */
    private void onLoginSuccess(final User user) {
        AppSessionManager.getInstance().updateCurrentUser(user);
        AppSessionManager.getInstance().setAnonymousUser(null);
        AppSessionManager.getInstance().saveFirstCall(this, 1);

        if (AppSessionManager.getInstance().getLoginType(this) == 0) {
            AppSessionManager.getInstance().saveUserPhoneNum(this, user.getPhoneNumber());
        }

        dismissInteractingProgressDialog();

        // On a first third-party sign-in, a user with no bound phone (flag 0) sees the
        // registration info dialog. A user with verified status 2 and no real name sees the update
        // dialog. Each dialog finishes the login when it closes.
        if (isFirstLogin) {
            if (AppSessionManager.getInstance().getBindedPhoneFlag(this) == 0) {
                final RegisterInfoDialog registerDialog = new RegisterInfoDialog(this);
                registerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishLogin(user);
                    }
                });
                registerDialog.show();
            } else if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                UpdateInfoDialog updateDialog = new UpdateInfoDialog(this, user);
                // This dialog stays open when the user taps outside it, so finishing waits for an
                // explicit dismissal.
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishLogin(user);
                    }
                });
                updateDialog.show();
            } else {
                finishLogin(user);
            }
        } else {
            // A pending H5 URL hands control to TransparentActy instead of the normal finish.
            if (!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(this))) {
                startActivity(new Intent(this, TransparentActy.class));
                finishActivityWithOk();
            } else {
                finishLogin(user);
            }
        }
    }

    private void bindRegistListeners() {
        // Checks the phone number format when the field loses focus and shows a toast if it is
        // invalid.
        registPhoneItem.getEditTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = registPhoneItem.getEditTextView().getText().toString();
                    if (!RegexUtils.isPhoneNumber(phone)) {
                        ToastUtils2.showToastDirect(LoginActy.this, R.string.phone_number_error);
                    }
                }
            }
        });

        // Like the password watcher, the verification code is checked once it reaches six
        // characters.
        registVerifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    validVerifyCode(registVerifyItem);
                }
            }
        });
        registPswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    validPsw(registPswItem);
                }
            }
        });

        verifyButton.setOnClickListener(this);
        agreeTextView.setOnClickListener(this);
        registLayout.setOnClickListener(this);

        // Called at start-up, so the location is already known by the time the user registers.
        requestLocationPermission();
    }

    /**
     * Always closes with an OK result. If the no-user flag was 1, it resets the flag and, for a
     * checked user, first opens MainActy in a new task.
     */
    private void finishLogin(User user) {
        if (AppSessionManager.getInstance().getNoUser(this) == 1) {
            AppSessionManager.getInstance().saveNoUser(this, 0);
            if (user.isChecked()) {
                Intent intent = new Intent(this, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishActivityWithOk();
            } else {
                finishActivityWithOk();
            }
        } else {
            finishActivityWithOk();
        }
    }

    /**
     * Called before each login the user starts, so every stage gets a fresh budget of maxRetries.
     */
    private void resetCounters() {
        chatLoginAttempts = 0;
        iLiveLoginAttempts = 0;
        loginAttempts = 0;
        chatExitAttempts = 0;
    }

    /**
     * Chat login for the registration path. It shares error handling with loginEasemob, but its
     * retries go through retryRegister and success leads to loginILiveAfterRegister.
     */
    private void loginEasemobAfterRegister(final User user) {
        chatLoginAttempts ++;

        ChatLoginHelper.loginChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginILiveAfterRegister(user);
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                if (i == 200) {
                    //用户已经登陆到聊天服务器 ，先退出，再登陆
                    loginEasemobRetryAfterRegister(user);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Non-200 errors retry the sign-in after 50 ms while chatLoginAttempts
                            // is within maxRetries; after that, only a failure toast is shown.
                            if (chatLoginAttempts <= maxRetries) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryRegister();
                                    }
                                }, 50);
                            } else {
                                ToastUtils2.showToast(LoginActy.this, "登录失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, false);
    }

    /**
     * Despite its name, this repeats either the third-party or the password login depending on
     * isThirdLogin. The delay is 50 ms, limited by chatLoginAttempts.
     */
    private void retryThirdLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatLoginAttempts <= maxRetries) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isThirdLogin) {
                                thirdLogin(thirdUserInfo, thirdAuthToken, thirdAuthId, thirdAuthType, false);
                            } else {
                                loginByPassword(false);
                            }
                        }
                    }, 50);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(LoginActy.this, "登录失败");
                }
            }
        });
    }

    /**
     * Final stage after registration or phone binding. After iLive login it fetches the full user
     * record, stores it as the session user and shows the registration info dialog, whose
     * dismissal closes the activity.
     */
    private void loginILiveAfterRegister(final User user) {
        iLiveLoginAttempts ++;

        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(LoginActy.this, "登录成功");

                        CommonUtils.fetchUser(LoginActy.this, user, new CommonUtils.UserCallback() {
                            @Override
                            public void onLoaded(User userData) {
                                // The fetched record gets the password used at registration, so a
                                // later automatic re-login can use it.
                                if (!TextUtils.isEmpty(user.getPassword())) {
                                    userData.setPassword(user.getPassword());
                                }
                                AppSessionManager.getInstance().updateCurrentUser(userData);
                                AppSessionManager.getInstance().setAnonymousUser(null);

                                // A pending H5 URL containing "proxy" opens TransparentActy with
                                // from = 3. Any other pending URL is cleared.
                                if (!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(LoginActy.this))) {
                                    if (AppSessionManager.getInstance().getH5Url(LoginActy.this).contains("proxy")) {
                                        Intent intent = new Intent(LoginActy.this, TransparentActy.class);
                                        intent.putExtra("from", 3);
                                        startActivity(intent);
                                    } else {
                                        AppSessionManager.getInstance().saveH5Url(LoginActy.this, "");
                                    }
                                }
                                // The dialog is skipped if the activity is already finishing,
                                // since it cannot be shown on a closing window.
                                if (!isFinishing()) {
                                    final RegisterInfoDialog registerDialog = new RegisterInfoDialog(LoginActy.this);
                                    registerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishActivityWithOk();
                                        }
                                    });
                                    registerDialog.show();
                                }
                                dismissInteractingProgressDialog();
                            }

                            @Override
                            public void onFailed() {
                                // If the fetch fails, the user from the sign-in reply is stored
                                // instead, and the same H5 and dialog steps follow.
                                AppSessionManager.getInstance().updateCurrentUser(user);
                                AppSessionManager.getInstance().setAnonymousUser(null);
                                if (!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(LoginActy.this))) {
                                    if (AppSessionManager.getInstance().getH5Url(LoginActy.this).contains("proxy")) {
                                        Intent intent = new Intent(LoginActy.this, TransparentActy.class);
                                        intent.putExtra("from", 3);
                                        startActivity(intent);
                                    } else {
                                        AppSessionManager.getInstance().saveH5Url(LoginActy.this, "");
                                    }
                                }
                                if (!isFinishing()) {
                                    final RegisterInfoDialog registerDialog = new RegisterInfoDialog(LoginActy.this);
                                    registerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishActivityWithOk();
                                        }
                                    });
                                    registerDialog.show();
                                }
                                dismissInteractingProgressDialog();
                            }
                        });


                    }
                });
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An iLive failure after registration signs in again through
                        // retryRegister, not through the register request, because the account
                        // already exists.
                        if (iLiveLoginAttempts <= maxRetries) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryRegister();
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtils2.showToast(LoginActy.this, "登录失败");
                        }

                    }
                });

            }
        });
    }

    /**
     * Sends the registration form. On success it continues into the chat or iLive chain with the
     * new user. Failures are reported and never retried.
     */
    private void register() {
        final String channel = getChannelName(this);

        showInteractingProgressDialog("注册中...");

        String phone = registPhoneItem.getEditTextView().getText().toString().trim();
        String verificationCode = registVerifyItem.getEditTextView().getText().toString().trim();
        final String password = registPswItem.getEditTextView().getText().toString().trim();
        String referralCode = registReferralCodeItem.getEditTextView().getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        // Release builds ask the server to check the SMS code; other builds skip it, which matches
        // the checks in onClick.
        if (isRelease) {
            params.put("needVeriCode", "1");
        } else {
            params.put("needVeriCode", "0");
        }

        params.put("veriCode", verificationCode);
        params.put("password", password);
        params.put("systerm", "" + systerm);
        params.put("deviceToken", "" + deviceToken);
        params.put("deviceModel", "" + deviceModel);
        params.put("systemVersion", "" + systemVersion);
        params.put("manufacturers",BaseApplication.pushType);
        // Both location keys get the city from LocationListener and may be empty strings when no
        // fix has arrived.
        params.put("location", city);
        params.put("locationCity", city);
        params.put("locationProvince", province);
        params.put("channel", channel);
        params.put("referralCode",referralCode);

        RequestHelper.getWithParams(ApiEndpoints.signupUrl, params, new ResponseCallback<AbsResponse<User>>(){
            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtils2.showToast(LoginActy.this, R.string.regisit_failed);
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    String password = registPswItem.getEditTextView().getText().toString().trim();

                    // Logs the registration analytics event before the chat login starts.
                    AppSessionManager.getInstance().logEvent(LoginActy.this, "UM_REGISTER");

                    User userData =  response.getData();
                    userData.setPassword(password);

                    if (isRelease) {
                        exitAnonymousChat(userData, true);
                    } else {
                        loginILiveAfterRegister(userData);
                    }
                } else {
                    if (response != null && response.getHeader() != null) {
                        dismissInteractingProgressDialog();
                        ToastUtils2.showToast(LoginActy.this, response.getHeader().getDescription());
                    } else {
                        dismissInteractingProgressDialog();
                        ToastUtils2.showToast(LoginActy.this, R.string.regisit_failed);
                    }
                }
            }
        });
    }

    /**
     * Registration-path version of loginEasemobRetry: logs the chat user out, then retries through
     * retryRegister whatever the outcome.
     */
    private void loginEasemobRetryAfterRegister(final User user) {
        ChatLoginHelper.logoutChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                retryRegister();
            }

            @Override
            public void onError(int i, String s) {
                retryRegister();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, false);
    }

    /**
     * Asks the server to text a verification code to the register-panel phone number, using
     * condition "2".
     */
    private void requestVerifyCode() {
        Map<String, String> params = new HashMap<>();
        String phoneNumber = registPhoneItem.getEditTextView().getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtils2.showToast(this,
                    getResources().getString(R.string.mobile_edit_hint));
        }else {
            params.put("phoneNum", phoneNumber);
            params.put("condition", "2");
            RequestHelper.postForm(ApiEndpoints.verificationCodeUrl, params, new ResponseCallback<AbsResponse<Object>>(){
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(LoginActy.this, R.string.get_vercode_error);
                }

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    handleResponse(response);
                }

                public void handleResponse(AbsResponse<Object> response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The send time is saved so initRegistViews can resume the countdown;
                            // the button stays locked for 120 seconds.
                            AppSessionManager.getInstance().saveRegisterTime();
                            showVerifySuccerss(verifyButton, verifyButtonOn, 120);
                        } else {
                            ToastUtils2.showToast(LoginActy.this, response.getHeader().getDescription());
                        }
                    } else {
                        ToastUtils2.showToast(LoginActy.this, R.string.get_vercode_error);
                    }
                }
            });
        }
    }

    /**
     * Signs in with the phone and password from the register panel, used whenever a stage after
     * registration fails. In release builds it goes straight to the chat login, because the
     * anonymous session was already exited during the first pass.
     */
    private void retryRegister() {
        loginAttempts ++;
        showInteractingProgressDialog("注册中...");

        String phoneNumber = registPhoneItem.getEditTextView().getText().toString().trim();
        final String password = registPswItem.getEditTextView().getText().toString().trim();

        Map<String, String> params = new HashMap<>();

        params.put("phoneNum", phoneNumber);
        params.put("password", password);
        params.put("systerm", "" + systerm);
        params.put("appVersion", DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()));
        params.put("deviceToken", "" + deviceToken);
        params.put("deviceModel", "" + deviceModel);
        params.put("systemVersion", "" + systemVersion);
        params.put("manufacturers",BaseApplication.pushType);

        RequestHelper.getWithParams(ApiEndpoints.signinUrl, params, new ResponseCallback<AbsResponse<User>>(){
            @Override
            public void onError(Request request, Exception e) {
                if (loginAttempts <= maxRetries) {
                    retryRegister();
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtils2.showToast(LoginActy.this, "登录失败");
                }
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User userData = response.getData();
                    userData.setPassword(password);
                    if (isRelease) {
                        loginEasemobAfterRegister(userData);
                    } else {
                        loginILiveAfterRegister(userData);
                    }
                } else {
                    // Every failure here is retried until loginAttempts passes maxRetries. Only
                    // then is the server description, or a generic message, shown.
                    if (loginAttempts <= maxRetries) {
                        retryRegister();
                    } else {
                        dismissInteractingProgressDialog();
                        if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                            ToastUtils2.showToast(LoginActy.this, response.getHeader().getDescription());
                        } else {
                            ToastUtils2.showToast(LoginActy.this, "登录失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the Weibo SSO result and requests the user's profile by uid.
     */
    private class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            long uid = Long.parseLong(bundle.getString("uid"));

            // The token and uid are stored only for a valid session, but the profile request is
            // made either way.
            if (accessToken != null && accessToken.isSessionValid()) {
                thirdAuthToken = bundle.getString("access_token");
                thirdAuthId = bundle.getString("uid");
            }

            WeiboUserInfoRequest infoAPI = new WeiboUserInfoRequest(LoginActy.this, "YOUR_WEIBO_APP_KEY", accessToken);
            infoAPI.fetch(uid, new SinaProfileListener());

        }

        @Override
        public void onCancel() {
            ToastUtils2.showToast(LoginActy.this, "登录取消");
            dismissInteractingProgressDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dismissInteractingProgressDialog();
        }
    }

    /**
     * Turns the Weibo profile JSON into a SinaUesrInfo and starts the server-side third-party
     * login with auth type 3.
     */
    private class SinaProfileListener implements RequestListener {
        @Override
        public void onComplete(String response) {

            sinaUserInfo = JsonUtils.fromJson(response, SinaUesrInfo.class);
            thirdLogin(sinaUserInfo, thirdAuthToken, thirdAuthId, 3, true);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dismissInteractingProgressDialog();
        }
    }

    /**
     * Configures the location client for high accuracy with GPS off, and asks for address details
     * so city and province are filled.
     */
    private void initLocation(){
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            // Only GPS and network fixes update city and province; other result types keep the
            // previous values.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                city = location.getCity();
                province = location.getProvince();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * On Android 6.0 and later the location permissions are requested at run time with code 102,
     * and the client starts in permissionCallback. Earlier versions grant permissions at install,
     * so the client starts at once.
     */
    public void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)

                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(LoginActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            initLocation();
            locationClient.start();
        }
    }
    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 102:
                    initLocation();
                    locationClient.start();
                    break;
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            switch (requestCode) {
                case 102:
                    Toast toast = Toast.makeText(LoginActy.this,"请求定位权限失败",Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    break;
            }

            // When the user has permanently denied a permission, the system settings dialog is
            // offered with request code 300.
            if (AndPermission.hasAlwaysDeniedPermission(LoginActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(LoginActy.this, 300).show();
            }
        }
    };


    /**
     * Returns true only when v is an EditText and the touch falls outside its on-screen rectangle.
     * The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                result = false;
            } else {
                result = true;
            }
        }
        return  result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean flag = false;

        // On touch-down outside the focused field, the keyboard is hidden, but the event is still
        // dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(event);
        }

        // Other actions go to the window first and then to onTouchEvent, the same order as the
        // default Activity dispatch.
        if(getWindow().superDispatchTouchEvent(event)){
            flag = true;
        }else{
            flag = onTouchEvent(event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Weibo SSO handler first, so its authorization callback
        // fires when the Weibo flow returns.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Results with request code 11101 are handed to the Tencent SDK, which calls
        // QQLoginListener.
        if (requestCode == 11101) {
            Tencent.handleResultData(data, new QQLoginListener());
        } else if (requestCode == 305) {

            switch (resultCode) {
                // Result 306 from the bind-phone screen continues the login. The session user gets
                // the third-party credentials saved in loggedInUser, then goes through the
                // register-path chat chain.
                case 306:
                    showInteractingProgressDialog("登录中...");
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    user.setThirdAuthType(loggedInUser.getThirdAuthType());
                    user.setThirdAuthId(loggedInUser.getThirdAuthId());
                    user.setThirdAuthToken(loggedInUser.getThirdAuthToken());
                    AppSessionManager.getInstance().updateCurrentUser(user);
                    if (isRelease) {
                        exitAnonymousChat(user, true);
                    } else {
                        loginILiveAfterRegister(user);
                    }

                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // The title bar's close button drops the pending H5 URL and the session user before
            // closing.
            case R.id.tb_left:
                AppSessionManager.getInstance().saveH5Url(this, "");
                AppSessionManager.getInstance().updateCurrentUser(null);
                finishActivityWithOk();
                break;
            case R.id.verify_button:
                String phone = registPhoneItem.getEditTextView().getText().toString();
                if (!RegexUtils.isPhoneNumber(phone)) {
                    ToastUtils2.showToastDirect(this, R.string.phone_number_error);
                } else {
                    requestVerifyCode();
                    hideKeyboard(verifyButton);
                }
                break;
            case R.id.wechat:
                // Saved login types are 0 for password, 1 for WeChat, 2 for QQ and 3 for Weibo;
                // showConfirmDialog and onLoginSuccess read them.
                AppSessionManager.getInstance().saveLoginType(this, 1);
                //微信登录
                resetCounters();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                if (BaseApplication.getInstance2().wxApi.isWXAppInstalled()) {
                    BaseApplication.getInstance2().wxApi.sendReq(req);
                    // The activity closes right after the WeChat request is sent, so the WeChat
                    // result is not handled here.
                    finish();

                } else {
                    Toast toast = Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
                break;
            case R.id.qq:
                AppSessionManager.getInstance().saveLoginType(this, 2);
                //qq登录
                resetCounters();
                showInteractingProgressDialog("登录中...");
                // An existing valid QQ session is logged out first, so every tap asks for fresh
                // authorization and fresh tokens.
                if (!BaseApplication.getInstance2().tencentApi.isSessionValid()) {
                    BaseApplication.getInstance2().tencentApi.login(this, "", new QQLoginListener());
                } else {
                    BaseApplication.getInstance2().tencentApi.logout(this);
                    BaseApplication.getInstance2().tencentApi.login(this, "", new QQLoginListener());
                }

                break;
            case R.id.sina:
                //新浪微博登录
                showInteractingProgressDialog("登录中...");
                AppSessionManager.getInstance().saveLoginType(this, 3);
                resetCounters();
                // The SSO handler is created once and kept, because onActivityResult must forward
                // results to the same instance.
                if (ssoHandler == null) {
                    ssoHandler = new SsoHandler(this, BaseApplication.getInstance2().weiboAuthInfo);
                }
                if (ssoHandler != null) {
                    ssoHandler.authorize(authListener);
                }
                break;
            case R.id.login_ll:
                isLoginMode = true;
                switchLoginMode(true);
                break;
            case R.id.regist_ll:
                isLoginMode = false;
                switchLoginMode(false);
                KeyboardUtils.hideSoftInput(registPhoneItem.getEditTextView());
                break;
            case R.id.forget_psw:
                startActivity(FindPwdActy.class);
                break;
            case R.id.agree_tv:
                Intent intent = new Intent(LoginActy.this, WebView.class);
                intent.putExtra("url", ApiEndpoints.userAgreementUrl);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            case R.id.login_or_rigest_btn:
                if (isLoginMode) {
                    AppSessionManager.getInstance().saveLoginType(this, 0);
                    // The login type is saved before validation, so it changes even if validation
                    // then fails.
                    if (validPhone(phoneItem) && validPsw(pswItem)) {
                        resetCounters();
                        loginByPassword(true);
                    }
                } else {
                    //注册
                    ClickEventTracker.trackClick(this, AppConfig.requestCode39);
                    // Release builds also require a valid verification code; every build requires
                    // the agreement checkbox to be ticked before register runs.
                    if (isRelease){
                        if (validPhone(registPhoneItem) && validVerifyCode(registVerifyItem) && validPsw(registPswItem)) {
                            if (agreeCheckBox.isChecked()) {
                                ClickEventTracker.trackClick(this, 53);
                                register();
                            } else {
                                ToastUtils2.showToastDirect(this, R.string.no_agree_protocol);
                            }
                        }
                    }else {
                        if (validPhone(registPhoneItem) && validPsw(registPswItem)) {
                            if (agreeCheckBox.isChecked()) {
                                ClickEventTracker.trackClick(this, 53);
                                register();
                            } else {
                                ToastUtils2.showToastDirect(this, R.string.no_agree_protocol);
                            }

                        }
                    }

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back both clear the session user, and back also drops the pending H5 URL. super
        // still runs, so back closes the activity as usual.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                AppSessionManager.getInstance().updateCurrentUser(null);
                break;
            case KeyEvent.KEYCODE_BACK:
                AppSessionManager.getInstance().saveH5Url(this, "");
                AppSessionManager.getInstance().updateCurrentUser(null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
