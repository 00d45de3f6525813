/*
 * Holds the data for a one-to-one conversation: a sender and a receiver ID, a group ID and group
 * type, a nickname, a success flag, and a separate string user ID. The class only stores and
 * returns these values.
 */
package com.garritia.dwqw.bean.message;

public class OneToOneInfo {

    /**
     * Unlike the int sender and receiver IDs, this user ID is a String, so it cannot be compared
     * with them directly.
     */
    private String uId;
    private int senderUid;
    private String nickName;
    /**
     * This is an int flag, not a boolean; callers test it against the number they expect.
     */
    private int isSuccess;
    private int receiverUid;
    private int groupId;
    private int groupType;

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public int getSenderUid() {
        return senderUid;
    }

    /**
     * These accessors are named getuId and setuId with the letter after "get" or "set" in
     * lowercase, so the property name matches the field name uId exactly.
     */
    public String getuId() {
        return uId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
