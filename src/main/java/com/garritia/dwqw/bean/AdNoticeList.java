/*
 * Serializable page of notice results: the total count, the page number and page time of this
 * slice, and the AdNotice items it contains.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class AdNoticeList implements Serializable {
    private int totalCount;
    private int pageNum;
    private long pageTime;
    private List<AdNotice> prevueList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public List<AdNotice> getPrevueList() {
        return prevueList;
    }

    public void setPrevueList(List<AdNotice> prevueList) {
        this.prevueList = prevueList;
    }
}
