/*
 * Serializable page of live room entries: the XcxLiveInfo list plus page number and page time,
 * read and written through getters and setters.
 */
package com.garritia.dwqw.bean.xcxlive;

import java.io.Serializable;
import java.util.List;

public class BaseXcxLiveInfo implements Serializable {
    /**
     * Fixed explicitly, so Java serialization does not compute one from the class structure.
     */
    private static final long serialVersionUID = 6838445424861282012L;

    private List<XcxLiveInfo> liveList;

    private long pageTime;

    private int pageNum;

    private int totalCount;


    public List<XcxLiveInfo> getLiveList() {
        return liveList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public void setLiveList(List<XcxLiveInfo> liveList) {
        this.liveList = liveList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }
}
