/*
 * Holds a group record: ids for the group, an issue, the sender and the receiver, a name, int
 * status and type codes, and created and updated values. These are read and written only through
 * plain accessors.
 */
package com.garritia.dwqw.bean.reservation;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    private int created;
    private int groupId;
    private int issueId;
    private String name;
    private int receiverUid;
    private int senderUid;
    /**
     * status and type accept any int, and no codes for them are defined in this class.
     */
    private int status;
    private int type;
    /**
     * The field is named Updated with a capital U, so setUpdated assigns it without this, because
     * its lowercase parameter does not shadow the field. getUpdated and setUpdated still use the
     * usual names.
     */
    private int Updated;


    public int getCreated() {
        return created;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIssueId() {
        return issueId;
    }

    public String getName() {
        return name;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUpdated() {
        return Updated;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated(int updated) {
        Updated = updated;
    }
}
