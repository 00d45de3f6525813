/*
 * Keeps one Weibo OAuth token in the private "weibo_token" preferences file: saveToken writes uid,
 * token and expiry time, and getToken rebuilds an Oauth2AccessToken from them.
 */
package com.garritia.dwqw.utils.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存、读取微博授权得到的 token
 */
public class WeiboTokenHelper {

    private static final String PREFERENCES_NAME = "weibo_token";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // commit() writes synchronously on the calling thread; each save overwrites all three
        // keys.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .commit();
    }

    /**
     * 没有保存过时返回 null
     */
    public static Oauth2AccessToken getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Only access_token decides whether a token exists; a missing uid or expiry falls back to
        // the defaults below.
        if (!prefs.contains("access_token")) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setExpiresTime(prefs.getLong("expires_time", 0));
        return token;
    }
}
