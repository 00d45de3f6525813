/*
 * Wraps one page of PersonalShow entries with the page number, a long page value and a total
 * count, all changed only through the setters.
 */
package com.garritia.dwqw.bean.personal;

import java.io.Serializable;
import java.util.List;

public class PersonalShowList implements Serializable{
    /**
     * The three counters start at an explicit 0, which matches Java's default. The list starts
     * null, so callers must check it before iterating.
     */
    private int pageNum = 0;
    private long pageTime = 0;
    private List<PersonalShow> personalShowList;
    private int totalCount = 0;

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public List<PersonalShow> getPersonalShowList() {
        return personalShowList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setPersonalShowList(List<PersonalShow> personalShowList) {
        this.personalShowList = personalShowList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
