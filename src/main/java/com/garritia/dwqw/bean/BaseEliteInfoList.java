/*
 * Serializable wrapper whose single field holds a list of EliteInfoList entries under the name
 * structuredConfigInfoList.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class BaseEliteInfoList implements Serializable{
    private List<EliteInfoList> structuredConfigInfoList;

    public List<EliteInfoList> getStructuredConfigInfoList() {
        return structuredConfigInfoList;
    }

    public void setStructuredConfigInfoList(List<EliteInfoList> structuredConfigInfoList) {
        this.structuredConfigInfoList = structuredConfigInfoList;
    }
}
