/*
 * Pairs a list of recharge options with a total count and an exchange rate; both ints start at 0
 * explicitly and the list starts null.
 */
package com.garritia.dwqw.bean;

import java.util.List;

/**
 * 描述:充值对象
 */
public class Recharge {
    private int totalCount = 0;
    private int exchangeRate = 0;
    /**
     * Stored and returned as given, so callers share the same list object.
     */
    private List<RechargeListData> list;

    public int getExchangeRate() {
        return exchangeRate;
    }

    public List<RechargeListData> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setList(List<RechargeListData> list) {
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
