/*
 * Describes one elite profile as a Serializable bean and turns raw fields into display values. The
 * display name depends on verification and the viewer: getNickName falls back to nickName unless
 * isChecked holds, then shares getRealName's masking. Masking compares professionId with
 * DeviceUtil.getCurrentProfessionId() and uId with the signed-in user from AppSessionManager. Only
 * the matching user sees an unmasked real name. getMainAvatarThubmnail selects avatar or thumbnail
 * by useImageType and prefixes relative paths with ApiEndpoints.fileUrl. getCharge scales the
 * stored fee down by 100.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;

import java.io.Serializable;
import java.util.List;

/**
 * 精英信息bean
 */
public class EliteInfo implements Serializable{

    /**
     * Used in two ways: matched against the current user id to decide whether to show an unmasked
     * real name, and shown as "ID:" plus this value when no name is available.
     */
    private int uId;
    private float star;

    public int getUseImageType() {
        return useImageType;
    }

    public void setUseImageType(int useImageType) {
        this.useImageType = useImageType;
    }

    /**
     * Picks the image source in getMainAvatarThubmnail: 0 selects avatar and any other value
     * selects thumbnail.
     */
    private int useImageType;
    private Media av;
    private int seniority;
    /**
     * Set only through setFirst; nothing here computes it from list position.
     */
    private boolean isFirst = false;//是否为第一个
    private String nickName;
    private String signature;
    private String avatar;
    private String fontColor;
    private String backgroundColor;
    private String location;
    private String program;
    private String resume;
    private String featuredLabel;
    private int type;
    private String phoneNumber;
    private int gender;
    private String realName;
    private int professionId;
    private int lawyerId;
    private String professionName;//专业领域名称
    private int verifiedType;//认证类型
    private int verifiedStatus;//认证状态，2为已认证
    private String thumbnail;
    private String company;
    private int recommendId;//推荐id
    private String cloumnId;//专栏id
    private String recommendEndDate;//推荐结束日期
    private String recommendStartDate;//推荐开始日期
    /**
     * Stored exactly as setCharge receives it. Only the getter divides by 100.
     */
    private int charge;//律师收费标准
    private int status;//审核状态
    private int create_uid;
    private int updated;
    private int created;
    private List<String> callListText;//问题引导列表字符串
    private int onlineState;
    private String description;
    private String lawTagId;//标签id
    private String lawyerTagIds;
    private String lawyerTags;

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

    public String getLawTagId() {
        return lawTagId;
    }

    public void setLawTagId(String lawTagId) {
        this.lawTagId = lawTagId;
    }

    /**
     * A long, unlike the int seniority above. The two are stored separately and never derived from
     * each other.
     */
    private long seniorityDate;
    private int onlineSetState;//接听开关状态
    private int sortNo;

    private int consultDuration;//预估咨询时长
    private String birthday;//生日

    /**
     * Three start/end pairs held as plain Strings. Nothing here checks their format or that each
     * start comes before its end.
     */
    private String startTime1;
    private String endTime1;
    private String startTime2;
    private String endTime2;
    private String startTime3;
    private String endTime3;

    public int getConsultDuration() {
        return consultDuration;
    }

