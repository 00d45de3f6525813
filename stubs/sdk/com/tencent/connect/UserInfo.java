// Stand-in for the QQ connect SDK (com.tencent.connect): the QQ profile request; QQ's server can't be reached here, so it ends in onCancel on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
