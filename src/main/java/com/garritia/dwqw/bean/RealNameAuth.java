/*
 * Holds one real-name authentication record: applicant id, real name, company, location, status,
 * rejection reason, created time, URL strings for an ID card and a profession proof, and tag names
 * and tag ids, each behind a plain getter and setter. Status is a plain int and tags arrive as two
 * strings, so no parsing, validation or status changes happen here. Numeric fields start at 0 and
 * strings at null until set.
 */
package com.garritia.dwqw.bean;

public class RealNameAuth {

    /**
     * A raw int with no meaning defined in this class; any value is accepted.
     */
    private int status;
    private String realName;
    private long created;
    private String professionProofUrl;
    private String idCardUrl;
    private long applicantId;
    private long rnaId;
    private String company;
    private String rejectedReason;
    private String location;
    /**
     * tagNames and tagIds are kept as two separate strings; nothing here splits them or checks
     * that they line up.
     */
    private String tagNames;
    private String tagIds;

    public long getApplicantId() {
        return applicantId;
    }

    public String getCompany() {
        return company;
    }

    public long getCreated() {
        return created;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getProfessionProofUrl() {
        return professionProofUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public long getRnaId() {
        return rnaId;
    }

    public int getStatus() {
        return status;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProfessionProofUrl(String professionProofUrl) {
        this.professionProofUrl = professionProofUrl;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRejectedReason(String rejectedReason) {
        this.rejectedReason = rejectedReason;
    }

    public void setRnaId(long rnaId) {
        this.rnaId = rnaId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

}
