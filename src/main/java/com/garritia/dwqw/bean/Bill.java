/*
 * Serializable bill record that combines billing figures (ids, durations, frozen amount, totals,
 * status) with the profile fields of the person on the bill. Money fields are stored as raw
 * values, and their getters divide by 100 on each read. So the setters take the stored unit, while
 * the getters return a unit one hundred times larger. The getters ending in New pass the divided
 * amount to StringUtils.formatPrice to produce display text.
 */
package com.garritia.dwqw.bean;

import com.garritia.baseframe.util.StringUtils;

import java.io.Serializable;

/**
 * 账单
 */
public class Bill implements Serializable {

    private int billId;
    private int payerId;
    private int uId;
    private int lawyerId;
    private int liveId;
    private long billMaxTime;
    private long duration;
    private long chargeDuration;
    private double frozen;
    private int charge;
    private int status;
    private long billOrderMaxTime;
    private int billOrderTotalAmount;
    private double totalBill;
    private long totalOrderDuration;
    private int callBack;
    private long created;
    /**
     * The field name is capitalized. setUpdated assigns it directly because no local name shadows
     * it.
     */
    private long Updated;
    private String nickName;
    private String avatar;
    private String phoneNumber;
    private int gender;
    private String signature;
    private int verifiedStatus;
    private String realName;
    private int seniority;
    private String lawyerTagIds;
    private String lawyerTags;
    private int star;
    private int onlineState;

    private long endTime;
    
    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public int getPayerId() {
        return payerId;
    }

    public void setPayerId(int payerId) {
        this.payerId = payerId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public int getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(int lawyerId) {
        this.lawyerId = lawyerId;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getBillMaxTime() {
        return billMaxTime;
    }

    public void setBillMaxTime(long billMaxTime) {
        this.billMaxTime = billMaxTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getChargeDuration() {
        return chargeDuration;
    }

    public void setChargeDuration(long chargeDuration) {
        this.chargeDuration = chargeDuration;
    }

    public double getFrozen() {
        // Divides on every read, so a stored 1250 gives 12.5. setFrozen stores its argument
        // without dividing, so passing this getter's result back through the setter makes the
        // value a hundred times smaller.
        return frozen/100;
    }

    public String getFrozenNew() {
        // Formats the amount after division, not the raw stored value.
        return StringUtils.formatPrice(getFrozen());
    }
    public void setFrozen(double frozen) {
        this.frozen = frozen;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBillOrderMaxTime() {
        return billOrderMaxTime;
    }

    public void setBillOrderMaxTime(long billOrderMaxTime) {
        this.billOrderMaxTime = billOrderMaxTime;
    }

    public int getBillOrderTotalAmount() {
        // Integer division truncates: a stored 1250 returns 12, and the 0.5 is dropped. The double
        // getters keep such fractions.
        return billOrderTotalAmount/100;
    }

    public void setBillOrderTotalAmount(int billOrderTotalAmount) {
        this.billOrderTotalAmount = billOrderTotalAmount;
    }

    public double getTotalBill() {
        // Uses the same division by 100 as getFrozen, returned as a double so fractions survive.
        return totalBill/100;
    }
    public String getTotalBillNew() {
        return StringUtils.formatPrice(getTotalBill());
    }
    public void setTotalBill(double totalBill) {
        this.totalBill = totalBill;
    }

    public int getCallBack() {
        return callBack;
    }

    public void setCallBack(int callBack) {
        this.callBack = callBack;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return Updated;
    }

    public void setUpdated(long updated) {
        Updated = updated;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public double getServiceCash() {
        // Divides by 100 like the other money getters. Its backing fields are declared further
        // down the class.
        return serviceCash/100;
    }

    public void setServiceCash(double serviceCash) {
        this.serviceCash = serviceCash;
    }

    public double getServiceFrozen() {
        return serviceFrozen/100;
    }

    public void setServiceFrozen(double serviceFrozen) {
        this.serviceFrozen = serviceFrozen;
    }

    /**
     * These are declared after the accessors that use them; field order in a class body does not
     * affect access.
     */
    private double serviceCash;
    private double serviceFrozen;

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSeniority() {
        return seniority;
    }

    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public String getLawyerTagIds() {
        return lawyerTagIds;
    }

    public void setLawyerTagIds(String lawyerTagIds) {
        this.lawyerTagIds = lawyerTagIds;
    }

    public String getLawyerTags() {
        return lawyerTags;
    }

    public void setLawyerTags(String lawyerTags) {
        this.lawyerTags = lawyerTags;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setTotalOrderDuration(long totalOrderDuration) {
        this.totalOrderDuration = totalOrderDuration;
    }

    public long getTotalOrderDuration() {
        return totalOrderDuration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
