/*
 * Holds a single viewer count, an int that is 0 until set.
 */
package com.garritia.dwqw.bean;

public class WatchObject {
	private int watchPeopleNum;

	public int getWatchPeopleNum() {
		return watchPeopleNum;
	}

	public void setWatchPeopleNum(int watchPeopleNum) {
		this.watchPeopleNum = watchPeopleNum;
	}
}
