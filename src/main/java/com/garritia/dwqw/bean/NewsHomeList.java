/*
 * Wraps the server's news feed list. The getter returns the stored list itself, or null if it was
 * never filled.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息动态列表
 */
public class NewsHomeList implements Serializable {
    private List<NewsFeed> newsFeedList;

    public List<NewsFeed> getNewsFeedList() {
        return newsFeedList;
    }
}
