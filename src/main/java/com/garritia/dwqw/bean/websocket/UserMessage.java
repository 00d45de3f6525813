/*
 * Serializable description of one chat message: sender and receiver ids and nicknames, message and
 * group type codes, group id, text, a click link with its parameter, and image size. It is a pure
 * data holder with getters and setters, and it is the type nested inside SocketMessage.
 */
package com.garritia.dwqw.bean.websocket;

import java.io.Serializable;

public class UserMessage implements Serializable {
    /**
     * Package-private fields, like those of SocketMessage, are reachable directly from other
     * classes in this package.
     */
    int from;//发送方类型
    int fromUid;//发送方ID
    String fromNickName;//发送方昵称
    int toUid;//接收方ID
    String toNickName;//接收方昵称
    /**
     * type and groupType are separate int codes; setting one never changes the other.
     */
    int type;//消息类型
    int groupType;//消息会话组类型
    int groupId;//消息会话组ID
    String content;//消息内容
    /**
     * actionUrl and param are stored separately; nothing here joins them into one link.
     */
    String actionUrl;//消息点击链接
    String param;//链接参数
    /**
     * Width and height are kept as Strings, so a caller needing numbers must parse them and handle
     * null or non-numeric text itself.
     */
    String imageWidth;//图片宽度
    String imageHeight;//图片高度

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public int getFrom() {
        return from;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public int getFromUid() {
        return fromUid;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getParam() {
        return param;
    }

    public String getToNickName() {
        return toNickName;
    }

    public int getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
