/*
 * Filter option with a fixed id and name; only the selected flag can change after construction,
 * through setIsSelect.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 筛选项
 */
public class FilterCategoryData implements Serializable {
    private int id;
    private String name;
    private boolean isSelect;

    public FilterCategoryData(int id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
