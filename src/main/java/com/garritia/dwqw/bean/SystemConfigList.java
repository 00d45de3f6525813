/*
 * Wraps an ArrayList of SystemConfig entries; the setter stores the given list itself, so later
 * changes to that list show through the getter.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:系统关联配置
 */
public class SystemConfigList implements Serializable {

    private ArrayList<SystemConfig> systemConfigList;

    public ArrayList<SystemConfig> getSystemConfigList() {
        return systemConfigList;
    }

    public void setSystemConfigList(ArrayList<SystemConfig> systemConfigList) {
        this.systemConfigList = systemConfigList;
    }
}
