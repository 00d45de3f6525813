/*
 * One row of a lawyer's tag and comment area, where type 0 marks a tag row and type 1 a comment
 * row. A row holds either a plain string tag list or a single lawyer comment. Separate LawyerTag
 * and comment lists, with total, page number and page time, sit alongside for paged data.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoTagAndComment implements Serializable {
    /**
     * TYPE_TAG equals 0, the default for an int field, so a row whose type was never set reads as
     * a tag row.
     */
    public static final int TYPE_TAG = 0;
    public static final int TYPE_COMMENT = 1;

    private int type;

    /**
     * tagList holds plain strings while lawTagList holds LawyerTag objects; the two are set and
     * read independently.
     */
    private ArrayList<String> tagList;
    private UserInfoLawyerComment userInfoLawyerComment;

    private ArrayList<LawyerTag> lawTagList;
    private ArrayList<UserInfoLawyerComment> lawyerCommentList;

    private int totalCount;
    private int pageNum;
    private long pageTime;

    public ArrayList<LawyerTag> getLawTagList() {
        return lawTagList;
    }

    public ArrayList<UserInfoLawyerComment> getLawyerCommentList() {
        return lawyerCommentList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public UserInfoLawyerComment getUserInfoLawyerComment() {
        return userInfoLawyerComment;
    }

    public void setLawTagList(ArrayList<LawyerTag> lawTagList) {
        this.lawTagList = lawTagList;
    }

    public void setLawyerCommentList(ArrayList<UserInfoLawyerComment> lawyerCommentList) {
        this.lawyerCommentList = lawyerCommentList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfoLawyerComment(UserInfoLawyerComment userInfoLawyerComment) {
        this.userInfoLawyerComment = userInfoLawyerComment;
    }
}
