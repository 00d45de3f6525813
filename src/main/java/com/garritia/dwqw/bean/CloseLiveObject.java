/*
 * Three int counters for an ended live session: new fans added, income and total watches. The
 * setters and getters store and return them unchanged.
 */
package com.garritia.dwqw.bean;

/**
 * 关闭直播
 */

public class CloseLiveObject {
    
    private int fansAddedNum;
    private int income;
    private int watchTotal;

    public int getFansAddedNum() {
        return fansAddedNum;
    }

    public void setFansAddedNum(int fansAddedNum) {
        this.fansAddedNum = fansAddedNum;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getWatchTotal() {
        return watchTotal;
    }

    public void setWatchTotal(int watchTotal) {
        this.watchTotal = watchTotal;
    }
}
