/*
 * Serializable record for one account, filled with many server fields and mostly read through
 * plain getters. A few getters derive their values instead. getNickName and getRealName choose a
 * real, masked or nick name by comparing this user with DeviceUtil's profession type and with the
 * logged-in id from AppSessionManager. The avatar getters turn relative paths into full URLs with
 * ApiEndpoints.fileUrl, and the money getters turn stored cents into yuan. equals and hashCode use
 * uId alone, so two copies of the same account match in sets and maps however their other fields
 * differ.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（普通用户、律师、客服）
 */
public class User implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps reading stored or passed instances while it stays
     * unchanged; changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private long uId;
    private String nickName;
    /**
     * Read only inside getNickName and getRealName; no getter hands it out unmasked to other
     * users.
     */
    private String realName;
    /**
     * May be a relative path or an absolute http(s) URL; the avatar getters handle both.
     */
    private String avatar;
    private String phoneNumber;
    private String password;
    private int gender;// 1 男，2 女
    private String birthday;
    private String location;
    private String company;
    private String resume;
    private String signature;
    private String status;
    private int type;
    private int loginType;
    private String serviceType;
    private String customerService;
    /**
     * Compared with 2 in isChecked, which getRealName uses to decide whether a missing real name
     * yields an empty string.
     */
    private int verifiedStatus;
    private int verifiedType;
    private int professionId;
    private String professionName;
    private String lawyerTags;
    private String lawyerTagIds;
    private String lawyerTagsAll;
    private String tags;
    private String featuredLabel;
    private String fontColor;
    private String backgroundColor;
    private double star;
    private int seniority;
    private long seniorityDate;
    private int consultDuration;
    /**
     * Raw amounts in cents. charge, startingPrice, defaultStartingPrice and drDefaultStartingPrice
     * have getters that return whole yuan, while the min and max bill price getters return their
     * values unconverted.
     */
    private int charge;
    private String freeConsult;
    private int startingMinute;
    private int startingPrice;
    private int defaultStartingMinute;
    private int defaultStartingPrice;
    private int drDefaultStartingMinute;
    private int drDefaultStartingPrice;
    private int maxBillPrice;
    private int minBillPrice;
    private int drMaxBillPrice;
    private int drMinBillPrice;
    private int appointment;
    private int onlineState;
    private int onlineSetState;
    private int isInteractiveLive;
    private int interactiveLive;
    private int liveId;
    private int liveNum;
    private int interactionNum;
    private int fansNum;
    private int followingNum;
    private int friendNum;
    private int userNum;
    private int totalVideoNum;
    private int myIssueNum;
    private int connectSuccessNum;
    private int directConnectedNum;
    private int directNextUserNum;
    private int coupon;
    private int points;
    /**
     * balance and frozen are doubles in cents; their getters divide by 100 without truncating.
     */
    private double balance;
    private double frozen;
    private BillOrderInfo billOrder;
    private long billStartTime;
    private int isActive;
    private int isHot;
    private int isNew;
    private int isRecommended;
    /**
     * Int flag. isFollowed() treats only 1 as followed, so any other value, including 2, reads as
     * not followed.
     */
    private int isFollowed;
    private int isFavorite;
    private int isBind;
    private int isFirstSignin;
    private int isBindedRegistedPhone;
    private int isOldUser;
    private int isOpenFree;
    private int isOpenPay;
    private int isHasPassWord;
    private int isFxUser;
    private int fxLevel;
    private long lastFxUid;
    private long lastFriendUid;
    private int unacceptedBillOrderNum;
    private int uncommentBillOrderNum;
    private int unpaidBillOrderNum;
    private int unsettledBillOrderNum;
    private int inProgressBillOrderNum;
    private String sigName;
    private String tencentYunSig;
    private long videoUId;
    private int thirdAuthType;
    private String thirdAuthId;
    private String thirdAuthToken;
    private String thirdBindPhoneNum;
    private String unionid;
    private String wechatUnionId;
    private List<PersonalDetails> personalDataList;
    private List<PersonalDetails> personalDetailsList;
    private boolean afterSale;

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCompany() {
        return company;
    }

    public String getResume() {
        return resume;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCustomerService() {
        return customerService;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLawyerTags() {
        return lawyerTags;
    }

    public void setLawyerTags(String lawyerTags) {
        this.lawyerTags = lawyerTags;
    }

    public String getLawyerTagIds() {
        return lawyerTagIds;
    }

    public String getLawyerTagsAll() {
        return lawyerTagsAll;
    }

    public void setLawyerTagsAll(String lawyerTagsAll) {
        this.lawyerTagsAll = lawyerTagsAll;
    }

    public String getFeaturedLabel() {
        return featuredLabel;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public double getStar() {
        return star;
    }

    public int getSeniority() {
        return seniority;
    }

    public long getSeniorityDate() {
        return seniorityDate;
    }

    public int getConsultDuration() {
        return consultDuration;
    }

    public String getFreeConsult() {
        return freeConsult;
    }

    public int getStartingMinute() {
        return startingMinute;
    }

    public int getDefaultStartingMinute() {
        return defaultStartingMinute;
    }

    public int getDrDefaultStartingMinute() {
        return drDefaultStartingMinute;
    }

    public int getMaxBillPrice() {
        return maxBillPrice;
    }

    public int getMinBillPrice() {
        return minBillPrice;
    }

    public int getDrMaxBillPrice() {
        return drMaxBillPrice;
    }

    public int getDrMinBillPrice() {
        return drMinBillPrice;
    }

    public int getAppointment() {
        return appointment;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getOnlineSetState() {
        return onlineSetState;
    }

    public int getIsInteractiveLive() {
        return isInteractiveLive;
    }

    public int getInteractiveLive() {
        return interactiveLive;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getInteractionNum() {
        return interactionNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getTotalVideoNum() {
        return totalVideoNum;
    }

    public int getMyIssueNum() {
        return myIssueNum;
    }

    public int getConnectSuccessNum() {
        return connectSuccessNum;
    }

    public int getDirectConnectedNum() {
        return directConnectedNum;
    }

    public int getDirectNextUserNum() {
        return directNextUserNum;
    }

    public int getCoupon() {
        return coupon;
    }

    public int getPoints() {
        return points;
    }

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public long getBillStartTime() {
        return billStartTime;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getIsRecommended() {
        return isRecommended;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    /**
     * Lets code flip the follow flag locally; pass 1 so isFollowed() reports true.
     */
    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsBind() {
        return isBind;
    }

    public int getIsFirstSignin() {
        return isFirstSignin;
    }

    public int getIsBindedRegistedPhone() {
        return isBindedRegistedPhone;
    }

    public int getIsOldUser() {
        return isOldUser;
    }

    public int getIsOpenFree() {
        return isOpenFree;
    }

    public void setIsOpenFree(int isOpenFree) {
        this.isOpenFree = isOpenFree;
    }

    public int getIsOpenPay() {
        return isOpenPay;
    }

    public void setIsOpenPay(int isOpenPay) {
        this.isOpenPay = isOpenPay;
    }

    public int getIsHasPassWord() {
        return isHasPassWord;
    }

    public void setIsHasPassWord(int isHasPassWord) {
        this.isHasPassWord = isHasPassWord;
    }

    public int getIsFxUser() {
        return isFxUser;
    }

    public int getFxLevel() {
        return fxLevel;
    }

    public long getLastFxUid() {
        return lastFxUid;
    }

    public long getLastFriendUid() {
        return lastFriendUid;
    }

    public int getUnacceptedBillOrderNum() {
        return unacceptedBillOrderNum;
    }

    public int getUncommentBillOrderNum() {
        return uncommentBillOrderNum;
    }

    public int getUnpaidBillOrderNum() {
        return unpaidBillOrderNum;
    }

    public int getUnsettledBillOrderNum() {
        return unsettledBillOrderNum;
    }

    public int getInProgressBillOrderNum() {
        return inProgressBillOrderNum;
    }

    public String getSigName() {
        return sigName;
    }

    public String getTencentYunSig() {
        return tencentYunSig;
    }

    public long getVideoUId() {
        return videoUId;
    }

    public int getThirdAuthType() {
        return thirdAuthType;
    }

    public void setThirdAuthType(int thirdAuthType) {
        this.thirdAuthType = thirdAuthType;
    }

    public String getThirdAuthId() {
        return thirdAuthId;
    }

    public void setThirdAuthId(String thirdAuthId) {
        this.thirdAuthId = thirdAuthId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public String getThirdBindPhoneNum() {
        return thirdBindPhoneNum;
    }

    public void setThirdBindPhoneNum(String thirdBindPhoneNum) {
        this.thirdBindPhoneNum = thirdBindPhoneNum;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    public List<PersonalDetails> getPersonalDataList() {
        return personalDataList;
    }

    public List<PersonalDetails> getPersonalDetailsList() {
        return personalDetailsList;
    }

    /**
     * 真实姓名对同职业的他人打码（与 ExportInfo 相同）
     */
    public String getNickName() {
        // Branch order matters: a non-empty realName wins over nickName, and the id fallback
        // applies only when both are empty.
        if(!TextUtils.isEmpty(realName)) {
            // Only users whose professionId equals the device-wide profession type get real-name
            // handling; everyone else shows nickName even if a real name exists.
            if(DeviceUtil.getProfessionType() == getProfessionId()) {
                // The real name shows in full only to the account itself. The > 0 test keeps a
                // non-positive current id from matching a user whose uId holds the same value.
                if(AppSessionManager.getInstance().getCurrentUserId() > 0 && AppSessionManager.getInstance().getCurrentUserId() == uId) {
                    return realName;
                } else {
                    return maskName(realName);
                }
            } else {
                return nickName;
            }
        } else if(!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {
            // For example, uId 42 with both names empty yields ID:42.
            return "ID:" + uId;
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 认证通过而无真实姓名时为空，否则与 getNickName 相同
     */
    public String getRealName() {
        // Because it delegates to getNickName, the result is masked in the same cases. For
        // example, verifiedStatus 2 with no realName gives an empty string, while verifiedStatus 1
        // with no realName falls through to nickName or ID:uId.
        return isChecked() && TextUtils.isEmpty(realName) ? "" : getNickName();
    }

    /**
     * Keeps the first character and stars out the rest, with at most three stars. The caller must
     * pass a non-empty name, since an empty one would reach substring(0, 1) and throw.
     */
    private static String maskName(String realName) {
        // Switches on length minus one. One character is returned alone, two give A*, three give
        // A**, and four or more all give A***, so a five-character name also becomes A***.
        switch (realName.length() - 1) {
            case 0:
                return realName.substring(0, 1);
            case 1:
                return realName.substring(0, 1) + "*";
            case 2:
                return realName.substring(0, 1) + "**";
            default:
                return realName.substring(0, 1) + "***";
        }
    }

    public String getAvatarThubmnail() {
        // A blank avatar comes back unchanged, so null stays null. A value starting with http,
        // which also covers https, is returned as is. Otherwise fileUrl is prefixed, e.g. a/b.jpg
        // becomes fileUrl + a/b.jpg.
        return !StringUtils.isBlank(avatar) ? avatar.startsWith("http") ? avatar : ApiEndpoints.fileUrl + avatar : avatar;
    }

    public String getAvatarMidThubmnail() {
        // Same rules, but relative paths also get a 250 by 250 size query appended; absolute URLs
        // get no size query.
        return !StringUtils.isBlank(avatar) ? avatar.startsWith("http") ? avatar : ApiEndpoints.fileUrl + avatar + "?width=250&height=250" : avatar;
    }

    public String getAvatarFullUrl() {
        // Identical to getAvatarThubmnail; no size query is added.
        return getAvatarThubmnail();
    }

    public String getLocation() {
        if(!TextUtils.isEmpty(location)) {
            // The text 请选择 is treated like no location, so null, empty and that text all return an
            // empty string.
            return location.equals("请选择") ? "" : location;
        } else {
            return "";
        }
    }

    public String getTags() {
        // Null or empty tags return the fixed text 未选取专业 instead, so callers never get null.
        return !TextUtils.isEmpty(tags) ? tags : "未选取专业";
    }

    /**
     * 收费标准，服务端以分为单位，返回元（-1 为客服）
     */
    public int getCharge() {
        // Integer division truncates: 1999 cents gives 19, and 99 gives 0.
        return charge / 100;
    }

    public int getStartingPrice() {
        // Same truncating cents-to-yuan rule as getCharge.
        return startingPrice / 100;
    }

    public int getDefaultStartingPrice() {
        return defaultStartingPrice / 100;
    }

    public int getDrDefaultStartingPrice() {
        return drDefaultStartingPrice / 100;
    }

    /**
     * 余额，服务端以分为单位，返回元
     */
    public double getBalance() {
        // Double division keeps the fraction: 12345 cents gives 123.45.
        return balance / 100;
    }

    public String getBalanceNew() {
        // Formats the yuan value from getBalance, so the division by 100 happens before
        // StringUtils.formatPrice.
        return StringUtils.formatPrice(getBalance());
    }

    /**
     * 抵用金，服务端以分为单位，返回元
     */
    public double getFrozen() {
        return frozen / 100;
    }

    public String getFrozenNew() {
        // Formats the yuan value from getFrozen, after the division by 100.
        return StringUtils.formatPrice(getFrozen());
    }

    public boolean isFollowed() {
        return getIsFollowed() == 1;
    }

    /**
     * 认证通过（verifiedStatus 为 2）
     */
    public boolean isChecked() {
        return verifiedStatus == 2;
    }

    public boolean isAfterSale() {
        return afterSale;
    }

    public void setAfterSale(boolean afterSale) {
        this.afterSale = afterSale;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means a subclass instance never equals a plain User, even with
        // the same uId; null also returns false.
        if(o == null || o.getClass() != this.getClass()) return false;
        User other = (User)o;
        // Only uId is compared, so a stale copy and a fresh copy of the same account are equal.
        return other.getuId() == this.getuId();
    }

    @Override
    public int hashCode() {
        // Casting the long keeps its low 32 bits, so equal uIds always hash alike. For example,
        // uId 4294967297 hashes to 1, the same as uId 1; this only affects bucket spread.
        return (int)this.getuId();
    }
}
