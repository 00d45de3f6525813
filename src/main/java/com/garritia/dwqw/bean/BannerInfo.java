/*
 * Serializable page of banners, carrying the total count, page number, page time and the Banner
 * entries of the current page.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerInfo implements Serializable {
    private static final long serialVersionUID = 6838445424861282012L;
    private int totalCount;
    private int pageNum;
    private long pageTime;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<Banner> bannerList;

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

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
}
