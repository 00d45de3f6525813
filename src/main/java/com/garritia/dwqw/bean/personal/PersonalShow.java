/*
 * Carries one personal show entry: its text, owner and id, the int fields created, updated and
 * deletedAt, and pictures in three separate forms. All members are plain getters and setters with
 * no checks, so nothing keeps picture, pictureList and stringPicture consistent with one another.
 */
package com.garritia.dwqw.bean.personal;

import com.garritia.baseframe.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class PersonalShow implements Serializable{

    private String content;
    private int created;
    private int deletedAt;
    /**
     * A single string, an ImageInfo list and a string list all describe pictures. Setting one
     * leaves the others unchanged, so a caller filling this object must set each form it expects
     * to read.
     */
    private String picture;
    private List<ImageInfo> pictureList;
    private int showId;
    private int uId;
    private int updated;
    private List<String> stringPicture;

    public String getContent() {
        return content;
    }

    public int getCreated() {
        return created;
    }

    public int getDeletedAt() {
        return deletedAt;
    }

    public String getPicture() {
        return picture;
    }

    public List<ImageInfo> getPictureList() {
        return pictureList;
    }

    public int getShowId() {
        return showId;
    }

    public List<String> getStringPicture() {
        return stringPicture;
    }

    public int getUpdated() {
        return updated;
    }

    /**
     * The accessor names keep the lowercase u from the field name uId.
     */
    public int getuId() {
        return uId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictureList(List<ImageInfo> pictureList) {
        this.pictureList = pictureList;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setStringPicture(List<String> stringPicture) {
        this.stringPicture = stringPicture;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

}
