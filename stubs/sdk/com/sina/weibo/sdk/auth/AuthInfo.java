// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): the app's Weibo registration (app key, redirect url, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /** Only handed to the share and sign-in stand-ins, which reach no Weibo server: nothing reads it. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
