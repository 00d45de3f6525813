/*
 * Receives Huawei push events. Each message payload is decoded as UTF-8 text and handed to
 * PushHandler.handleHuaweiMessage. Each new token is stored on BaseApplication and is also
 * reported to the server when pushType is "1".
 */
package com.garritia.dwqw.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.ui.BaseApplication;

public class HuaWeiPushReceiver extends PushEventReceiver {

    @Override
    public void onPushMsg(Context context, byte[] mesage, String token) {
        super.onPushMsg(context, mesage, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            LogUtils.error("收到消息..................................", content);
            PushHandler.handleHuaweiMessage(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decoding or handler errors are only printed, and the method returns false either way.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        LogUtils.error("华为Token..................................", token);
        BaseApplication.getInstance2().setHuaweiToken(token);

        if (BaseApplication.pushType.equals("1")) {
            PushHandler.updateDeviceToken(token);
        }
    }
}
