// Stand-in for Tencent call SDK (com.tencent.callsdk): the settings of a call; only the room id is read back.
package com.tencent.callsdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILVCallOption {

    private int roomId;

    public ILVCallOption(String hostId) {
    }

    public ILVCallOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    // The settings below concern the call server and the video, which this stand-in has not: taken and left unused.
    public ILVCallOption callTips(String tips) {
        return this;
    }

    public ILVCallOption customParam(String param) {
        return this;
    }

    public ILVCallOption heartBeatInterval(int interval) {
        return this;
    }

    public ILVCallOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        return this;
    }
}
