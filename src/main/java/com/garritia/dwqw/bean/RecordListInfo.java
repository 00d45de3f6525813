/*
 * Wraps a list of RecordList entries with an unread count; the list field shares its name with the
 * element type, and the setter stores the given list without copying it.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordListInfo implements Serializable{

    private int unReadCount;

    private ArrayList<RecordList> RecordList;

    public ArrayList<RecordList> getRecordList() {
        return RecordList;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setRecordList(ArrayList<RecordList> recordList) {
        RecordList = recordList;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
