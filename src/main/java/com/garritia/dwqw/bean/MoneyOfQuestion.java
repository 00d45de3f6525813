/*
 * Holds one amount option as a money value, a red packet count, and two flags for whether it is
 * selected and whether it is the "other" option. toString lists all four fields on one line. The
 * class is Serializable without an explicit serialVersionUID, so the runtime computes the id from
 * the class's structure, and a field change alters it.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class MoneyOfQuestion implements Serializable {

    private int money;
    private boolean isSelect;
    private int redPacketNum;
    private boolean isOther;

    public int getMoney() {
        return money;
    }

    public int getRedPacketNum() {
        return redPacketNum;
    }

    public boolean isOther() {
        return isOther;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOther(boolean other) {
        isOther = other;
    }

    public void setRedPacketNum(int redPacketNum) {
        this.redPacketNum = redPacketNum;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Produces text such as MoneyOfQuestion{money=5, isSelect=true, redPacketNum=2,
     * isOther=false}.
     */
    @Override
    public String toString() {
        return "MoneyOfQuestion{" +
                "money=" + money +
                ", isSelect=" + isSelect +
                ", redPacketNum=" + redPacketNum +
                ", isOther=" + isOther +
                '}';
    }
}
