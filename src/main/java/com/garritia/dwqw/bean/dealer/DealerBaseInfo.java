/*
 * Serializable summary that pairs two DealerInfo records with paging counters, two money totals
 * and a list of DealerListInfo groups. The two amount getters divide the stored value by 100 on
 * every read, while the setters keep whatever raw value they receive, so one round of set and get
 * scales the value exactly once.
 */
package com.garritia.dwqw.bean.dealer;

import java.io.Serializable;
import java.util.List;

public class DealerBaseInfo implements Serializable{

    private float cashOrderTotalAmount;
    private DealerInfo fxUser;
    private DealerInfo fxUserAccount;
    private int pageNum;
    /**
     * Held as a long here, while CoverTemplateBaseList keeps its pageTime as an int.
     */
    private long pageTime;
    private int totalCount;
    private float untreatedCashOrderAmount;
    private List<DealerListInfo> fxUserShowList;

    /**
     * Float division, so a stored 12345 reads as 123.45.
     */
    public float getCashOrderTotalAmount() {
        return cashOrderTotalAmount/100;
    }

    public DealerInfo getFxUser() {
        return fxUser;
    }

    public DealerInfo getFxUserAccount() {
        return fxUserAccount;
    }

    public List<DealerListInfo> getFxUserShowList() {
        return fxUserShowList;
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

    /**
     * Same /100 scaling as getCashOrderTotalAmount.
     */
    public float getUntreatedCashOrderAmount() {
        return untreatedCashOrderAmount/100;
    }

    /**
     * Pass the raw amount; the getter applies the /100 itself, so an already divided 123.45 would
     * read back as 1.2345.
     */
    public void setCashOrderTotalAmount(float cashOrderTotalAmount) {
        this.cashOrderTotalAmount = cashOrderTotalAmount;
    }

    public void setFxUser(DealerInfo fxUser) {
        this.fxUser = fxUser;
    }

    public void setFxUserAccount(DealerInfo fxUserAccount) {
        this.fxUserAccount = fxUserAccount;
    }

    public void setFxUserShowList(List<DealerListInfo> fxUserShowList) {
        this.fxUserShowList = fxUserShowList;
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

    public void setUntreatedCashOrderAmount(float untreatedCashOrderAmount) {
        this.untreatedCashOrderAmount = untreatedCashOrderAmount;
    }
}
