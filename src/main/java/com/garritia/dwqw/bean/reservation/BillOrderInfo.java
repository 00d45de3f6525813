/*
 * Describes one bill order: appointment and effective time values, settlement state, the expert
 * and payer ids and amounts, minute counts, status fields, and a free-text remark and reject
 * reason, on top of whatever CheckEarnestInfo provides. Nearly every member is a plain accessor,
 * with two exceptions to keep in mind: orderType starts at 1 rather than 0, and getTotalAmount
 * returns the stored value divided by 100 rather than the value itself. Both CreatReservationInfo
 * and ReservationInfo hold an instance of it as a nested member.
 */
package com.garritia.dwqw.bean.reservation;

import com.garritia.dwqw.bean.CheckEarnestInfo;

import java.io.Serializable;

public class BillOrderInfo extends CheckEarnestInfo implements Serializable {
    /**
     * All time-named fields are ints and carry no unit in this class. Nothing here checks their
     * order, so appointmentEndTime, for example, may be set below appointmentStartTime.
     */
    private int actualSettlementTime;
    private int appointmentEndTime;
    private int appointmentPayTime;
    private int appointmentStartTime;
    private int appointmentWaitTime;
    private int created;
    /**
     * The field name starts with a capital C. The setter assigns it without this, because its
     * parameter currentState differs in case and so does not shadow the field.
     */
    private String CurrentState;
    private int deletedAt;
    private int effectiveEndTime;
    private int effectiveStartTime;
    private int expertAmount;
    /**
     * expertId and payerId are longs while orderId, groupId and handleUid are ints, so these ids
     * do not share one range.
     */
    private long expertId;
    private int finishTime;
    private int groupId;
    private int handleUid;
    private int hasComment;
    /**
     * minuteBalance and totalMinute are stored independently, and nothing here derives one from
     * the other.
     */
    private int minuteBalance;
    private int orderId;
    /**
     * Defaults to 1, so an instance whose orderType is never set reports 1, not 0.
     */
    private int orderType = 1;
    private int payerAmount;
    private long payerId;
    private String rejectReason;
    private String remark;
    /**
     * settlementStatus and status are separate ints with no codes defined in this class, so any
     * int is accepted.
     */
    private int settlementStatus;
    private int settlementTime;
    private int status;
    private int totalAmount;
    private int totalMinute;
    private int updated;

    public int getActualSettlementTime() {
        return actualSettlementTime;
    }

    public int getAppointmentEndTime() {
        return appointmentEndTime;
    }

    public int getAppointmentPayTime() {
        return appointmentPayTime;
    }

    public int getAppointmentStartTime() {
        return appointmentStartTime;
    }

    public int getAppointmentWaitTime() {
        return appointmentWaitTime;
    }

    public int getCreated() {
        return created;
    }

    public String getCurrentState() {
        return CurrentState;
    }

    public int getDeletedAt() {
        return deletedAt;
    }

    public int getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public int getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public int getExpertAmount() {
        return expertAmount;
    }

    public long getExpertId() {
        return expertId;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getHandleUid() {
        return handleUid;
    }

    public int getHasComment() {
        return hasComment;
    }

    public int getMinuteBalance() {
        return minuteBalance;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPayerAmount() {
        return payerAmount;
    }

    public long getPayerId() {
        return payerId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRemark() {
        return remark;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public int getSettlementTime() {
        return settlementTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Integer division by 100 truncates toward zero: a stored 12345 returns 123 and a stored -150
     * returns -1. Because setTotalAmount stores its argument unchanged, calling setTotalAmount(x)
     * and then getTotalAmount() gives x / 100, not x. expertAmount and payerAmount get no such
     * division.
     */
    public int getTotalAmount() {
        return totalAmount / 100;
    }

    public int getTotalMinute() {
        return totalMinute;
    }

    public int getUpdated() {
        return updated;
    }

    public void setActualSettlementTime(int actualSettlementTime) {
        this.actualSettlementTime = actualSettlementTime;
    }

    public void setAppointmentEndTime(int appointmentEndTime) {
        this.appointmentEndTime = appointmentEndTime;
    }

    public void setAppointmentPayTime(int appointmentPayTime) {
        this.appointmentPayTime = appointmentPayTime;
    }

    public void setAppointmentStartTime(int appointmentStartTime) {
        this.appointmentStartTime = appointmentStartTime;
    }

    public void setAppointmentWaitTime(int appointmentWaitTime) {
        this.appointmentWaitTime = appointmentWaitTime;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setCurrentState(String currentState) {
        CurrentState = currentState;
    }

    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setEffectiveEndTime(int effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setEffectiveStartTime(int effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public void setExpertAmount(int expertAmount) {
        this.expertAmount = expertAmount;
    }

    public void setExpertId(long expertId) {
        this.expertId = expertId;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHandleUid(int handleUid) {
        this.handleUid = handleUid;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public void setMinuteBalance(int minuteBalance) {
        this.minuteBalance = minuteBalance;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayerAmount(int payerAmount) {
        this.payerAmount = payerAmount;
    }

    public void setPayerId(long payerId) {
        this.payerId = payerId;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setSettlementTime(int settlementTime) {
        this.settlementTime = settlementTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the raw value; the division by 100 happens only when the value is read through
     * getTotalAmount.
     */
    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalMinute(int totalMinute) {
        this.totalMinute = totalMinute;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
