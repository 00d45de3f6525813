/*
 * Plain serializable holder for one page of issue data: paging values (pageTime, pageNum,
 * totalCount), a list of issues, a list of news feeds, a single issue, a text and two int flags.
 * Every accessor reads or writes one field without checks, and the int constants give the row
 * styles meant for type123.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IssueList implements Serializable{
    /**
     * The TYPE_ constants run from 1 to 6 and are all distinct, so a switch on type123 can tell
     * them apart, while the field's default of 0 matches none of them.
     */
    public static final int TYPE_LIST_NORMAL = 1;//展示默认的样式
    public static final int TYPE_BANNER = 2;//广告的样式
    public static final int TYPE_LIST_HEARD = 3; // 展示默认的顶部样式，带有了加号的样式
    public static final int TYPE_LIST_LAWYER = 4;
    public static final int TYPE_EMPTY = 5; //发布按钮置空
    public static final int TYPE_LIST_HEARD_TWO = 6; // 展示默认的顶部样式，带有了加号的样式,位置在第二个位置
    private long pageTime;
    private int pageNum;
    private int totalCount;
    /**
     * Typed as ArrayList rather than List, so setIssueList only accepts an ArrayList, and
     * getIssueList hands back the same reference the setter stored.
     */
    private ArrayList<Issue> issueList;
    private List<NewsFeed> newsFeedList;
    private int type123; //默认0，  1，表示默认样式； 2，表示广告的样式
    private int isHasRed;//	为0时无内容，为1时有内容
    /**
     * A single issue kept beside issueList; nothing in this class links the two.
     */
    private Issue issue;
    private String content;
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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<Issue> getIssueList() {
        return issueList;
    }

    public void setIssueList(ArrayList<Issue> issueList) {
        this.issueList = issueList;
    }

    public List<NewsFeed> getNewsFeedList() {
        return newsFeedList;
    }

    public int getIsHasRed() {
        return isHasRed;
    }

    public void setIsHasRed(int isHasRed) {
        this.isHasRed = isHasRed;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setNewsFeedList(List<NewsFeed> newsFeedList) {
        this.newsFeedList = newsFeedList;
    }

    public int getType123() {
        return type123;
    }

    public void setType123(int type123) {
        this.type123 = type123;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
