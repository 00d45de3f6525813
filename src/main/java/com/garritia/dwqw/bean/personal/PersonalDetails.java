/*
 * Holds one personal profile entry: a display name, its content, the field name it maps to and an
 * int display type. Only content can change after construction.
 */
package com.garritia.dwqw.bean.personal;

import java.io.Serializable;

/**
 * 个人资料条目（名称、内容、字段名、展示类型）
 */
public class PersonalDetails implements Serializable {
    private String name;
    private String content;
    private String columnName;
    private int type;
    private String description;

    /**
     * description is not set here and stays null unless it is filled another way.
     */
    public PersonalDetails(String name, String content, String columnName, int type) {
        this.name = name;
        this.content = content;
        this.columnName = columnName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
