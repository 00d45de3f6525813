/*
 * Holds a reference to a published video: its ID, its cover image URL and the User who published
 * it.
 */
package com.garritia.dwqw.bean.message;

import com.garritia.dwqw.bean.User;

public class MessageChild {
    private int avId;//int视频id
    private String coverUrl;//String 资源封面
    private User user;//User发布者信息

    public int getAvId() {
        return avId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public User getUser() {
        return user;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
