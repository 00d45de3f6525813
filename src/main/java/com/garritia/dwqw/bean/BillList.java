/*
 * Serializable page of bill entries: the total count, page number and page time used for paging,
 * and the BillInfo entries of the current page.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BillList implements Serializable {
    private int totalCount;
    private int pageNum;
    private long pageTime;
    /**
     * Each entry bundles a Bill with its user and lawyer profiles.
     */
    private ArrayList<BillInfo> billList;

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

    public ArrayList<BillInfo> getBillList() {
        return billList;
    }

    public void setBillList(ArrayList<BillInfo> billList) {
        this.billList = billList;
    }
}
