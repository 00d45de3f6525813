/*
 * Acts as a splash screen that, after one second, sends first-time users to the intro. Otherwise
 * it logs in again with a user passed as JSON in the "User" extra or with the saved current user.
 * Login runs as a chain of callbacks: the server sign-in (by phone or third party), a role lookup
 * for type 8 users, the live SDK login when no live user id exists, and then the chat login when
 * the chat helper is not logged in. Each end of the chain calls onLoginResult, which saves or
 * clears the current user, opens MainActy and finishes. initDeviceInfo fills the device fields
 * before any request is sent.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.network.callback.ResultCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.utils.chat.ChatHelper;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

public class LoadActy extends AppCompatActivity {

    /**
     * Delay in milliseconds before autoLogin runs.
     */
    private final int delayMillis = 1000;

    public String deviceModel;

    public String systemVersion;

    /**
     * Set by initDeviceInfo from the push service chosen by BaseApplication.pushType.
     */
    public String deviceToken;

    User user;

    //0:不需要传值   1：需要传值
    private int hasUserExtra = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            String userData = data.getString("User");
            if (!TextUtils.isEmpty(userData)) {
                user = JsonUtils.fromJson(userData, User.class);
                hasUserExtra = 1;
            }else {
                hasUserExtra = 0;
            }
        }
        // Each launch resets these session values before routing: lifeWifi and isSecondary to 0
        // and the H5 url to empty. It also sets the logged-in flag before any login outcome is
        // known.
        AppSessionManager.getInstance().saveLifeWifi(this, 0);
        AppSessionManager.getInstance().saveIsSecondary(this, 0);
        AppSessionManager.getInstance().saveH5Url(this,"");
        BaseApplication2.getInstance().setLoggedIn(true);

        setContentView(R.layout.acty_load);
        // The Handler is created on the main thread, so autoLogin, and the startActivity calls it
        // leads to, run there after delayMillis.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, delayMillis);

    }

    private void autoLogin() {

        // The first-entry check comes before any user handling, so the intro is shown even when a
        // "User" extra was passed.
        if (BaseApplication.getInstance().isFirstEnter()) {
            startActivity(new Intent(LoadActy.this, IndexActy.class));
            finish();
        } else {
            if (hasUserExtra == 1) {
                //有user对象
                if (user != null) {//user对象有值
                    // The login type is saved from the passed user, and the switch below reads it
                    // back, so the branch follows the extra's type.
                    AppSessionManager.getInstance().saveLoginType(this, user.getLoginType());
                    AppSessionManager.getInstance().saveWechatUnionId(this, user.getWechatUnionId());
                    initDeviceInfo();
                    // 0 means phone login and 1 to 3 mean third-party login with that type; any
                    // other value matches no case, so no request is sent and onLoginResult is not
                    // called.
                    switch (AppSessionManager.getInstance().getLoginType(this)) {
                        case 0:
                            loginByPhone(user.getPhoneNumber(), user.getPassword());
                            break;
                        case 1:
                            loginByThirdParty(user, 1);
                            break;
                        case 2:
                            loginByThirdParty(user, 2);
                            break;
                        case 3:
                            loginByThirdParty(user, 3);
                            break;
                    }

                } else {//user对象没有值
                    onLoginResult(2, null);
                }
            } else {//没有user对象
                //有已保存的user对象
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    user = AppSessionManager.getInstance().getCurrentUser();
                    initDeviceInfo();
                    // The branch uses the login type stored in the session, not a field of the
                    // saved user.
                    switch (AppSessionManager.getInstance().getLoginType(this)) {
                        case 0:
                            loginByPhone(user.getPhoneNumber(), user.getPassword());
                            break;
                        case 1:
                            loginByThirdParty(user, 1);
                            break;
                        case 2:
                            loginByThirdParty(user, 2);
                            break;
                        case 3:
                            loginByThirdParty(user, 3);
                            break;
                    }
                }else {//没有已保存的user对象
                    onLoginResult(2, null);
                }
            }
        }
    }

    /**
     * @param type 0 表示登录全部成功  1 表示登录不成功  2 表示没有可用的登录信息
     * @param user 登录成功时保存的用户
     */
    private void onLoginResult(int type, User user) {
        if (type == 1) {
            //登录失败,跳转主页
            Intent intent = new Intent(LoadActy.this, MainActy.class);
            AppSessionManager.getInstance().updateCurrentUser((User) null);
            ToastUtils2.showToast(this,getResources().getString(R.string.login_error_tip));
            startActivity(intent);
            finish();
        } else if (type == 2) {
            //登录信息丢失,跳转主页
            Intent intent = new Intent(LoadActy.this, MainActy.class);
            AppSessionManager.getInstance().updateCurrentUser((User) null);
            startActivity(intent);
            finish();
        } else {
            //登录成功
            Intent intent = new Intent(LoadActy.this, MainActy.class);
            AppSessionManager.getInstance().updateCurrentUser(user);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 通过第三方登录
     */
    private void loginByThirdParty(final User user, int type) {
        // A raw Map allows mixed value types. wechatUnionId is sent only for type 1 and is read
        // from the session, where autoLogin saves it on the extra path.
        Map map = new HashMap();
        if (type == 1) {
            map.put("wechatUnionId", AppSessionManager.getInstance().getWechatUnionId(this));
        }
        map.put("avatar", user.getAvatar());
        map.put("deviceModel", deviceModel);
        map.put("deviceToken", deviceToken);
        map.put("gender", user.getGender());
        map.put("nickName", user.getNickName());
        map.put("signUpSysterm", 1);
        map.put("systemVersion", systemVersion);
        map.put("appVersion", DeviceUtil.getVersionName(BaseApplication.getInstance().getBaseContext()));
        map.put("thirdAuthToken", user.getThirdAuthToken());
        map.put("thirdAuthType", user.getThirdAuthType());
        map.put("thirdAuthId", user.getThirdAuthId());
        map.put("manufacturers", Integer.valueOf(BaseApplication.pushType));

        String json = JsonUtils.toJson(map);

        RequestHelper.postBody(ApiEndpoints.thirdPartSigninUrl, json, new ResultCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User userInfo = response.getData();

                    // The user saved on success is the server's copy, so the third-party auth
                    // fields from the local user are copied onto it first.
                    userInfo.setThirdAuthType(user.getThirdAuthType());
                    userInfo.setThirdAuthId(user.getThirdAuthId());
                    userInfo.setThirdAuthToken(user.getThirdAuthToken());
                    loginLiveSdk(userInfo);
                } else {
                    onLoginResult(1, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoginResult(1, null);
            }
        });
    }

    /**
     * 通过手机号登陆
     */
    private void loginByPhone(String phoneNum, final String password) {
        // Sent as query parameters. The + "" turns a null field into the text "null"; for example,
        // a null deviceToken is sent as deviceToken=null.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("password", password);
        params.put("systerm", "1");
        params.put("appVersion", DeviceUtil.getVersionName(BaseApplication.getInstance().getBaseContext()));
        params.put("deviceToken", deviceToken + "");
        params.put("deviceModel", deviceModel + "");
        params.put("systemVersion", systemVersion + "");
        params.put("manufacturers", BaseApplication.pushType + "");
        RequestHelper.getWithParams(ApiEndpoints.signinUrl, params, new ResultCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User userInfo = response.getData();
                    // The typed password is put back on the returned user, so the saved user can
                    // supply it to loginByPhone on the next launch.
                    userInfo.setPassword(password);

                    // Type 8 users get a serviceType lookup before the live SDK login; all other
                    // types go straight to it.
                    if (userInfo.getType() == 8) {
                        loadServiceType(userInfo);
                    } else {
                        loginLiveSdk(userInfo);
                    }
                } else {
                    onLoginResult(1, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoginResult(1, null);
            }
        });
    }

    private void initDeviceInfo() {
        deviceModel = android.os.Build.MODEL;
        // Push types "0" to "3" each pick a token source; any other value leaves deviceToken
        // unchanged (null on a fresh activity).
        switch (BaseApplication.pushType) {
            case "0":
                deviceToken = BaseApplication.getInstance().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance().getHuaweiToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance().getAppContext());
                break;
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance().getAppContext());
                break;
        }
        // Holds the API level as text, e.g. "23", not the release name.
        systemVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);//SDK版本
    }

    /**
     * On success, groups and conversations are loaded before success is reported.
     */
    private void loginEasemob(final User user) {
        ChatLoginHelper.loginChat(user, new EMCallBack() {
            @Override
            public void onSuccess() {
                //获取所有群组
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                onLoginResult(0, user);
            }

            @Override
            public void onError(int i, String s) {
                // Error code 200 is treated like success and still saves the user; every other
                // code ends as a login failure.
                if (i == 200) {
                    onLoginResult(0, user);
                } else {
                    onLoginResult(1, null);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, false);
    }

    private void loginLiveSdk(final User user) {
        // An empty live user id leads to a live SDK login first; otherwise the flow goes straight
        // to the chat step.
        if(TextUtils.isEmpty(ILiveLoginManager.getInstance().getMyUserId())){
            ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // Result handling is posted to the UI thread, where onLoginResult starts
                    // MainActy.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChatHelper.getInstance().isLoggedIn()) {
                                // The constant 3000 always selects the chat-login branch, so case
                                // 2000 is never taken.
                                switch (3000) {
                                    case 2000:
                                        onLoginResult(0, user);
                                        break;
                                    case 3000://使用环信登录
                                        loginEasemob(user);
                                        break;
                                }
                            } else {
                                onLoginResult(0, user);
                            }
                        }
                    });
                }
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Any live SDK error ends as a login failure, which clears the saved user.
                    onLoginResult(1, null);
                }
            });
        }else {
            if (!ChatHelper.getInstance().isLoggedIn()) {
                switch (3000) {
                    case 2000:
                        onLoginResult(0, user);
                        break;
                    case 3000://使用环信登录
                        loginEasemob(user);
                        break;
                }
            } else {
                onLoginResult(0, user);
            }
        }
    }

    /**
     * The role lookup never blocks login: success, failure and error all continue to loginLiveSdk,
     * and only success sets serviceType.
     */
    public void loadServiceType(final User userInfo) {
        Map<String, String> values = new HashMap<>();
        values.put("userId", String.valueOf(userInfo.getuId()));
        // The user id is formatted into userRoleUrl and also sent as the userId form field.
        RequestHelper.postForm(String.format(ApiEndpoints.userRoleUrl, userInfo.getuId()), values,
                new ResultCallback<AbsResponse<String>>() {
                    @Override
                    public void onResponse(AbsResponse<String> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            String serviceType = response.getData();
                            userInfo.setServiceType(serviceType);
                            loginLiveSdk(userInfo);
                        } else {
                            loginLiveSdk(userInfo);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        loginLiveSdk(userInfo);
                    }
                });
    }
}
