// Stand-in for the QQ connect SDK (com.tencent.tauth): the QQ handle. It keeps the session it is given, but no QQ app or
// server can be reached here, so every sign-in and share ends in the listener's onCancel, the path where the app closes its
// progress dialog (its onError paths leave it open), on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

public class Tencent {

    private static Tencent instance;
    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        if (instance == null) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /** No QQ result ever comes back here, since no QQ screen was opened: nothing to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    private static void cancel(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
