/*
 * Holds two id and name pairs, tagId with tagName and lawTagId with lawTag, behind plain getters
 * and setters; it is Serializable with no declared serialVersionUID, so its serial form follows
 * the class shape.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class SaveLawyerInfo implements Serializable {

    private int tagId;
    private String tagName;
    private int lawTagId;
    private String lawTag;

    public String getLawTag() {
        return lawTag;
    }

    public int getLawTagId() {
        return lawTagId;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setLawTag(String lawTag) {
        this.lawTag = lawTag;
    }

    public void setLawTagId(int lawTagId) {
        this.lawTagId = lawTagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
