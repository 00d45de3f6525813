/*
 * Serializable holder for one page of lawyer results: the paging values pageTime, pageNum and
 * totalCount plus the list of LawyerDetail entries, each read and written through a plain accessor
 * with no checks.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 律师列表返回数据实体类
 */
public class LawyerInfo implements Serializable{

    private static final long serialVersionUID = 6868444404861282012L;
    private long pageTime;
    private int pageNum;
    private int totalCount;
    /**
     * Package-private rather than private, so classes in the same package can read or replace it
     * without going through the setter.
     */
    List<LawyerDetail> lawyerList;

    public List<LawyerDetail> getLawyerList() {
        return lawyerList;
    }

    public void setLawyerList(List<LawyerDetail> lawyerList) {
        this.lawyerList = lawyerList;
    }

    public long getPageTime() {
        return pageTime;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
