// Stand-in for Tencent call SDK (com.tencent.callsdk): a notification of a call, by its kind (ILVCallConstants).
package com.tencent.callsdk;

public class ILVCallNotification {

    private final int notifId;

    ILVCallNotification(int notifId) {
        this.notifId = notifId;
    }

    public int getNotifId() {
        return notifId;
    }
}
