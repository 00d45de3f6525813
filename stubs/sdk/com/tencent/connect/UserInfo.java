// Stand-in for the QQ connect SDK (com.tencent.connect): the QQ profile request. QQ's server can't be reached here, so it
// answers, on the main thread, the profile of the signed-in made-up account (see Tencent.login): a nickname and a gender
// made from its openid, as QQ's get_user_info answers ({"ret","nickname","gender","figureurl_qq_2"}); without a valid
// session it ends in onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String openId = token.getOpenId();
        if (!token.isSessionValid() || openId == null || openId.isEmpty()) {
            main.post(() -> listener.onError(new UiError()));
            return;
        }
        final JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
            profile.put("gender", Character.digit(openId.charAt(openId.length() - 1), 16) % 2 == 0 ? "女" : "男");
            profile.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(profile));
    }
}
