// Stand-in for Tencent call SDK (com.tencent.callsdk): the listener of the notifications of a call (the heartbeats).
package com.tencent.callsdk;

public interface ILVCallNotificationListener {

    void onRecvNotification(int callid, ILVCallNotification notification);
}
