/*
 * Holds one system configuration entry: program and programValue strings, a description, a created
 * time and an int rId, each behind a plain getter and setter.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class SystemConfig implements Serializable{
    private  long created;
    private  String description;
    private  String program;
    private  String programValue;
    private  int rId;

    public long getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getProgram() {
        return program;
    }

    public String getProgramValue() {
        return programValue;
    }

    /**
     * The accessors are spelled getRId and setRId with a capital R, unlike the getrId and setrId
     * spelling in the other classes here.
     */
    public int getRId() {
        return rId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setProgramValue(String programValue) {
        this.programValue = programValue;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }
}
