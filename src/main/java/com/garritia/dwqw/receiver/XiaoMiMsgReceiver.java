/*
 * Receives Xiaomi push callbacks. Arrived and clicked notifications are handed to PushHandler, the
 * registration result reports the registration id to the server when BaseApplication.pushType is
 * "3", and command results are only logged. Each override also calls the superclass method.
 */
package com.garritia.dwqw.receiver;

import android.content.Context;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.ui.BaseApplication;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMsgReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogUtils.error("小米注册信息", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty. For a successful
        // register command it is only logged.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        if ("register".equals(command)) {
            // result code 0 means the registration succeeded
            if (message.getResultCode() == 0L) {
                LogUtils.error("小米logId", cmdArg1);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        PushHandler.handleMiPushMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        // A click goes to the quiet handler, while an arrival goes to the normal one.
        PushHandler.handleMiPushMessageQuiet(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        // The registration id is read from MiPushClient rather than from commandMessage, and is
        // reported before the superclass handler runs.
        LogUtils.error("小米Token..................................", MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext()));

        if (BaseApplication.pushType.equals("3")) {
            PushHandler.updateDeviceToken(MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext()));
        }

        super.onReceiveRegisterResult(context, commandMessage);
    }
}
