/*
 * Serializable page holder that carries one batch of cover templates together with the paging
 * counters pageNum, pageTime and totalCount. It has no logic of its own, so whatever fills it
 * decides how the counters relate to the list.
 */
package com.garritia.dwqw.bean.covertemplate;

import java.io.Serializable;
import java.util.List;

public class CoverTemplateBaseList implements Serializable{

    private int pageNum;
    private int pageTime;
    private int totalCount;
    /**
     * Null until set; the getter hands back this same list object, so edits made through it change
     * this holder.
     */
    private List<CoverTemplateList> coverTemplateList;

    public List<CoverTemplateList> getCoverTemplateList() {
        return coverTemplateList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCoverTemplateList(List<CoverTemplateList> coverTemplateList) {
        this.coverTemplateList = coverTemplateList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(int pageTime) {
        this.pageTime = pageTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
