/*
 * One page of transaction records with the total count, a page time and the page number. Each
 * value is stored as given, and the list stays null until it is set.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

/**
 * 收入和支出实体类
 */

public class IncomeAndExpenditureInfo {
	
	/**
	 * Each record's money getters already divide by 100. Code that sums this list should read them
	 * once and must not scale them again.
	 */
	private ArrayList<IncomeAndExpenditure> transactionRecordList;
	
	private int totalCount;
	private long pageTime;
	private int pageNum;
	public ArrayList<IncomeAndExpenditure> getTransactionRecordList() {
		return transactionRecordList;
	}
	public void setTransactionRecordList(ArrayList<IncomeAndExpenditure> transactionRecordList) {
		this.transactionRecordList = transactionRecordList;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public long getPageTime() {
		return pageTime;
	}
	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
