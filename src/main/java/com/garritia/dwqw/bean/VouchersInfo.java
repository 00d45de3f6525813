/*
 * One page of Vouchers with a page number, a long page time and a total count; getCouponList
 * returns the stored list itself, so changing it changes this object's data.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class VouchersInfo {
	
	private ArrayList<Vouchers> couponList;
	private int pageNum;
	private long pageTime;
	private int totalCount;
	
	public ArrayList<Vouchers> getCouponList() {
		return couponList;
	}
	public int getPageNum() {
		return pageNum;
	}
	public long getPageTime() {
		return pageTime;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setCouponList(ArrayList<Vouchers> couponList) {
		this.couponList = couponList;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
