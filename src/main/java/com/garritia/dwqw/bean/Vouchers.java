/*
 * A single coupon record with its id, use id, dates, amounts, type, state, owner and phone number.
 * Amounts are stored in hundredths and the getters divide by 100, so setters and getters use
 * different units. Created, expiration and updated values are ints, not longs.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class Vouchers implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored coupons be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6868444004861342012L;
	private int couponId;
	private String couponUuid;// 使用的ID
	private int created;// 创建日期
	private int expirationDate;// 失效日期
	private int expirationDay;// 失效天数
	private double money;// 金额、面额
	private int period;// 时长
	private String phoneNumber;// 手机号码
	private double remainMoney;//剩余面额
	private int state;//优惠券状态
	private String typeName;//优惠券名称
	private int type;//优惠劵类型
	private long uId;//用户
	private int updated;//更新时间
	
	public int getCouponId() {
		return couponId;
	}
	public String getCouponUuid() {
		return couponUuid;
	}
	public int getCreated() {
		return created;
	}
	public int getExpirationDate() {
		return expirationDate;
	}
	public int getExpirationDay() {
		return expirationDay;
	}
	public double getMoney() {
		// Divides by 100.0, so a stored 1550 returns 15.5; passing that result back to setMoney
		// would shrink it a hundredfold.
		return money/100.0;
	}
	public int getPeriod() {
		return period;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public double getRemainMoney() {
		// Same scaling as getMoney: a stored 500 comes back as 5.0.
		return remainMoney/100.0;
	}
	public int getState() {
		return state;
	}
	public int getType() {
		return type;
	}
	public String getTypeName() {
		return typeName;
	}
	public long getUId() {
		return uId;
	}
	public int getUpdated() {
		return updated;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public void setCouponUuid(String couponUuid) {
		this.couponUuid = couponUuid;
	}
	public void setCreated(int created) {
		this.created = created;
	}
	public void setExpirationDate(int expirationDate) {
		this.expirationDate = expirationDate;
	}
	public void setExpirationDay(int expirationDay) {
		this.expirationDay = expirationDay;
	}
	/**
	 * Takes the raw hundredths value, not the unit amount that getMoney returns.
	 */
	public void setMoney(double money) {
		this.money = money;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setRemainMoney(double remainMoney) {
		this.remainMoney = remainMoney;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setUId(long uId) {
		this.uId = uId;
	}
	public void setUpdated(int updated) {
		this.updated = updated;
	}
	
}
