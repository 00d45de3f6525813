/*
 * Holds one recharge option with its raId, total amount and operator id, plus a boolean selection
 * flag.
 */
package com.garritia.dwqw.bean;

/**
 * 描述:费用充值的列表内部bean
 */
public class RechargeListData {
    private int raId;
    private int totalAmount;
    private int operatorId;
    private boolean isSelect;


    public int getOperatorId() {
        return operatorId;
    }

    public int getRaId() {
        return raId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setRaId(int raId) {
        this.raId = raId;
    }

    /**
     * The setter is named setSelect and the getter isSelect, so the bean-style property name is
     * select, not isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public String toString() {
        // Builds brace-wrapped text such as {raId:3, totalAmount:500, operatorId:2,
        // isSelect:false}; no value is quoted.
        return "{" +
                "raId:" + raId +
                ", totalAmount:" + totalAmount +
                ", operatorId:" + operatorId +
                ", isSelect:" + isSelect +
                '}';
    }
}
