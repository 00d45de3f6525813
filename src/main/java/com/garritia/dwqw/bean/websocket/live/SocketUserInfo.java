/*
 * Serializable profile snippet for a live-room user: avatar, nickname, verification status code
 * and user id, with getters and setters only; VoiceInfo extends it.
 */
package com.garritia.dwqw.bean.websocket.live;

import java.io.Serializable;

public class SocketUserInfo implements Serializable{
    private String avatar;
    private String nickName;
    private int verifiedStatus; //  认证状态
    /**
     * A long here, while HDChildMessage and the other websocket beans store user ids as int.
     */
    private long uId;


    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public long getuId() {
        return uId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }
}
