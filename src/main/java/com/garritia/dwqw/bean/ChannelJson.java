/*
 * Serializable description of one payment channel: the recharge amount as text, a type string, an
 * integer exchange rate and the payment provider code.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 用来解析描述支付渠道json
 */
public class ChannelJson implements Serializable{
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String rechargeMoney;
    private String type;
    private int exchangeRate;
    private int payResourceType; // 1微信  2支付宝

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public int getPayResourceType() {
        return payResourceType;
    }

    public void setPayResourceType(int payResourceType) {
        this.payResourceType = payResourceType;
    }
}
