/*
 * Serializable pair of LawyerTag lists, lawTagList and lawyerTagList, each stored and returned by
 * reference with no null checks; because LawyerTag can hold children, each entry may carry its own
 * sub-list.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表
 */
public class LawyertagList implements Serializable {

	private static final long serialVersionUID = 6868444404861223015L;
	private List<LawyerTag> lawTagList;                                                        //父标签列表
	private List<LawyerTag> lawyerTagList;                                                            //律师attach


	public List<LawyerTag> getLawTagList() {
		return lawTagList;
	}

	public List<LawyerTag> getLawyerTagList() {
		return lawyerTagList;
	}


	public void setLawTagList(List<LawyerTag> lawTagList) {
		this.lawTagList = lawTagList;
	}

	public void setLawyerTagList(List<LawyerTag> lawyerTagList) {
		this.lawyerTagList = lawyerTagList;
	}

}
