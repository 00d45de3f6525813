/*
 * One income or expense record: ids for the record, user, order, tag and profession, their display
 * names, record and money types, timestamps and status. getMoney and getFrozen divide the stored
 * double by 100, while all other getters return fields unchanged. Setters take the unscaled value,
 * so setMoney(1250) reads back as 12.5. Copying with setMoney(getMoney()) divides a second time.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 收入和支出实体类
 */

public class IncomeAndExpenditure implements Serializable {

	
	private int arId;
	private long uId;
	private int orderId;
	private int tagId;
	private String tagName;
	private int recordType;
	private double money;
	private int moneyType;
	private double frozen;
	/**
	 * created is a long, while updated is an int. They have different ranges and are not converted
	 * into each other.
	 */
	private long created;
	private int updated;
	private int status;
	private int professionId;
	private String professionName;
	private String recordName;
	
	public int getArId() {
		return arId;
	}
	public void setArId(int arId) {
		this.arId = arId;
	}
	public long getuId() {
		return uId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getRecordType() {
		return recordType;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	/**
	 * Double division keeps the fraction: a stored 1250.0 returns 12.5, and 99.0 returns 0.99.
	 */
	public double getMoney() {
		return money/100d;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public int getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}
	/**
	 * Uses the same /100 scale as getMoney: a stored 300.0 returns 3.0. setFrozen expects the raw,
	 * unscaled value.
	 */
	public double getFrozen() {
		return frozen/100d;
	}
	public void setFrozen(double frozen) {
		this.frozen = frozen;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public int getUpdated() {
		return updated;
	}
	public void setUpdated(int updated) {
		this.updated = updated;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getProfessionId() {
		return professionId;
	}
	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}
	public String getProfessionName() {
		return professionName;
	}
	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}
	public String getRecordName() {
		return recordName;
	}
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}
	
}
