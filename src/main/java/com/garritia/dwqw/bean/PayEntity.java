/*
 * Carries the values of a payment request: order number and source, total fee, sign, noncestr,
 * timestamp, location, app number, exchange rate, a package flag, a pay type and uId, each behind
 * a plain getter and setter with no checks. Only payType has a non-zero starting value; every
 * other int and long field starts at 0 and every string at null.
 */
package com.garritia.dwqw.bean;

public class PayEntity {
    private String sign;
    private String noncestr;
    private int appNo;
    private String orderNo;
    private String orderSource;
    /**
     * An int, so fees are whole numbers; this class fixes no unit and accepts any value, including
     * zero or negative.
     */
    private int totalFee;
    private String timestamp;
    private String location;
    private int isFxPackage;
    private int exchangeRate;
    /**
     * Starts at 1, so a payment built without calling setPayType reports pay type 1 rather than 0.
     */
    private int payType = 1;
    private long uId;


    public int getAppNo() {
        return appNo;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public int getIsFxPackage() {
        return isFxPackage;
    }

    public String getLocation() {
        return location;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getPayType() {
        return payType;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getTotalFee() {
        return totalFee;
    }

    /**
     * The accessors for uId are spelled getuId and setuId, so any code that looks up properties by
     * accessor name must use exactly that spelling.
     */
    public long getuId() {
        return uId;
    }

    public void setAppNo(int appNo) {
        this.appNo = appNo;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setIsFxPackage(int isFxPackage) {
        this.isFxPackage = isFxPackage;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }
}
