/*
 * Read-only banner record: an int type, two cover image URLs and an action URL, all filled from
 * outside since there are no setters.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 横幅（type 1 打开用户页，其他打开网页）
 */
public class Banner implements Serializable {
    private int type;
    private String coverUrl;
    private String fitCoverUrl;
    private String actionUrl;

    public int getType() {
        return type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFitCoverUrl() {
        return fitCoverUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
