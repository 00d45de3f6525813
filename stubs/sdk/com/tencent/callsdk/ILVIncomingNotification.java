// Stand-in for Tencent call SDK (com.tencent.callsdk): the details of an incoming call (who calls, the call's description and the caller's extra info).
package com.tencent.callsdk;

public class ILVIncomingNotification {

    private final String sponsorId;
    private final String notifDesc;
    private final String userInfo;

    ILVIncomingNotification(String sponsorId, String notifDesc, String userInfo) {
        this.sponsorId = sponsorId;
        this.notifDesc = notifDesc;
        this.userInfo = userInfo;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getNotifDesc() {
        return notifDesc;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
