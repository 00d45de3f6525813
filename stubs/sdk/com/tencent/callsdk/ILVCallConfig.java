// Stand-in for Tencent call SDK (com.tencent.callsdk): the settings ILVCallManager.init takes; the notification
// listener is kept (it gets the heartbeats of connected calls).
package com.tencent.callsdk;

public class ILVCallConfig {

    private ILVCallNotificationListener notificationListener;

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        this.notificationListener = listener;
        return this;
    }

    ILVCallNotificationListener getNotificationListener() {
        return notificationListener;
    }
}
