/*
 * One page of Gift entries with paging data: page number, a page time and the total count across
 * pages. Each value is stored as given. The gift list stays null until setGiftList is called, so
 * readers must handle null.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class GiftNumList {

    private List<Gift> giftList;

    public List<Gift> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    private int pageNum;

    /**
     * A long time value kept alongside pageNum. Nothing here derives it or checks it against
     * pageNum.
     */
    private long pageTime;

    private int totalCount;

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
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
