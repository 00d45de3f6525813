/*
 * Serializable record of one account as a flat set of fields: identity, account and ID-card
 * details, counts of linked users, timestamps and several money figures. The money getters divide
 * the stored float by 100 on every read while the setters store raw values, and getAvatarThubmnail
 * resolves the avatar path against ApiEndpoints.fileUrl. Every other member reads or writes one
 * field unchanged. DealerBaseInfo and DealerListInfo hold instances of this type.
 */
package com.garritia.dwqw.bean.dealer;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;

public class DealerInfo implements Serializable{

    private String accountName;
    private String accountNo;
    private String accountType;
    private int allNextUserNum;
    private int allReserveUserNum;
    private String avatar;
    private int created;
    private int deletedAt;
    private int directNextUserNum;
    private int directReserveUserNum;
    /**
     * The only time-like field held as a long; created, updated, deletedAt and registrationTime
     * are ints.
     */
    private long frozenEndTime;
    private String idCardNumber;
    private String idCardUrl;
    /**
     * Its accessors are isLast() and setLast(), not getIsLast and setIsLast.
     */
    private boolean isLast;
    private int lastUid;
    private int level;
    private String phoneNumber;
    private String realName;
    private int registrationTime;
    /**
     * Money fields hold raw values that their getters scale by 1/100 on each read.
     */
    private float repurchaseAmount;
    private float saleAmount;
    private int status;
    private float teamAmount;
    private int uId;
    private float untreatedCashOrderAmount;
    private float totalSaleAmount;
    private float totalRepurchaseAmount;
    private float totalTeamAmount;
    private float cashOrderTotalAmount;
    private int updated;
    private int isTestAccount;//是否为测试帐号

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getAllNextUserNum() {
        return allNextUserNum;
    }

    public int getAllReserveUserNum() {
        return allReserveUserNum;
    }

    /**
     * Returns the raw stored path; getAvatarThubmnail gives the value with the file host in front.
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Nested ternary: a non-blank avatar starting with "http" is returned as is, any other
     * non-blank one becomes ApiEndpoints.fileUrl + avatar, and a blank one is returned unchanged.
     * For example, "u/7.jpg" yields fileUrl + "u/7.jpg".
     */
    public String getAvatarThubmnail(){
        return !StringUtils.isBlank(avatar)? avatar.startsWith("http")?avatar:ApiEndpoints.fileUrl+avatar:avatar;
    }

    public int getCreated() {
        return created;
    }

    public int getDeletedAt() {
        return deletedAt;
    }

    public int getDirectNextUserNum() {
        return directNextUserNum;
    }

    public int getDirectReserveUserNum() {
        return directReserveUserNum;
    }

    public long getFrozenEndTime() {
        return frozenEndTime;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public boolean isLast() {
        return isLast;
    }

    public int getLastUid() {
        return lastUid;
    }

    public int getLevel() {
        return level;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public int getRegistrationTime() {
        return registrationTime;
    }

    /**
     * The stored float is divided by 100 on every read, so 2550 reads as 25.5; saleAmount,
     * teamAmount and the untreated, total and cash order amounts below use the same scale.
     */
    public float getRepurchaseAmount() {
        return repurchaseAmount/100;
    }

    public float getSaleAmount() {
        return saleAmount/100;
    }

    public int getStatus() {
        return status;
    }

    public float getTeamAmount() {
        return teamAmount/100;
    }

    public int getuId() {
        return uId;
    }

    public float getUntreatedCashOrderAmount() {
        return untreatedCashOrderAmount/100;
    }
    /**
     * The total getters scale the same way as the plain ones, but they read separate fields and
     * are never computed from saleAmount, repurchaseAmount or teamAmount.
     */
    public float getTotalSaleAmount() {
        return totalSaleAmount/100;
    }
    public float getTotalRepurchaseAmount() {
        return totalRepurchaseAmount/100;
    }
    public float getCashOrderTotalAmount() {
        return cashOrderTotalAmount/100;
    }
    public float getTotalTeamAmount() {
        return totalTeamAmount/100;
    }

    public int getUpdated() {
        return updated;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAllNextUserNum(int allNextUserNum) {
        this.allNextUserNum = allNextUserNum;
    }

    public void setAllReserveUserNum(int allReserveUserNum) {
        this.allReserveUserNum = allReserveUserNum;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDirectNextUserNum(int directNextUserNum) {
        this.directNextUserNum = directNextUserNum;
    }

    public void setDirectReserveUserNum(int directReserveUserNum) {
        this.directReserveUserNum = directReserveUserNum;
    }

    public void setFrozenEndTime(long frozenEndTime) {
        this.frozenEndTime = frozenEndTime;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    /**
     * Writes the isLast field; the parameter is named last, so no this-qualifier is needed.
     */
    public void setLast(boolean last) {
        isLast = last;
    }

    public void setLastUid(int lastUid) {
        this.lastUid = lastUid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegistrationTime(int registrationTime) {
        this.registrationTime = registrationTime;
    }

    /**
     * Setters keep the raw value, so passing an amount that is already divided scales it twice:
     * setting 25.5 reads back as 0.255.
     */
    public void setRepurchaseAmount(float repurchaseAmount) {
        this.repurchaseAmount = repurchaseAmount;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeamAmount(float teamAmount) {
        this.teamAmount = teamAmount;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    /**
     * Like the other money setters, these four store the raw value undivided.
     */
    public void setUntreatedCashOrderAmount(float untreatedCashOrderAmount) {
        this.untreatedCashOrderAmount = untreatedCashOrderAmount;
    }
    public void setTotalRepurchaseAmount(float totalRepurchaseAmount) {
        this.totalRepurchaseAmount = totalRepurchaseAmount;
    }
    public void setTotalSaleAmount(float totalSaleAmount) {
        this.totalSaleAmount = totalSaleAmount;
    }
    public void setCashOrderTotalAmount(float cashOrderTotalAmount) {
        this.cashOrderTotalAmount = cashOrderTotalAmount;
    }
    public void setTotalTeamAmount(float totalTeamAmount) {
        this.totalTeamAmount = totalTeamAmount;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    /**
     * A plain int with no boolean helper, so callers compare the value themselves.
     */
    public int getIsTestAccount() {
        return isTestAccount;
    }

    public void setIsTestAccount(int isTestAccount) {
        this.isTestAccount = isTestAccount;
    }

}
