// Stand-in for Tencent call SDK (com.tencent.callsdk): the listener of incoming calls (ILVCallManager hands it the calls made to the signed-in user).
package com.tencent.callsdk;

public interface ILVIncomingListener {

    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
