/*
 * Serializable chat line in a call: who sent it, the text, and whether the sender is the user or
 * the lawyer, coded by the USER and LAWYER constants.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class CallMsg implements Serializable{

    /**
     * These are the values for the type field. type is a plain int, so nothing stops other numbers
     * from being stored.
     */
    public static final int USER = 0;
    public static final int LAWYER = 1;

    private String senderName; // 发送者名字
    private String content; // 内容
    private int type; // 类型（user==0或lawyer==1）

    /**
     * Leaves all fields at their defaults; type 0 equals USER.
     */
    public CallMsg() {

    }

    public CallMsg(String senderName, String content, int type) {
        this.senderName = senderName;
        this.content = content;
        this.type = type;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CallMsg{" +
                "senderName='" + senderName + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
