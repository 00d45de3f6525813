/*
 * Mutable option with display text and a selected flag that a list can toggle; select starts
 * false.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 年龄层次选项
 */
public class BirthdayBean implements Serializable {
    private String content;
    private boolean select;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
