/*
 * Holds one page of invite records from a paged list: the page number, the total record count, a
 * paging timestamp and the list of Invite entries on this page. The fields are only set and read,
 * with no checks or derived values.
 */
package com.garritia.dwqw.bean.invite;

import java.util.ArrayList;

/**
 * 邀请记录的Base bean
 */

public class BaseInvite {
    private int pageNum;// integer当前页
    private int totalCount;// integer数据总条数
    private long pageTime;// long分页时间
    /**
     * This is the list of Invite entries on this page. It stays null until the setter is called.
     * The getter returns this same list object, so any change a caller makes to it shows up here
     * too.
     */
    private ArrayList<Invite> fxTransactionRecordList;// 邀请data

    public ArrayList<Invite> getFxTransactionRecordList() {
        return fxTransactionRecordList;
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

    public void setFxTransactionRecordList(ArrayList<Invite> fxTransactionRecordList) {
        this.fxTransactionRecordList = fxTransactionRecordList;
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
