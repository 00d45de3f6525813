/*
 * Holds the result of creating an Alipay order: the order id and the notify URL returned with it.
 * toString prints both fields.
 */
package com.garritia.dwqw.bean;

public class AliOrderResult {

    private String aliPayOrderId;
    private String notifyUrl;

    public String getAliPayOrderId() {
        return aliPayOrderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setAliPayOrderId(String aliPayOrderId) {
        this.aliPayOrderId = aliPayOrderId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String toString() {
        return "AliOrderResult{" +
                "aliPayOrderId='" + aliPayOrderId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                '}';
    }
}
