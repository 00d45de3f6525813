// Stand-in for Tencent call SDK (com.tencent.callsdk): the settings of a call; the room id, the call's type, tips and
// custom parameter are read back (the type, the tips and the parameter reach the one called, with the incoming call),
// and so are the heartbeat interval and the member listener, the screen of this side of the call.
package com.tencent.callsdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILVCallOption {

    private int roomId;
    private String tips;
    private String param;
    private int callType;
    private int heartBeatInterval;
    private ILVBCallMemberListener memberListener;

    public ILVCallOption(String hostId) {
    }

    public ILVCallOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public ILVCallOption callTips(String tips) {
        this.tips = tips;
        return this;
    }

    public ILVCallOption customParam(String param) {
        this.param = param;
        return this;
    }

    String getCallTips() {
        return tips;
    }

    String getCustomParam() {
        return param;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    int getCallType() {
        return callType;
    }

    /** Seconds between the heartbeats this side sends while the call is connected. */
    public ILVCallOption heartBeatInterval(int interval) {
        this.heartBeatInterval = interval;
        return this;
    }

    int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    // The room's members' audio and video, which this stand-in has not: taken and left unused.
    public ILVCallOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        return this;
    }

    /** Kept as this side's screen: no camera or microphone events come to it here. */
    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        this.memberListener = listener;
        return this;
    }

    ILVBCallMemberListener getMemberListener() {
        return memberListener;
    }
}
