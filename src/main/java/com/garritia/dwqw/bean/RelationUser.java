/*
 * One type serves two shapes. A page fills userList and pageTime, while a row uses type and user;
 * type and user have setters so rows can be built in code.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝列表：一页用户，或列表中的一行（type 1 认证用户，2 横幅，3 其他用户）
 */
public class RelationUser implements Serializable {
    private int type;
    private User user;
    private List<User> userList;
    private long pageTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<User> getUserList() {
        return userList;
    }

    public long getPageTime() {
        return pageTime;
    }
}
