/*
 * Plain data holder for a verification application. It holds the applicant id, the profession id
 * and name, an rnaId, an int status code, and the URLs of an identity card image and a profession
 * proof document.
 */
package com.garritia.dwqw.bean;

public class CheckBean {
    private int applicantId;
    private int professionId;
    private String professionName;
    private int rnaId;
    private int status;
    /**
     * URLs are stored exactly as given. Unlike the cover helpers in AdNotice, no base prefix is
     * added.
     */
    private String idCardUrl;
    private String professionProofUrl;

    public int getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(int applicantId) {
        this.applicantId = applicantId;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public int getRnaId() {
        return rnaId;
    }

    public void setRnaId(int rnaId) {
        this.rnaId = rnaId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getProfessionProofUrl() {
        return professionProofUrl;
    }

    public void setProfessionProofUrl(String professionProofUrl) {
        this.professionProofUrl = professionProofUrl;
    }
}
