/*
 * One page of notifications: the message list plus pageNum, pageTime and totalCount, each set and
 * read independently. totalCount is stored as given and not computed from messageList, so it can
 * differ from the list's size. messageList stays null until setMessageList is called. The class is
 * not Serializable.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class NotificationsInfo {

    private ArrayList<NotificationMsg> messageList;

    private int pageNum;

    private long pageTime;

    private int totalCount;

    public ArrayList<NotificationMsg> getMessageList() {
        return messageList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setMessageList(ArrayList<NotificationMsg> messageList) {
        this.messageList = messageList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
