/*
 * Wraps one page of ReservationInfo entries with a page number, a long page value and a total
 * count, using the same field layout as PersonalShowList.
 */
package com.garritia.dwqw.bean.reservation;

import java.util.List;

/**
 * Unlike PersonalShowList and ReservationInfo, this class does not declare Serializable itself.
 * messageList stays null until setMessageList is called.
 */
public class BaseReservationInfo {
    private List<ReservationInfo> messageList;
    private int pageNum;
    private long pageTime;
    private int totalCount;

    public List<ReservationInfo> getMessageList() {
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

    public void setMessageList(List<ReservationInfo> messageList) {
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
