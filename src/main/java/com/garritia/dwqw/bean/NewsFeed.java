/*
 * A serializable message record with an int type, content and detail text, a creation value,
 * sender and receiver ids, and an action url. It has getters and setters only, with no logic.
 * MainPageData holds a list of these in its newsFeedList field.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class NewsFeed implements Serializable{

    /**
     * This class has its own fixed id, so changing the number stops earlier serialized instances
     * from loading.
     */
    private static final long serialVersionUID = 6868444404861282015L;

    /**
     * No type constants are defined in this class, and setType accepts any int.
     */
    private int type;

    private String content;

    private long created;

    /**
     * Sender and receiver ids are int here, while NotificationMsg stores the same kinds of ids as
     * long.
     */
    private int senderUid;

    private int receiverUid;

    private String detail;

    private String actionUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getDetail() {
        return detail;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getType() {
        return type;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
