/*
 * Receives the results that the WeChat SDK delivers back to the app and turns a successful
 * authorization into a full app sign-in, while share results only raise a toast and an event. The
 * login path is a chain of asynchronous callbacks: exchange the authorization code for a token,
 * verify it (refreshing once if invalid), fetch the WeChat profile, sign in to the app server,
 * then either open the phone-binding screen or log into the chat service and the live SDK before
 * saving the user. Fields hold the third-party credentials and per-stage attempt counters so that
 * callbacks and retries can resend the same sign-in without the original arguments. Terminal
 * failures end in a toast, a finish() or both, and onDestroy also dismisses the progress dialog
 * opened at the start of the chain.
 */
package com.garritia.dwqw.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.SerializableMap;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.WeChatResponse;
import com.garritia.dwqw.bean.WeChatToken;
import com.garritia.dwqw.bean.WeChatUserInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ThirdBindPhoneActy;
import com.garritia.dwqw.ui.acty.TransparentActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.dialog.RegisterInfoDialog;
import com.garritia.dwqw.view.dialog.UpdateInfoDialog;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXEntryActivity extends InputValidationActivity implements IWXAPIEventHandler {

    private static final String LOG_TAG = WXEntryActivity.class.getSimpleName();
    /**
     * The WeChat API host can be overridden through the dwqw.wechat.host system property;
     * otherwise the built-in default host is used. All four token and profile endpoints below are
     * appended to it.
     */
    private static final String WECHAT_API = System.getProperty("dwqw.wechat.host", "https://api.weixin.qq.com");

    /**
     * Created in onCreate and reused by onNewIntent; it routes incoming intents to onReq and
     * onResp.
     */
    private IWXAPI wxApi;

    public int loginType = 1;

    /**
     * Last WeChat profile and third-party credentials passed to loginToServer; later callbacks
     * reuse them to resend the same sign-in and to stamp them onto the returned User.
     */
    private WeChatUserInfo userInfo;
    private String thirdAuthToken;
    private String thirdAuthId;
    private int thirdAuthType;

    /**
     * Holds the union id only once a non-empty one has been seen, so saveLoginUser stores an empty
     * string rather than null when WeChat returns none.
     */
    private String wechatUnionId = "";

    /**
     * Raw union id from the profile, which may be null or empty; copied onto the User after
     * sign-in and after phone binding.
     */
    private String unionId;

    /**
     * Shared retry limit for the server, anonymous chat and chat logins: each counter is
     * incremented before it is checked with <=, so with 5 a stage runs at most 6 times (attempts 1
     * through 6).
     */
    private final int maxRetries = 5;
    /**
     * The counters only ever grow inside this activity, so retries triggered from later stages
     * also consume the server sign-in budget.
     */
    private int loginAttempts = 0;
    private int anonLoginAttempts = 0;
    private int serverRetries = 0;
    private int chatLoginAttempts = 0;
    private int liveLoginAttempts = 0;
    /**
     * Set when the server reports a first sign-in; it makes loginLiveSdk offer the registration
     * dialog and fetch the full profile.
     */
    private boolean firstSignIn = false;
    /**
     * Allows a single token refresh; a second failed verification ends the login instead of
     * refreshing again.
     */
    private boolean tokenRefreshed = false;

    /**
     * Device details sent with the server sign-in; filled in onCreate.
     */
    public String deviceModel;
    public String deviceToken;
    public String systemVersion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument true asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
                "YOUR_WECHAT_APP_ID", true);

        // Dispatches the intent that launched the activity to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);

        deviceModel = Build.MODEL;
        // pushType selects which push service supplies the device token: 0 and 1 read from the
        // application, 2 and 3 from the Meizu and Xiaomi push clients; any other value leaves
        // deviceToken null.
        switch (BaseApplication.pushType){
            case "0":
                deviceToken = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance2().getPushToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance2().getAppContext());
                break;
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
                break;
            default:
                break;
        }
        // API level as a string, for example "28" on Android 9.
        systemVersion = String.valueOf(Build.VERSION.SDK_INT);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog left open by a failed callback that only called finish() is closed
        // here along with the activity.
        dismissInteractingProgressDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {

        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: 发送消息到微信（分享）的回调
        if (baseResp.getType() == 2) {
            handleShareResult(baseResp);
        } else {
            Bundle bundle = new Bundle();

            // Any non-OK code finishes the activity silently; only ERR_OK continues.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    finish();
                    break;
                // 发送网络错误
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    finish();// 发送网络错误
                    break;
                // 认证错误
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();// 认证错误
                    break;
                // 微信被禁止
                case BaseResp.ErrCode.ERR_BAN:
                    finish();// 微信被禁止
                    break;
                // 不支持错误
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    finish();// 不支持错误
                    break;
                // 用户取消登录
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();// 用户取消登录
                    break;
                // 认证通过
                case BaseResp.ErrCode.ERR_OK:
                    // An OK result tagged with the "share" transaction just closes; any other OK
                    // result is treated as an authorization and converted through a Bundle into
                    // SendAuth.Resp to read its code.
                    if (baseResp.transaction != null && baseResp.transaction.equals("share")) {
                        finish();
                    } else {
                        baseResp.toBundle(bundle);
                        SendAuth.Resp resp = new SendAuth.Resp(bundle);
                        requestAccessToken(resp.code);
                    }
                    break;
                default:
                    finish();
                    break;
            }

        }

    }

    /***
     * 分享结果回调处理
     */
    private void handleShareResult(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //分享成功
                Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
                LogUtils.info("huanxing","resp.getType()=="+baseResp.getType());
                // The stored share_type selects the event: 1, which is also the default when
                // nothing is stored, posts event 11, 2 posts 12, and any other value posts
                // nothing.
                SharedPreferences share = getSharedPreferences("share_type", Context.MODE_PRIVATE);

                if(share.getInt("share_type", 1) == 1){
                    EventBus.getDefault().post(new EventMessage(11));//用户分享
                }else if(share.getInt("share_type", 1) == 2){
                    EventBus.getDefault().post(new EventMessage(12));//用户分享
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //分享取消
                Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, R.string.share_deny, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    /**
     * Starts the login chain: exchanges the one-time authorization code for an access token,
     * openid and refresh token and passes them to verifyAuth. The progress dialog shown here stays
     * up until a later stage dismisses it or the activity is destroyed.
     */
    private void requestAccessToken(String code) {
        // LinkedHashMap keeps the form fields in insertion order.
        Map<String, String> params = new LinkedHashMap<>();

        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        // 显示提示框
        showInteractingProgressDialog("登录中...");

        RequestHelper.postForm(WECHAT_API + "/sns/oauth2/access_token",
                params, new ResponseCallback<WeChatToken>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        finish();
                    }

                    @Override
                    public void onResponse(WeChatToken response) {
                        // A body without access_token is treated as a WeChat error reply.
                        if (response == null || response.getAccess_token() == null) {
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // 验证token
                            verifyAuth(response.getAccess_token(), response.getOpenid(),
                                    response.getRefresh_token());
                        }
                    }
                });
    }

    /**
     * Checks the access token with the auth endpoint; errcode 0 moves on to the profile, otherwise
     * the refresh token is tried once, guarded by tokenRefreshed.
     */
    private void verifyAuth(final String token, final String openId, final String refreshToken) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("access_token", token);
        params.put("openid", openId);

        RequestHelper.postForm(WECHAT_API + "/sns/auth", params,
                new ResponseCallback<WeChatResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        finish();
                    }

                    @Override
                    public void onResponse(WeChatResponse response) {
                        // Example: the first failure sets tokenRefreshed and refreshes; if the
                        // refreshed token also fails here, the flag is already true and the login
                        // ends.
                        if (response == null || response.getErrcode() != 0) {
                            if (tokenRefreshed) {
                                dismissInteractingProgressDialog();
                                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                            tokenRefreshed = true;
                            // 刷新token
                            refreshAccessToken(refreshToken);
                        } else {
                            fetchWeChatUserInfo(token, openId);
                        }
                    }
                });
    }

    /**
     * Trades the refresh token for a new token pair and sends it back through verifyAuth; the new
     * refresh token is passed along, but tokenRefreshed is already set, so a second refresh is not
     * attempted.
     */
    private void refreshAccessToken(final String refreshToken) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);

        RequestHelper.postForm(WECHAT_API + "/sns/oauth2/refresh_token", params,
                new ResponseCallback<WeChatToken>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        finish();
                    }

                    @Override
                    public void onResponse(WeChatToken response) {
                        if (response == null || response.getAccess_token() == null) {
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // 验证token
                            verifyAuth(response.getAccess_token(), response.getOpenid(),
                                    response.getRefresh_token());
                        }
                    }
                });
    }

    /**
     * Fetches the WeChat profile; a non-null result goes to loginToServer with third-party type 1
     * and the openid as the third-party id.
     */
    private void fetchWeChatUserInfo(final String token, final String openId) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("access_token", token);
        params.put("openid", openId);

        RequestHelper.postForm(WECHAT_API + "/sns/userinfo",
                params, new ResponseCallback<WeChatUserInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        finish();
                    }

                    @Override
                    public void onResponse(WeChatUserInfo response) {
                        if (response != null) {
                            loginToServer(response, token, openId, 1);
                        } else {
                            dismissInteractingProgressDialog();
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Signs in to the app server with the WeChat profile and credentials. The arguments are first
     * copied into fields so error and retry paths in this and later stages can call it again
     * without them. A success with isBind 1 hands off to the phone-binding screen; any other
     * success continues to the chat or live login.
     */
    private void loginToServer(final WeChatUserInfo userInfo, final String token, final String id, final int type) {
        loginAttempts ++;
        this.userInfo = userInfo;
        thirdAuthToken = token;
        thirdAuthId = id;
        thirdAuthType =  type;
        unionId =  userInfo.getUnionid();
        // Kept final because the same map is handed to the binding screen as a SerializableMap.
        final Map<String, Object> params = new HashMap<>();
        params.put("avatar", userInfo.getHeadimgurl());
        params.put("deviceModel", deviceModel);
        params.put("deviceToken", deviceToken);
        params.put("gender", userInfo.getSex());
        params.put("nickName", userInfo.getNickname());
        params.put("appVersion", DeviceUtil.getAppVersion(BaseApplication.getInstance2().getBaseContext()));
        params.put("signUpSysterm", 1);
        params.put("systemVersion", systemVersion);
        params.put("thirdAuthToken", token);
        params.put("thirdAuthType", type);
        params.put("thirdAuthId", id);
        params.put("wechatUnionId", userInfo.getUnionid());
        // pushType is parsed as an int here, so it has to be a numeric string.
        params.put("manufacturers", Integer.valueOf(BaseApplication.pushType));

        String body = JsonUtils.toJson(params);

        // Only a non-empty union id overwrites wechatUnionId; the request above sends the raw
        // value.
        if(!TextUtils.isEmpty(userInfo.getUnionid())){
            wechatUnionId = userInfo.getUnionid();
        }
        RequestHelper.postBody(ApiEndpoints.thirdPartSigninUrl, body, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onError(Request request, Exception e) {
                // loginAttempts was incremented at entry, so with maxRetries 5 the sixth
                // consecutive failure is the one that gives up.
                if(loginAttempts <= maxRetries)
                    loginToServer(userInfo, token, id, type);
                else {
                    ToastUtils2.showToast(WXEntryActivity.this, R.string.login_fail);
                    finish();
                }
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                if(response != null && response.isSuccess() && response.getData() != null){// 登录服务器成功
                    LogUtils.debug(LOG_TAG, "登录ldzb服务器成功！");
                    User user = response.getData();
                    // The server user lacks the third-party credentials, so they are copied onto
                    // it from the fields set at entry.
                    user.setThirdAuthType(thirdAuthType);
                    user.setThirdAuthId(thirdAuthId);
                    user.setThirdAuthToken(thirdAuthToken);
                    user.setUnionid(unionId);
                    if (user.getIsFirstSignin() == 1){
                        firstSignIn = true;
                    }
                    // Opens the phone-binding screen with request code 10, which onActivityResult
                    // matches; the dialog is dismissed first because this chain pauses until that
                    // screen returns.
                    if (user.getIsBind() ==1){
                        Intent intent = new Intent(WXEntryActivity.this, ThirdBindPhoneActy.class);
                        intent.putExtra("uid", user.getuId());
                        intent.putExtra("isWX", true);
                        SerializableMap serializableMap = new SerializableMap();
                        serializableMap.setMap(params);
                        intent.putExtra("params",serializableMap);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentUser",user);
                        intent.putExtra("userBundle",bundle);
                        dismissInteractingProgressDialog();
                        startActivityForResult(intent, 10);
                    }else{
                        // isRelease comes from the base class and decides whether the chat login
                        // runs before the live SDK login.
                        if (isRelease) {// 环信匿名登录
                            loginAnonymousChat(user);
                        } else {
                            loginLiveSdk(user);
                        }
                    }
                } else {
                    // A response that is null, unsuccessful or without data is retried with the
                    // values stored in fields, under the same counter as network errors.
                    if(loginAttempts <= maxRetries)
                        loginToServer(WXEntryActivity.this.userInfo, thirdAuthToken, thirdAuthId, thirdAuthType);
                    else {
                        LogUtils.debug(LOG_TAG, "登录ldzb服务器失败！");
                        ToastUtils2.showToast(WXEntryActivity.this, R.string.login_fail);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Logs into the live SDK with the signature name and cloud signature from the server user,
     * then decides which dialog, if any, must close before the user is saved.
     */
    private void loginLiveSdk(final User user) {
        liveLoginAttempts ++;
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The result is handled through runOnUiThread because it shows dialogs and starts
                // activities.
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissInteractingProgressDialog();
                        // On a first sign-in, a user whose bound-phone flag is 0 gets the
                        // registration dialog; otherwise a user with verified status 2 and no real
                        // name gets the update dialog. In both dialog cases the user is saved only
                        // when the dialog is dismissed.
                        if (firstSignIn){
                            if (AppSessionManager.getInstance().getBindedPhoneFlag(WXEntryActivity.this) == 0) {
                                RegisterInfoDialog registerInfoDialog = new RegisterInfoDialog(WXEntryActivity.this);
                                registerInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // 保存用户到本地
                                        saveLoginUser(user);

                                        finishActivity();
                                    }
                                });

                                registerInfoDialog.show();
                            }else if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                                UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(WXEntryActivity.this, user);
                                updateInfoDialog.setCanceledOnTouchOutside(false);
                                updateInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // 保存用户到本地
                                        saveLoginUser(user);

                                        finishActivity();
                                    }
                                });

                                updateInfoDialog.show();
                            } else {
                                // 保存用户到本地
                                saveLoginUser(user);

                                finishActivity();
                            }
                            // 登录完成后获取用户信息
                            CommonUtils.fetchUser(WXEntryActivity.this, user, new CommonUtils.UserCallback() {
                                @Override
                                public void onLoaded(User pUser) {
                                    if (!TextUtils.isEmpty(user.getPassword()))
                                        pUser.setPassword(user.getPassword());
                                    AppSessionManager.getInstance().updateCurrentUser(pUser);
                                    // A stored H5 url containing "proxy" opens the transparent
                                    // screen with from 3; any other non-empty url is cleared. Both
                                    // callbacks apply this same rule.
                                    if(!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(WXEntryActivity.this))) {
                                        if (AppSessionManager.getInstance().getH5Url(WXEntryActivity.this).contains("proxy")) {
                                            Intent mIntent = new Intent(WXEntryActivity.this, TransparentActy.class);
                                            mIntent.putExtra("from", 3);
                                            startActivity(mIntent);
                                        }else {
                                            AppSessionManager.getInstance().saveH5Url(WXEntryActivity.this, "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if(!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(WXEntryActivity.this))) {
                                        if (AppSessionManager.getInstance().getH5Url(WXEntryActivity.this).contains("proxy")) {
                                            Intent mIntent = new Intent(WXEntryActivity.this, TransparentActy.class);
                                            mIntent.putExtra("from", 3);
                                            startActivity(mIntent);
                                        }else {
                                            AppSessionManager.getInstance().saveH5Url(WXEntryActivity.this, "");
                                        }
                                    }
                                }
                            });
                        }else {
                            // A returning user skips the registration dialog; only the
                            // verified-status check remains.
                            if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                                UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(WXEntryActivity.this, user);
                                updateInfoDialog.setCanceledOnTouchOutside(false);
                                updateInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // 保存用户到本地
                                        saveLoginUser(user);
                                        finishActivity();
                                    }
                                });
                                updateInfoDialog.show();
                            } else {
                                // 保存用户到本地
                                saveLoginUser(user);
                                // Here any non-empty stored H5 url opens the transparent screen,
                                // with no from extra and no proxy check.
                                if(!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(WXEntryActivity.this))) {
                                    Intent mIntent = new Intent(WXEntryActivity.this, TransparentActy.class);
                                    startActivity(mIntent);
                                    finishActivity();
                                }else {
                                    finishActivity();
                                }
                            }

                        }

                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While liveLoginAttempts is at most 5, the chain is restarted from the
                        // server sign-in after 50 ms; otherwise the login ends with a toast.
                        if (liveLoginAttempts<=5) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginToServer(userInfo,thirdAuthToken, thirdAuthId, thirdAuthType);
                                }
                            },50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtils2.showToast(WXEntryActivity.this, R.string.login_fail);
                            finish();
                        }
                    }
                });

            }
        });
    }

    /**
     * Logs out the anonymous chat user before the real chat login. On success the chat login is
     * scheduled 1000 ms later on the UI thread; on failure the server sign-in is restarted while
     * anonLoginAttempts is at most maxRetries.
     */
    private void loginAnonymousChat(final User user) {
        anonLoginAttempts++;
        ChatLoginHelper.logoutAnonymousUser(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.debug(LOG_TAG, "匿名 退出聊天服务器成功！");
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginChatServer(user);
                            }
                        },1000);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if(anonLoginAttempts <= maxRetries)
                    loginToServer(userInfo, thirdAuthToken, thirdAuthId, thirdAuthType);
                else {
                    dismissInteractingProgressDialog();
                    LogUtils.debug(LOG_TAG, "匿名 退出聊天服务器失败！");
                    // The toast goes through runOnUiThread, as in onSuccess, so it runs on the
                    // main thread whatever thread delivers this callback.
                    WXEntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.showToast(WXEntryActivity.this, R.string.login_fail);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Logs the user into the chat service; success moves on to the live SDK login, and failure
     * retries this step alone while chatLoginAttempts is at most maxRetries.
     */
    private void loginChatServer(final User user) {
        chatLoginAttempts++;
        ChatLoginHelper.loginChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.debug(LOG_TAG, "登录聊天服务器成功！");
                loginLiveSdk(user);
            }

            @Override
            public void onError(int i, String s) {
                if(chatLoginAttempts <= maxRetries)
                    loginChatServer(user);
                else {
                    dismissInteractingProgressDialog();
                    LogUtils.debug(LOG_TAG, "登录聊天服务器失败！");
                    ToastUtils2.showToast(WXEntryActivity.this, R.string.login_fail);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, true);
    }

    /**
     * Marks the session as login type 1, replaces the current user, clears the anonymous user and
     * stores the union id, which is an empty string when WeChat gave none.
     */
    private void saveLoginUser(User user) {
        AppSessionManager.getInstance().saveLoginType(WXEntryActivity.this, 1);
        AppSessionManager.getInstance().updateCurrentUser(user);
        // 清除匿名用户
        AppSessionManager.getInstance().setAnonymousUser(null);
        AppSessionManager.getInstance().saveWechatUnionId(this, wechatUnionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the phone-binding screen started from loginToServer.
        if (requestCode == 10) {
            if(resultCode == RESULT_OK){//绑定手机号成功
                showInteractingProgressDialog("登录中...");
                // The user is read back from the session rather than from the server response,
                // then stamped with the same third-party fields as the direct path before the chat
                // or live login.
                User user = AppSessionManager.getInstance().getCurrentUser();
                user.setThirdAuthType(1);
                user.setThirdAuthId( thirdAuthId);
                user.setThirdAuthToken(thirdAuthToken);
                user.setUnionid(unionId);
                AppSessionManager.getInstance().updateCurrentUser(user);
                if (isRelease) {// 环信匿名登录
                    loginAnonymousChat(user);
                } else {
                    loginLiveSdk(user);
                }
            }else{
                // Any result other than RESULT_OK goes to finishActivity without saving the user.
                finishActivity();
            }
        }
    }
}
