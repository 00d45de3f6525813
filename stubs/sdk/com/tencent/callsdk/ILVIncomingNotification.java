// Stand-in for Tencent call SDK (com.tencent.callsdk): the details of an incoming call (who calls, the call's description and the caller's extra info).
package com.tencent.callsdk;

public class ILVIncomingNotification {

    private String sponsorId;
    private String notifDesc;
    private String userInfo;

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
