/*
 * Mutable card or coupon entry holding a type, price text and style, content, tip, count and usage
 * text. Every field has a plain getter and setter.
 */
package com.garritia.dwqw.bean.card;

import java.io.Serializable;

/**
 * 卡券
 */
public class CardInfo implements Serializable {
    private int type;
    /**
     * Price is kept as a String beside priceStyle, so no cents-to-yuan conversion happens here,
     * unlike User's money getters.
     */
    private String price;
    private String priceStyle;
    private String content;
    private String tip;
    /**
     * A plain int count with no bounds check.
     */
    private int num;
    private String use;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceStyle() {
        return priceStyle;
    }

    public void setPriceStyle(String priceStyle) {
        this.priceStyle = priceStyle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }
}
