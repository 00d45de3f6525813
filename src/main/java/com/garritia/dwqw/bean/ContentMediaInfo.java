/*
 * Carries one page of a list response: Live items in liveList, Media items in liveReplList, and
 * the paging values pageNum, pageTime and totalCount. Both lists are held by reference and stay
 * null until set.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回放列表
 */
public class ContentMediaInfo implements Serializable {

    private List<Live> liveList;//直播列表
    /**
     * Holds Media objects, not Live, even though its name resembles liveList.
     */
    private List<Media> liveReplList;
    private int pageNum;
    /**
     * An int here, while FavoriteInfo keeps its pageTime as a long. Code that copies between the
     * two must mind the width.
     */
    private int pageTime;
    /**
     * A count reported with the page; it is not derived from the list sizes.
     */
    private int totalCount;

    public List<Live> getLiveList() {
        return liveList;
    }
    public List<Media> getLiveReplList() {
        return liveReplList;
    }
    public int getPageNum() {
        return pageNum;
    }

    public int getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public void setLiveReplList(List<Media> liveReplList) {
        this.liveReplList = liveReplList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(int pageTime) {
        this.pageTime = pageTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
