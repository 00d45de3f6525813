/*
 * A single mixed row type whose type field picks which group of fields is filled; the four codes
 * run from banner user to plain media. User rows carry one user or a user list with its total and
 * a show-more flag. Media rows carry one media, an issue list or an av list, each with its total,
 * and the paging fields sit beside them. Nothing here checks that type and the filled fields
 * agree, so readers must branch on getType before reading any group.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class UserAndPlay {
    /**
     * The four type codes are plain ints; a fresh object has type 0, which matches none of them
     * until setType is called.
     */
    public final static int TYPE_BANNER_USER = 1;
    public final static int TYPE_BANNER_MEDIA = 2;
    public final static int TYPE_USER = 3;
    public final static int TYPE_MEDIA = 4;

    private int type;

    private User user;

    private List<User> userList;
    private int userTotal;
    //是否显示查看更多用户按钮
    private boolean isUserMoreShow;


    private Media media;

    private List<Issue> issueList;
    private int issueTotal;

    private List<Media> avList;
    private int avTotal;
    //是否显示查看更多视频按钮
    private boolean isAVMoreShow;

    private Issue issue;

    /**
     * Paging values for the lists: pageNum and totalCount are ints while pageTime is a long.
     */
    private int totalCount;
    private int pageNum;
    private long pageTime;

    public List<Media> getAvList() {
        return avList;
    }

    public int getAvTotal() {
        return avTotal;
    }

    public Issue getIssue() {
        return issue;
    }

    public List<Issue> getIssueList() {
        return issueList;
    }

    public int getIssueTotal() {
        return issueTotal;
    }

    public Media getMedia() {
        return media;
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

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public List<User> getUserList() {
        return userList;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public boolean isAVMoreShow() {
        return isAVMoreShow;
    }

    public boolean isUserMoreShow() {
        return isUserMoreShow;
    }

    /**
     * The setter drops the is prefix, so setAVMoreShow and isAVMoreShow form the accessor pair for
     * the isAVMoreShow field; setUserMoreShow works the same way.
     */
    public void setAVMoreShow(boolean AVMoreShow) {
        isAVMoreShow = AVMoreShow;
    }

    public void setAvList(List<Media> avList) {
        this.avList = avList;
    }

    public void setAvTotal(int avTotal) {
        this.avTotal = avTotal;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setIssueList(List<Issue> issueList) {
        this.issueList = issueList;
    }

    public void setIssueTotal(int issueTotal) {
        this.issueTotal = issueTotal;
    }

    public void setMedia(Media media) {
        this.media = media;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public void setUserMoreShow(boolean userMoreShow) {
        isUserMoreShow = userMoreShow;
    }

    public void setUserTotal(int userTotal) {
        this.userTotal = userTotal;
    }
}
