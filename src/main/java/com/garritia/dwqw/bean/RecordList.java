/*
 * Holds one record with userId, lawyerId, recordId, status, callTime, created and updated times,
 * and an attached User, each behind a plain getter and setter.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class RecordList implements Serializable{

    private long userId;
    private long recordId;
    private long created;
    private long lawyerId;
    /**
     * The field is capitalized as Updated while its accessors are getUpdated and setUpdated, so a
     * bean property named updated reaches it only through the accessors, not by field name.
     */
    private long Updated;
    private int status;
    /**
     * An int, unlike the long time fields; no unit is set here.
     */
    private int callTime;
    private User user;

    public int getCallTime() {
        return callTime;
    }

    public long getCreated() {
        return created;
    }

    public long getLawyerId() {
        return lawyerId;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdated() {
        return Updated;
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setCallTime(int callTime) {
        this.callTime = callTime;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setLawyerId(long lawyerId) {
        this.lawyerId = lawyerId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdated(long updated) {
        Updated = updated;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
