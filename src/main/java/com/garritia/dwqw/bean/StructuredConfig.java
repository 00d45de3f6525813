/*
 * Holds one configuration row whose fields are all strings except programValue, a double. Three
 * getters derive values from programValue instead of returning it: getProgramValue divides by 100,
 * getMoneyOnice divides by 60, and getProgramValueSum formats the divided value with
 * StringUtils.formatPrice and parses that text as an int. setProgramValue stores the raw number,
 * so a value set and then read back through getProgramValue comes out 100 times smaller.
 */
package com.garritia.dwqw.bean;

import com.garritia.baseframe.util.StringUtils;

public class StructuredConfig {

    private String state;
    private String sortNo;
    private String description;
    private String program;
    private String rId;
    private String created;
    private String parentRId;
    private String programValue1;
    private String programValue2;
    private String programValue3;
    private String configType;
    private double programValue;

    public String getConfigType() {
        return configType;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public double getMoneyOnice(){
        // Divides the raw stored value, not the result of getProgramValue; a stored 600 gives 10.0
        // here but 6.0 from getProgramValue.
        return programValue/60;
    }

    public String getParentRId() {
        return parentRId;
    }

    public String getProgram() {
        return program;
    }

    public double getProgramValue() {
        // Returns the stored value divided by 100, so 250 gives 2.5; the stored value itself never
        // changes.
        return programValue/100;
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

    public int getProgramValueSum(){
       // Passes getProgramValue(), not the raw field, to formatPrice, then parses the text with
       // Integer.parseInt, which throws NumberFormatException unless the text is a plain integer.
       return Integer.parseInt(StringUtils.formatPrice(getProgramValue()));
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

    public void setProgramValue(double programValue) {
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
