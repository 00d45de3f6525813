// Stand-in for Tencent call SDK (com.tencent.callsdk): the listener of call members' camera and microphone.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {

    void onCameraEvent(String id, boolean bOpen);

    void onMicEvent(String id, boolean bOpen);
}
