/*
 * Reads an int from the share_type preferences when QQ reports success, treating a missing value
 * as 1, and posts EventMessage 13 on the default EventBus only for 3; errors and cancels are
 * ignored.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.garritia.baseframe.event.EventMessage;
import com.tencent.open.utils.Global;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/***
 * QQ分享回调监听，分享类型为3时，分享成功后发送一个事件通知
 */
public class QqShareListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        SharedPreferences preferences = Global.getSharedPreferences("share_type", Context.MODE_PRIVATE);
        int shareType = preferences.getInt("share_type", 1);
        if (shareType == 3) {
            de.greenrobot.event.EventBus.getDefault().post(new EventMessage(13));
        }
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
