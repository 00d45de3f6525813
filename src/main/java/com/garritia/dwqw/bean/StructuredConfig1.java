/*
 * Holds the same fields as StructuredConfig, but every field, programValue included, is a String,
 * and each getter returns its field as stored with no division, formatting or parsing. It
 * implements Serializable with no declared serialVersionUID, so the computed serial form changes
 * whenever the fields change.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class StructuredConfig1 implements Serializable{

    private String state;
    private String sortNo;
    private String description;
    private String program;
    /**
     * rId and parentRId are both strings here; no link between them is checked.
     */
    private String rId;
    private String created;
    private String parentRId;
    private String programValue1;
    private String programValue2;
    private String programValue3;
    private String configType;
    /**
     * Kept as text, so unlike StructuredConfig nothing is scaled by 100 or 60 on read; a stored
     * "250" comes back as "250".
     */
    private String programValue;

    public String getConfigType() {
        return configType;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }


    public String getParentRId() {
        return parentRId;
    }

    public String getProgram() {
        return program;
    }

    /**
     * Returns the raw string, which is null until setProgramValue runs; callers that need a number
     * must parse it themselves.
     */
    public String getProgramValue() {
        return programValue;
    }
    public String getProgramValue1() {
        return programValue1;
    }

    public String getProgramValue2() {
        return programValue2;
    }

    public String getProgramValue3() {
        return programValue3;
    }


    public String getSortNo() {
        return sortNo;
    }

    public String getState() {
        return state;
    }

    public String getrId() {
        return rId;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentRId(String parentRId) {
        this.parentRId = parentRId;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setProgramValue(String programValue) {
        this.programValue = programValue;
    }

    public void setProgramValue1(String programValue1) {
        this.programValue1 = programValue1;
    }

    public void setProgramValue2(String programValue2) {
        this.programValue2 = programValue2;
    }

    public void setProgramValue3(String programValue3) {
        this.programValue3 = programValue3;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

}
