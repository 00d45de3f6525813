/*
 * Receives callbacks from the Meizu push SDK and passes the few it uses to PushHandler. On
 * registration it reports the device push id to the server through PushHandler.updateDeviceToken,
 * but only when BaseApplication.pushType is "2". An arriving notification is handed to PushHandler
 * with its title, content and custom payload. A clicked one passes only its content to
 * PushHandler.handleHuaweiMessageQuiet. The remaining callbacks are left empty.
 */
package com.garritia.dwqw.receiver;

import android.content.Context;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.ui.BaseApplication;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class FlymeMsgReceiver extends MzPushMessageReceiver {
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        LogUtils.error("魅族Token..................................",pushId);
        if (BaseApplication.pushType.equals("2")) {
            // The id is read again from PushManager with the application context, rather than
            // taken from the pushId argument.
            PushHandler.updateDeviceToken(PushManager.getPushId(BaseApplication.getInstance2().getAppContext()));
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        PushHandler.handleMeizuMessage(context, mzPushMessage.getTitle(), mzPushMessage.getContent(),
                mzPushMessage.getSelfDefineContentString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Clicks reuse the Huawei content handler and pass only the content string, not the title
        // or the custom payload.
        PushHandler.handleHuaweiMessageQuiet(context, mzPushMessage.getContent());
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }
}
