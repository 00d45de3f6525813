/*
 * Pairs two User objects, lawyer and user, with two counters. Both sides share the same User type,
 * and the counters read 0 until set.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class Favorite implements Serializable {
    private User lawyer;
    private User user;
    /**
     * Independent of connectSuccessNum. Neither count is derived from or checked against the
     * other.
     */
    private int directConnectedNum;
    private int connectSuccessNum;

    public int getConnectSuccessNum() {
        return connectSuccessNum;
    }

    public int getDirectConnectedNum() {
        return directConnectedNum;
    }

    public User getLawyer() {
        return lawyer;
    }

    public User getUser() {
        return user;
    }

    public void setConnectSuccessNum(int connectSuccessNum) {
        this.connectSuccessNum = connectSuccessNum;
    }

    public void setDirectConnectedNum(int directConnectedNum) {
        this.directConnectedNum = directConnectedNum;
    }

    public void setLawyer(User lawyer) {
        this.lawyer = lawyer;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
