/*
 * Plain holder for one gift option and its tier figures: icon, id, name, unit price, per-tier
 * count, total count and total amount. Every getter returns the stored value unchanged.
 */
package com.garritia.dwqw.bean;

public class Gift {

    /**
     * 礼物类型、图片
     */
    private String giftIcon;
    /**
     * 礼物类型编号
     */
    private long giftId;
    /**
     * 礼物类型名称
     */
    private String giftName;
    /**
     * 礼物价格
     */
    private double giftPrice;
    /**
     * 每档数量
     */
    private int num;
    /**
     * 每档总数
     */
    private int totalNum;
    /**
     * 每档总额
     */
    private int totalPrice;

    public String getGiftIcon() {
        return giftIcon;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    /**
     * Returned as stored with no division by 100, unlike the money getters in Issue and
     * IncomeAndExpenditure.
     */
    public double getGiftPrice() {
        return giftPrice;
    }

    public int getNum() {
        return num;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * totalPrice is stored separately and is never computed from giftPrice and num, so whoever
     * fills this object keeps them consistent.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPrice(double giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
