/*
 * Mutable push message holding a title, body text and action URL. Every field has a setter, so an
 * instance can also be put together in code.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 推送消息
 */
public class NotificationPMsg implements Serializable {
    private String title;
    private String msg;
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
