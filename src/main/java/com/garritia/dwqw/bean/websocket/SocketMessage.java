/*
 * Serializable envelope for a websocket message: app number, sender and receiver ids, send and
 * expiry times, type, sign, token and text content, plus an optional nested UserMessage. Values
 * are only stored and returned; nothing here builds, checks or compares the sign or token. The
 * nested UserMessage is itself Serializable, so Java serialization can write the whole object
 * graph.
 */
package com.garritia.dwqw.bean.websocket;

import java.io.Serializable;

public class SocketMessage implements Serializable {
    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    int messageAppNo;
    String messageContent;
    /**
     * Times are plain ints; their unit is set by whoever fills them, not by this class.
     */
    int messageExpireTime;
    int messageReceiverUid;
    int messageSendTime;
    int messageSenderUid;
    String messageSign;
    String messageToken;
    int messageType;


    /**
     * Null unless setUserMessage is called; callers must check before reading its fields.
     */
    UserMessage userMessage;

    public int getMessageAppNo() {
        return messageAppNo;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getMessageExpireTime() {
        return messageExpireTime;
    }

    public int getMessageReceiverUid() {
        return messageReceiverUid;
    }

    public int getMessageSendTime() {
        return messageSendTime;
    }

    public int getMessageSenderUid() {
        return messageSenderUid;
    }

    public String getMessageSign() {
        return messageSign;
    }

    public String getMessageToken() {
        return messageToken;
    }

    public int getMessageType() {
        return messageType;
    }

    public UserMessage getUserMessage() {
        return userMessage;
    }

    public void setMessageAppNo(int messageAppNo) {
        this.messageAppNo = messageAppNo;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageExpireTime(int messageExpireTime) {
        this.messageExpireTime = messageExpireTime;
    }

    public void setMessageReceiverUid(int messageReceiverUid) {
        this.messageReceiverUid = messageReceiverUid;
    }

    public void setMessageSendTime(int messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public void setMessageSenderUid(int messageSenderUid) {
        this.messageSenderUid = messageSenderUid;
    }

    public void setMessageSign(String messageSign) {
        this.messageSign = messageSign;
    }

    public void setMessageToken(String messageToken) {
        this.messageToken = messageToken;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setUserMessage(UserMessage userMessage) {
        this.userMessage = userMessage;
    }
}
