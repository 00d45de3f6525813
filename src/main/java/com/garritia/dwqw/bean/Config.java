/*
 * Holds six values with plain get/set pairs and no logic. Nothing is defaulted, so each int reads
 * 0 and version reads null until set. Unlike most beans here, it does not implement Serializable.
 */
package com.garritia.dwqw.bean;

public class Config {

    private int systerm;
    private String version;
    private int acId;
    /**
     * An int, not a boolean, so callers decide which values count as forced.
     */
    private int forcedUpdate;
    private int maxAcceptConsultNum;
    private int reviewStatus;

    public int getAcId() {
        return acId;
    }

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public int getMaxAcceptConsultNum() {
        return maxAcceptConsultNum;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public int getSysterm() {
        return systerm;
    }

    public String getVersion() {
        return version;
    }

    public void setAcId(int acId) {
        this.acId = acId;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setMaxAcceptConsultNum(int maxAcceptConsultNum) {
        this.maxAcceptConsultNum = maxAcceptConsultNum;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setSysterm(int systerm) {
        this.systerm = systerm;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
