/*
 * Serializable value holder for one call-related websocket payload: an on/off flag, bill, room and
 * user ids, call duration, nickname, avatar and two int status codes. It has no logic; each
 * private field has a plain getter and setter, and an unset field keeps its Java default (false, 0
 * or null).
 */
package com.garritia.dwqw.bean.websocket;

import java.io.Serializable;

public class HDChildMessage implements Serializable {
    /**
     * Exposed through isOn() and setOn(), so JavaBeans-style introspection names this property on
     * rather than isOn.
     */
    private boolean isOn;//是否打开
    private int billId;//订单号
    private int roomId;//房间号
    private int callBack;//呼叫时长
    private int uId;//用户ID
    private String nickName;//用户昵称
    private String avatar;//头像
    private int verifiedStatus;
    /**
     * Stored as an int, not a boolean, so any integer passes through unchanged.
     */
    private int isService;
    public String getAvatar() {
        return avatar;
    }

    public int getBillId() {
        return billId;
    }

    public int getCallBack() {
        return callBack;
    }

    public int getIsService() {
        return isService;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public int getuId() {
        return uId;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setCallBack(int callBack) {
        this.callBack = callBack;
    }

    public void setIsService(int isService) {
        this.isService = isService;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
