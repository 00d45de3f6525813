/*
 * Keeps the chat SDK logged in with either the app's real user or a server-issued anonymous user.
 * checkLoginState is the entry point: if AppSessionManager holds neither user, loginAnonymousUser
 * asks the server for an anonymous account and then logs it into EMClient. The anonymous user is
 * recorded in AppSessionManager only after the chat login succeeds, and is cleared if that login
 * fails, so a later check retries. logoutAnonymousUser reverses this, with the server sign-out
 * first, then the chat logout, reporting through the caller's EMCallBack.
 */
package com.garritia.dwqw.config;

import android.support.annotation.NonNull;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ChatLoginHelper {

    private static final String TAG = ChatLoginHelper.class.getSimpleName();

    /**
     * 做一次检查，如果没有用户登录，则登录匿名用户
     */
    public static void checkLoginState() {
        // A real user takes priority, so no anonymous login is attempted while one is present.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            LogUtils.debug(TAG, "ldzb real user has login");
            return;
        }

        // Prevents a second anonymous sign-in once an anonymous user is recorded.
        if (AppSessionManager.getInstance().getAnonymousUser() != null) {
            LogUtils.debug(TAG, "ldzb anonymous user has login");
            return;
        }

        loginAnonymousUser();
    }

    /**
     * logout anonymous user
     */
    public static void logoutAnonymousUser(@NonNull final EMCallBack callBack) {
        if (AppSessionManager.getInstance().getAnonymousUser() == null) {
            LogUtils.warn(TAG, "no anonymouse use login！");
            // With nothing to sign out, the callback is told success, so callers can continue
            // their flow unchanged.
            callBack.onSuccess();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(AppSessionManager.getInstance().getAnonymousUser().getuId()));
        // Chat logout runs only after the server confirms the sign-out. A server failure or a
        // network error reaches the callback as onError with code -1 and a null message, and the
        // chat session stays logged in.
        RequestHelper.getWithParams(ApiEndpoints.anonymousSignoutUrl, params,
                new ResponseCallback<AbsResponse<String>>() {
                    @Override
                    public void onResponse(AbsResponse<String> response) {
                        if (response != null && response.isSuccess()) {
                            LogUtils.debug(TAG, "logout ldzb anonymousUser success");
                            EMClient.getInstance().logout(false, callBack);
                        } else {
                            LogUtils.debug(TAG, "logout ldzb anonymousUser fail");
                            callBack.onError(-1, null);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.debug(TAG, "logout ldzb anonymousUser fail");
                        callBack.onError(-1, null);
                    }
                });
    }

    /**
     * 登录环信
     *
     * @param user         用户
     * @param callBack     回调
     * @param useVideoUser 是否使用视频用户登录
     */
    public static void loginChat(User user, EMCallBack callBack, boolean useVideoUser) {
        // The chat account name is either the video user id or the ordinary user id, but the
        // password is always built from the ordinary id. For example, uId 42 gives "password_42"
        // in both cases.
        String appUserId = String.valueOf(useVideoUser ? user.getVideoUId() : user.getuId());
        String password = "password_" + user.getuId();
        if (!StringUtils.isBlank(appUserId) && !StringUtils.isBlank(password)) {
            EMClient.getInstance().login(appUserId, password, callBack);
        } else {
            callBack.onError(-1, "");
        }
    }

    /**
     * 退出登录
     *
     * @param user         用户
     * @param callBack     回调
     * @param useVideoUser 是否使用视频用户登录
     */
    public static void logoutChat(User user, EMCallBack callBack, boolean useVideoUser) {
        String appUserId = String.valueOf(useVideoUser ? user.getVideoUId() : user.getuId());
        String password = "password_" + user.getuId();
        if (!StringUtils.isBlank(appUserId) && !StringUtils.isBlank(password)) {
            // Logs out whichever chat user is current. The computed account name and password only
            // gate the call and are not passed to the SDK.
            EMClient.getInstance().logout(false, callBack);
        } else {
            callBack.onError(-1, "");
        }
    }

    /**
     * 登录匿名用户
     */
    private static void loginAnonymousUser() {
        // Posts with no form fields, so the server response alone supplies the anonymous account.
        RequestHelper.postForm(ApiEndpoints.anonymousSigninUrl, (Map<String, String>) null,
                new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            LogUtils.debug(TAG, "login ldzb anonymousUser success");
                            final User anonymousUser = response.getData();
                            // Logged in with useVideoUser true, so the account name is the
                            // anonymous user's video user id.
                            loginChat(anonymousUser, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    LogUtils.debug(TAG, "login EM anonymousUser success");
                                    // Recorded only at this point, so checkLoginState sees an
                                    // anonymous user only after both the server sign-in and the
                                    // chat login have succeeded.
                                    AppSessionManager.getInstance().setAnonymousUser(anonymousUser);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    AppSessionManager.getInstance().setAnonymousUser(null);
                                    LogUtils.debug(TAG, "login EM anonymousUser fail, " + s);
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            }, true);
                        } else {
                            // Failures are only logged and nothing is stored, so the next
                            // checkLoginState call tries again.
                            LogUtils.debug(TAG, "login ldzb anonymousUser fail");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.debug(TAG, "login ldzb anonymousUser fail");
                    }
                });
    }
}
