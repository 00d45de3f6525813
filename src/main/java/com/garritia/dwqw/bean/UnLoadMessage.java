/*
 * Carries three unread counters: a total, one for issues and a plain count. Each is set from
 * outside, and none is derived from another here.
 */
package com.garritia.dwqw.bean;

public class UnLoadMessage {
	private int totalUnReadCount;
	private int issueUnReadNum;
	private int count;
	
	public int getCount() {
		return count;
	}
	public int getIssueUnReadNum() {
		return issueUnReadNum;
	}
	public int getTotalUnReadCount() {
		return totalUnReadCount;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setIssueUnReadNum(int issueUnReadNum) {
		this.issueUnReadNum = issueUnReadNum;
	}
	public void setTotalUnReadCount(int totalUnReadCount) {
		this.totalUnReadCount = totalUnReadCount;
	}
}
