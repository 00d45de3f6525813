// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): Weibo sign-in. No Weibo client or server can be reached here,
// so authorize ends in the listener's onCancel (on the main thread), the path where the app closes its progress dialog.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    /** No Weibo screen was opened, so no activity result belongs to the sign-in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
