// Stand-in for Tencent call SDK (com.tencent.callsdk): the listener of incoming calls (none arrive here: there is no call server).
package com.tencent.callsdk;

public interface ILVIncomingListener {

    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
