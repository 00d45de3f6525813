/*
 * Pairs an int type with the User to present; both can only be read.
 */
package com.garritia.dwqw.bean.question;

import com.garritia.dwqw.bean.User;

import java.io.Serializable;

/**
 * 发布问题后推荐的用户（type 1 律师卡片，其他为冠军卡片）
 */
public class PostUserInfo implements Serializable {
    private int type;
    private User user;

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }
}