    public void setConsultDuration(int consultDuration) {
        this.consultDuration = consultDuration;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRecommendEndDate() {
        return recommendEndDate;
    }

    public String getRecommendStartDate() {
        return recommendStartDate;
    }

    public void setRecommendEndDate(String recommendEndDate) {
        this.recommendEndDate = recommendEndDate;
    }

    public void setRecommendStartDate(String recommendStartDate) {
        this.recommendStartDate = recommendStartDate;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public String getCloumnId() {
        return cloumnId;
    }

    public void setCloumnId(String cloumnId) {
        this.cloumnId = cloumnId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public int getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(int lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public List<String> getCallListText() {
        return callListText;
    }

    /**
     * Integer division truncates the result, for example 12345 becomes 123 and 99 becomes 0.
     * getCharge and setCharge are therefore not inverses: setCharge(getCharge()) shrinks the
     * stored value about a hundredfold.
     */
    public int getCharge() {
        return charge / 100;//转为元
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCallListText(List<String> callListText) {
        this.callListText = callListText;
    }

    /**
     * Takes the undivided value, the same scale that getCharge later divides by 100.
     */
    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }


    /**
     * Returns the chosen image path as a full address. A value that is blank according to
     * StringUtils.isBlank comes back unchanged, null included. A value starting with "http" (which
     * also covers "https") is kept as is. Anything else gets ApiEndpoints.fileUrl prepended, for
     * example "img/a.png" becomes fileUrl + "img/a.png".
     */
    public String getMainAvatarThubmnail(){
        if(useImageType == 0){
            // The blank check comes first so that startsWith is never called on a null avatar.
            return  !StringUtils.isBlank(avatar)?avatar.startsWith("http")?avatar:(ApiEndpoints.fileUrl+avatar):avatar;
        }else{
            // Same rule as above, applied to thumbnail for any useImageType other than 0.
            return !StringUtils.isBlank(thumbnail)?thumbnail.startsWith("http")?thumbnail:(ApiEndpoints.fileUrl+thumbnail):thumbnail;
        }
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    //创建人id
    public int getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(int create_uid) {
        this.create_uid = create_uid;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * Picks a display name. If realName is non-empty and professionId equals
     * DeviceUtil.getCurrentProfessionId(), the name is masked unless the signed-in user is this
     * elite. If the profession ids differ, the full realName is returned. With no realName, the
     * result falls back to nickName, then to "ID:" plus uId.
     */
    public String getRealName() {
        if(!TextUtils.isEmpty(realName)) {
            if(DeviceUtil.getCurrentProfessionId()==getProfessionId()) {
                // The current user id must be above 0 and equal uId. A signed-out value of 0
                // therefore never matches, even when uId is 0.
                if(AppSessionManager.getInstance().getCurrentUserId()>0&&AppSessionManager.getInstance().getCurrentUserId()==uId){
                    return realName;
                }else{
                    // The switch keys on length minus one and keeps only the first character.
                    // Lengths 1, 2 and 3 get 0, 1 and 2 stars; length 4 or more always gets three.
                    // For example, a five-character name becomes its first character followed by
                    // "***".
                    switch (realName.length()-1){
                        case 0:
                            return realName.substring(0, 1);
                        case 1:
                            return realName.substring(0, 1)+"*";
                        case 2:
                            return realName.substring(0, 1)+"**";
                        default:
                            return realName.substring(0, 1)+"***";
                    }
                }
            }else{
                return realName;
            }
        }else{
            // Reached only when realName is null or empty; TextUtils.isEmpty treats both the same
            // way.
            if (!TextUtils.isEmpty(nickName)){
                return nickName;
            }else{
                return "ID:"+uId;
            }
        }
    }

    /**
     * The display name depends on verification. An unverified elite shows nickName or "ID:" plus
     * uId. A verified one runs the same real-name rules as getRealName, so it may show a masked
     * real name in place of the nickname. The masking branch is duplicated from getRealName, so a
     * change to one must be made in both.
     */
    public String getNickName() {
        // An unverified profile never exposes realName, masked or not.
        if(!isChecked()){
            if(!TextUtils.isEmpty(nickName)) {
                return nickName;
            }else{
                return "ID:"+uId;
            }
        }
        // From here the logic mirrors getRealName step for step, including the star counts.
        if(!TextUtils.isEmpty(realName)) {
            if(DeviceUtil.getCurrentProfessionId()==getProfessionId()) {
                if(AppSessionManager.getInstance().getCurrentUserId()>0&&AppSessionManager.getInstance().getCurrentUserId()==uId){
                    return realName;
                }else{
                    switch (realName.length()-1){
                        case 0:
                            return realName.substring(0, 1);
                        case 1:
                            return realName.substring(0, 1)+"*";
                        case 2:
                            return realName.substring(0, 1)+"**";
                        default:
                            return realName.substring(0, 1)+"***";
                    }
                }
            }else{
                return realName;
            }
        }else{
            if (!TextUtils.isEmpty(nickName)){
                return nickName;
            }else{
                return "ID:"+uId;
            }
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Never returns null. A null or empty location, or the unselected placeholder "请选择", all
     * become an empty string, so callers can show the result directly.
     */
    public String getLocation() {
        if(!TextUtils.isEmpty(location)) {
            // Compared with equals, so the placeholder must match exactly; surrounding spaces
            // would let it through.
            if (location.equals("请选择"))
                return "";
            else return location;
        }else{
            return "";
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getFeaturedLabel() {
        return featuredLabel;
    }

    public void setFeaturedLabel(String featuredLabel) {
        this.featuredLabel = featuredLabel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSeniority() {
        return seniority;
    }

    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public long getSeniorityDate() {
        return seniorityDate;
    }

    public void setSeniorityDate(long seniorityDate) {
        this.seniorityDate = seniorityDate;
    }

    public int getOnlineSetState() {
        return onlineSetState;
    }

    public void setOnlineSetState(int onlineSetState) {
        this.onlineSetState = onlineSetState;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public Media getAv() {
        return av;
    }

    public void setAv(Media av) {
        this.av = av;
    }

    /**
     * Only the value 2 counts as verified; every other status, including the default 0, returns
     * false. getNickName uses this test to decide whether realName may be shown.
     */
    public boolean isChecked() {
        return verifiedStatus == 2;

    }


    public String getStartTime1() {
        return startTime1;
    }

    public void setStartTime1(String startTime1) {
        this.startTime1 = startTime1;
    }

    public String getEndTime1() {
        return endTime1;
    }

    public void setEndTime1(String endTime1) {
        this.endTime1 = endTime1;
    }

    public String getStartTime2() {
        return startTime2;
    }

    public void setStartTime2(String startTime2) {
        this.startTime2 = startTime2;
    }

    public String getEndTime2() {
        return endTime2;
    }

    public void setEndTime2(String endTime2) {
        this.endTime2 = endTime2;
    }

    public String getStartTime3() {
        return startTime3;
    }

    public void setStartTime3(String startTime3) {
        this.startTime3 = startTime3;
    }

    public String getEndTime3() {
        return endTime3;
    }

    public void setEndTime3(String endTime3) {
        this.endTime3 = endTime3;
    }

    /**
     * Held by reference with no logic; it may be null when no order is attached.
     */
    private BillOrderInfo billOrder;

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public void setBillOrder(BillOrderInfo billOrder) {
        this.billOrder = billOrder;
    }

}
