/*
 * Holds six string values of a payment order result, each behind a plain getter and setter with no
 * checks, conversion or derived values. Every field starts null and stays null until its setter
 * runs, so callers must handle null for any field that was not filled in.
 */
package com.garritia.dwqw.bean;

public class OrderResult {

    /**
     * All six fields are strings, including the timestamp, so no numeric parsing or range check
     * happens here.
     */
    private String wechatSign;
    private String wechatNoncestr;
    private String wechatPrepayid;
    private String wechatTimestamp;
    private String wechatPackage;
    private String wechatPartnerid;

    public String getWechatNoncestr() {
        return wechatNoncestr;
    }

    public String getWechatPackage() {
        return wechatPackage;
    }

    public String getWechatPartnerid() {
        return wechatPartnerid;
    }

    public String getWechatPrepayid() {
        return wechatPrepayid;
    }

    public String getWechatSign() {
        return wechatSign;
    }

    public String getWechatTimestamp() {
        return wechatTimestamp;
    }

    public void setWechatNoncestr(String wechatNoncestr) {
        this.wechatNoncestr = wechatNoncestr;
    }

    public void setWechatPackage(String wechatPackage) {
        this.wechatPackage = wechatPackage;
    }

    public void setWechatPartnerid(String wechatPartnerid) {
        this.wechatPartnerid = wechatPartnerid;
    }

    public void setWechatPrepayid(String wechatPrepayid) {
        this.wechatPrepayid = wechatPrepayid;
    }

    public void setWechatSign(String wechatSign) {
        this.wechatSign = wechatSign;
    }

    public void setWechatTimestamp(String wechatTimestamp) {
        this.wechatTimestamp = wechatTimestamp;
    }

}
