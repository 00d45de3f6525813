/*
 * Holds one page of TextComment entries along with its page number, a long page time and the total
 * count, and stores only what its setters are given.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class TextCommentInfo {
	/**
	 * Null until setCommentList runs; the getter hands back this same list rather than a copy.
	 */
	private ArrayList<TextComment> commentList;
	private int pageNum;
	private long pageTime;
	private int totalCount;
	
	public ArrayList<TextComment> getCommentList() {
		return commentList;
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
	public void setCommentList(ArrayList<TextComment> commentList) {
		this.commentList = commentList;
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
