// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): Weibo sign-in. No Weibo client or server can be reached here, so
// authorize completes at once (on the main thread) for one made-up Weibo account of this device: its uid is made from the
// device's Android id (the same account at every sign-in on this device), with a fresh access token for each sign-in, in
// the Bundle Weibo answers with (uid, access_token, expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.FINGERPRINT + "/" + Build.MODEL;
        }
        // a ten-digit uid, as Weibo's are
        long uid = 1000000000L + digest("uid:" + device).mod(BigInteger.valueOf(9000000000L)).longValue();
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", "2.00" + digest("access_token:" + uid + ":" + System.nanoTime()).toString(16));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /** Sign-in answers the listener at once, so no Weibo screen's result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static BigInteger digest(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
