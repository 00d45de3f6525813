/*
 * Serializable message exchanged in a live room, combining an online count, the sending user's
 * SocketUserInfo, typed text content, gift id, name and icon, and a receiver id. Each private
 * field has a getter and setter and nothing is derived, so which fields matter depends on the type
 * codes the caller sets.
 */
package com.garritia.dwqw.bean.websocket.live;

import java.io.Serializable;

public class LiveSocketMessage implements Serializable {

    private int type;

    /**
     * Held as a String even though it carries a count, so consumers must parse it.
     */
    private String currentUser;   //当前在线人数

    /**
     * The nested SocketUserInfo is Serializable too; null until set.
     */
    private SocketUserInfo socketUserInfo;    //用户信息

    /**
     * Separate from type; the two codes are stored independently.
     */
    private int contentType;  //消息类型

    private String content;   //消息内容

    private String picture;   //礼物图标

    private int giftId;  //   礼物id

    private String giftName; // 礼物名称

    private int receiveUid;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPicture() {
        return picture;
    }

    public int getReceiveUid() {
        return receiveUid;
    }

    public SocketUserInfo getSocketUserInfo() {
        return socketUserInfo;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReceiveUid(int receiveUid) {
        this.receiveUid = receiveUid;
    }

    public void setSocketUserInfo(SocketUserInfo socketUserInfo) {
        this.socketUserInfo = socketUserInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
