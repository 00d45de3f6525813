/*
 * A serializable tree node for a filter picker: each node holds a display name, a selected flag
 * that starts false, and a list of child nodes of the same type, so a hierarchy is built by
 * nesting lists. No code here links a parent's selection to its children; each flag changes only
 * through its own setter.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选的实体类
 */

public class FilterCityEntity implements Serializable {

    private static final long serialVersionUID = 6868444404861192012L;

    //名字
    private String name;

    //是否选中
    private boolean isSelected = false;

    //下级列表
    private List<FilterCityEntity> list;

    /**
     * The selected flag is not set here and stays false; the child list may be null for a leaf
     * node.
     */
    public FilterCityEntity(String name, List<FilterCityEntity> list) {
        this.name = name;
        this.list = list;
    }

    public List<FilterCityEntity> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setList(List<FilterCityEntity> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // The list's own toString calls this method on each child, so the output covers the whole
        // subtree.
        return "FilterCityEntity{" +
                "name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", list=" + list +
                '}';
    }
}
