/*
 * Carries one page of favorites in two ArrayList<Favorite> fields plus pageNum, pageTime and
 * totalCount. Unlike Favorite, it does not implement Serializable. Either list can stay null when
 * the response fills only the other.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class FavoriteInfo {

    /**
     * Declared as the concrete ArrayList type, so setters accept only an ArrayList, not any List.
     */
    private ArrayList<Favorite> lawyerUsersList;
    private ArrayList<Favorite> favoriteList;
    private int pageNum;
    /**
     * A long here, unlike the int pageTime in ContentMediaInfo.
     */
    private long pageTime;
    private int totalCount;

    public ArrayList<Favorite> getFavoriteList() {
        return favoriteList;
    }

    public ArrayList<Favorite> getLawyerUsersList() {
        return lawyerUsersList;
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

    public void setFavoriteList(ArrayList<Favorite> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public void setLawyerUsersList(ArrayList<Favorite> lawyerUsersList) {
        this.lawyerUsersList = lawyerUsersList;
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
