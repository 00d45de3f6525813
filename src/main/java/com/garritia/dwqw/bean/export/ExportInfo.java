/*
 * Serializable profile of one user, with display rules built into several getters. getNickName and
 * getRealName make the same choice: the full real name for the signed-in user, a masked form for
 * anyone else when DeviceUtil's profession type matches professionId, and otherwise the nickname
 * or an "ID:" fallback. Their results therefore depend on AppSessionManager and DeviceUtil state
 * at the moment of the call. Money-like getters scale stored values by 1/100, and equals and
 * hashCode use only uId, so two instances with the same uId count as one in sets and maps.
 */
package com.garritia.dwqw.bean.export;

import android.text.TextUtils;

import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;

import java.io.Serializable;

public class ExportInfo implements Serializable {
	/**
	 * 认证通过
	 */
	public static final int CHECKED = 2;

	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6868444404861282015L;

	private String avatar;
	private String resume;
	private String professionName;
	private int professionId;
	private long uId;
	private String nickName;
	private String realName;
	private String tags;
	private String tagIds;
	private String lawyerTags;
	private String lawyerTagIds;
	private int gender;
	private String sigName;
	private double star;
	private String company;
	private String phoneNumber;
	private String signature;
	private String fontColor;
	private String backgroundColor;
	private double frozen;
	private int seniority;// 职业年份
	private long seniorityDate;// 职业年份,时间格式;
	private int charge;  //收费标准
	private int consultDuration; //咨询时长
	private String birthday;
	private int isFollowed;
	private int verifiedStatus; // 认证状态
	private String location;
	private int verifiedType;// 认证类型
	
	private BillOrderInfo billOrder;

	private String featuredLabel;  //推荐标签

	public BillOrderInfo getBillOrder() {
		return billOrder;
	}

