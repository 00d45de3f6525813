/*
 * A notification message with content, an action url, sender and receiver ids, a type, an unread
 * count, a creation value, an id and the sending User. Every field is reached only through plain
 * accessors. The three TYPE_ constants name values for type, but nothing checks that type holds
 * one of them. The class is Serializable without an explicit serialVersionUID, so the runtime
 * derives the id from the class structure.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class NotificationMsg implements Serializable{

    /**
     * The type values start at 0, so an instance whose type was never set reads as
     * TYPE_DISMISS_DIRECT_CALL rather than as unset.
     */
    public static final int TYPE_DISMISS_DIRECT_CALL = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_EMPTY = 2;

    private String content;

    private String actionUrl;

    private long senderUid;

    private long receiverUid;

    private int type;

    private int unReadCount;

    private long created;

    /**
     * The accessors for mId are named getmId and setmId, keeping the lowercase m from the field
     * name.
     */
    private long mId;
    /**
     * sender holds the full User while senderUid holds only an id. Each is set by its own setter,
     * and nothing keeps the two in step.
     */
    private User sender;


    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public long getReceiverUid() {
        return receiverUid;
    }

    public User getSender() {
        return sender;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public int getType() {
        return type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public long getmId() {
        return mId;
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

    public void setReceiverUid(long receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }
}
