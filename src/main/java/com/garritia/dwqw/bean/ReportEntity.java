/*
 * Holds one report with reporter uid, target id, target pub id, int codes for reason, type and
 * state, a reason description, a created time and rId, each behind a plain getter and setter.
 */
package com.garritia.dwqw.bean;

/**
 * 描述:举报实体bean
 */
public class ReportEntity {

    private long targetPubId;
    private long targetId;
    private long created;
    /**
     * reason, type and state are plain ints with no range check, so any value is stored as given.
     */
    private int reason;
    private long reporterUid;
    private int type;
    private int state;
    private String reasonDes;
    private long rId;

    public long getCreated() {
        return created;
    }

    public int getReason() {
        return reason;
    }

    public String getReasonDes() {
        return reasonDes;
    }

    public long getReporterUid() {
        return reporterUid;
    }

    public int getState() {
        return state;
    }

    public long getTargetId() {
        return targetId;
    }

    public long getTargetPubId() {
        return targetPubId;
    }

    public int getType() {
        return type;
    }

    /**
     * The accessors for rId are spelled getrId and setrId, so property lookup by accessor name
     * must use that spelling.
     */
    public long getrId() {
        return rId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setReasonDes(String reasonDes) {
        this.reasonDes = reasonDes;
    }

    public void setReporterUid(long reporterUid) {
        this.reporterUid = reporterUid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetPubId(long targetPubId) {
        this.targetPubId = targetPubId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setrId(long rId) {
        this.rId = rId;
    }
}
