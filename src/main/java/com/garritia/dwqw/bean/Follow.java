/*
 * Read-only flag held as an int, defaulting to 0.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 关注状态（1 已关注）
 */
public class Follow implements Serializable {
    private int isFollowed;

    public int getIsFollowed() {
        return isFollowed;
    }
}
