/*
 * Records one user's membership in a group: member and user ids, the group, a bill id with an int
 * bill flag, a free flag, a user type, an unread count, and the created and messageDeleteUpdated
 * values. All members are plain accessors with no validation.
 */
package com.garritia.dwqw.bean.reservation;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private int billId;
    private int created;
    private int groupId;
    /**
     * isBill and isFree are ints rather than booleans, so values other than 0 and 1 can be stored,
     * and callers decide how to read them.
     */
    private int isBill;
    private int isFree;
    private int memberId;
    private int messageDeleteUpdated;
    /**
     * unReadNum changes only through setUnReadNum. Nothing here increments it or keeps it
     * non-negative.
     */
    private int unReadNum;
    private int uId;
    private int userType;

    public int getBillId() {
        return billId;
    }

    public int getCreated() {
        return created;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIsBill() {
        return isBill;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getMessageDeleteUpdated() {
        return messageDeleteUpdated;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public int getUserType() {
        return userType;
    }

    public int getuId() {
        return uId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIsBill(int isBill) {
        this.isBill = isBill;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMessageDeleteUpdated(int messageDeleteUpdated) {
        this.messageDeleteUpdated = messageDeleteUpdated;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }


}
