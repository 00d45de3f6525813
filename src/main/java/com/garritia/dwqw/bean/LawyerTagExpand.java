/*
 * Serializable holder of one tag's id, name and default order number, with plain getters and
 * setters; it carries a subset of the fields of LawyerTag but has no link to it.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 标签条件
 */
public class LawyerTagExpand implements Serializable{

    private static final long serialVersionUID = 6868444404861223015L;

    private int tagId;//标签ID
    private String tagName;//标签名称
    private int tagOrder;//	标签默认排序号

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }
}