	public void setBillOrder(BillOrderInfo billOrder) {
		this.billOrder = billOrder;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getResume() {
		return resume;
	}

	public String getProfessionName() {
		return professionName;
	}

	public int getProfessionId() {
		return professionId;
	}

	public long getuId() {
		return uId;
	}

	public String getNickName() {
		// Order of precedence: a non-empty realName is handled first; a non-empty nickName applies
		// only when realName is empty; and with both empty the result is "ID:" plus uId, for
		// example "ID:1024".
		if(!TextUtils.isEmpty(realName)) {
			// When the device's profession type differs from professionId, nickName is returned as
			// is, even if it is empty or null, because the realName branch has already been taken.
			if(DeviceUtil.getProfessionType() == getProfessionId()) {
				// The > 0 test stops a current user id of 0 or below from matching, so a record
				// whose uId is 0 is still masked.
				if(AppSessionManager.getInstance().getCurrentUserId() > 0 && AppSessionManager.getInstance().getCurrentUserId() == uId) {
					return realName;
				} else {
					String name = "";
					// Masking keeps the first character and adds stars by length: 1 character
					// gives just that character, 2 gives one star, 3 gives two, and 4 or more
					// gives three. A 9-character name therefore becomes its first character plus
					// "***", which hides the real length.
					switch (realName.length() - 1) {
						case 0:
							name = realName.substring(0, 1);
							break;
						case 1:
							name = realName.substring(0, 1) + "*";
							break;
						case 2:
							name = realName.substring(0, 1) + "**";
							break;
						default:
							name = realName.substring(0, 1) + "***";
							break;
					}
					return name;
				}
			} else {
				return nickName;
			}
		} else if(!TextUtils.isEmpty(nickName)) {
			return nickName;
		} else {
			return "ID:" + uId;
		}
	}

	/**
	 * Same branches and masking as getNickName, so for any user other than the signed-in one this
	 * returns the masked form, or nickName when the profession types differ, rather than the
	 * stored realName.
	 */
	public String getRealName() {
		if(!TextUtils.isEmpty(realName)) {
			if(DeviceUtil.getProfessionType() == getProfessionId()) {
				if(AppSessionManager.getInstance().getCurrentUserId() > 0 && AppSessionManager.getInstance().getCurrentUserId() == uId) {
					return realName;
				} else {
					String name = "";
					switch (realName.length() - 1) {
						case 0:
							name = realName.substring(0, 1);
							break;
						case 1:
							name = realName.substring(0, 1) + "*";
							break;
						case 2:
							name = realName.substring(0, 1) + "**";
							break;
						default:
							name = realName.substring(0, 1) + "***";
							break;
					}
					return name;
				}
			} else {
				return nickName;
			}
		} else if(!TextUtils.isEmpty(nickName)) {
			return nickName;
		} else {
			return "ID:" + uId;
		}
	}

	public String getTags() {
		// An empty or null tags value yields a fixed placeholder string instead; getTagsInLive
		// returns the raw value without that substitution.
		return !TextUtils.isEmpty(tags) ? tags : "未选取专业";
	}


	public String getTagsInLive() {
		return tags;
	}

	public String getTagIds() {
		return tagIds;
	}

	public String getLawyerTags() {
		return lawyerTags;
	}

	public String getLawyerTagIds() {
		return lawyerTagIds;
	}

	public int getGender() {
		return gender;
	}

	public String getSigName() {
		return sigName;
	}

	public double getStar() {
		return star;
	}

	public String getCompany() {
		return company;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSignature() {
		return signature;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * The stored double is divided by 100, so 1999 reads as 19.99.
	 */
	public double getFrozen() {
		return frozen/100;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}

	public void setLawyerTags(String lawyerTags) {
		this.lawyerTags = lawyerTags;
	}

	public void setLawyerTagIds(String lawyerTagIds) {
		this.lawyerTagIds = lawyerTagIds;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setSigName(String sigName) {
		this.sigName = sigName;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Stores the raw value; getFrozen applies the /100 on read.
	 */
	public void setFrozen(double frozen) {
		this.frozen = frozen;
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

	/**
	 * Integer division drops the fraction: a stored 1250 reads as 12, and 99 reads as 0.
	 */
	public int getCharge() {
		return charge/100;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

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

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	/**
	 * True only for exactly 1; 0, 2 or any other value gives false.
	 */
	public boolean isFollowed(){
		return getIsFollowed() == 1 ?  true:false;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing getClass rather than using instanceof means a subclass instance never equals
		// an ExportInfo, even when the uId is the same.
		if(o == null || o.getClass() != this.getClass()) return false;
		ExportInfo other = (ExportInfo)o;
		// Only uId is compared; every other field may differ.
		return other.getuId() == this.getuId();
	}

	public int getVerifiedStatus() {
		return verifiedStatus;
	}

	public void setVerifiedStatus(int verifiedStatus) {
		this.verifiedStatus = verifiedStatus;
	}

	/**
	 * True only when verifiedStatus equals CHECKED (2); verifiedType is not consulted.
	 */
	public boolean isChecked() {
		return verifiedStatus == CHECKED;
	}

	public String getLocation() {
		// A null or empty location, or one equal to the fixed prompt literal, reads as an empty
		// string, so this getter never returns null.
		if(!TextUtils.isEmpty(location)) {
			return location.equals("请选择") ? "" : location;
		} else {
			return "";
		}
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getVerifiedType() {
		return verifiedType;
	}

	public void setVerifiedType(int verifiedType) {
		this.verifiedType = verifiedType;
	}

	@Override
	public int hashCode() {
		// Casts the long uId to int, keeping its low 32 bits. Ids that differ only in the higher
		// bits share a hash, but equals still tells them apart, and equal objects always share a
		// hash.
		return (int)this.getuId();
	}

	public String getFeaturedLabel() {
		return featuredLabel;
	}

	public void setFeaturedLabel(String featuredLabel) {
		this.featuredLabel = featuredLabel;//推荐标签

	}
}
