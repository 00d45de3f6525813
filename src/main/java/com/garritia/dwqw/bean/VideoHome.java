/*
 * One row of a video home list: type 1 rows use bannerInfo, and type 2 rows use the official and
 * live replay media lists with their totals. Unlike TextCommentInfo and VouchersInfo, pageTime
 * here is an int, so a time value too large for an int cannot be stored in it.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class VideoHome {
    public final static int TYPE_BANNER = 1;
    public final static int TYPE_VIDEO = 2;

    /**
     * Defaults to 0, which is neither TYPE_BANNER nor TYPE_VIDEO.
     */
    private int type;

    private BannerInfo bannerInfo;//banner


    private List<Media> officialList;//官方
    /**
     * Each list keeps its own total, so a list's size and its total can differ when only part of
     * it is held.
     */
    private int officialTotalCount;
    private List<Media> liveReplList;//直播回放
    private int liveReplTotalCount;

    private int pageNum;
    private int pageTime;

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public List<Media> getLiveReplList() {
        return liveReplList;
    }

    public int getLiveReplTotalCount() {
        return liveReplTotalCount;
    }

    public List<Media> getOfficialList() {
        return officialList;
    }

    public int getOfficialTotalCount() {
        return officialTotalCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageTime() {
        return pageTime;
    }

    public int getType() {
        return type;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void setLiveReplList(List<Media> liveReplList) {
        this.liveReplList = liveReplList;
    }

    public void setLiveReplTotalCount(int liveReplTotalCount) {
        this.liveReplTotalCount = liveReplTotalCount;
    }

    public void setOfficialList(List<Media> officialList) {
        this.officialList = officialList;
    }

    public void setOfficialTotalCount(int officialTotalCount) {
        this.officialTotalCount = officialTotalCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(int pageTime) {
        this.pageTime = pageTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
