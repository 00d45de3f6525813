/*
 * Plain holder for one page of Live entries with the paging values pageTime, pageNum and
 * totalCount, read and written through plain accessors; unlike Live and the other page holders, it
 * does not implement Serializable.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class LiveInfo{

    private long pageTime;
    private int pageNum;
    private int totalCount;

    private List<Live> liveList;

    public List<Live> getLiveList() {
        return liveList;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
