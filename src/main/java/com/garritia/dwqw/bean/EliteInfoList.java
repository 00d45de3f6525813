/*
 * Describes one configured column with its label, several programValue strings, state, ids and a
 * list of EliteInfo. getDescription and isHas both read the description for a "<c>" marker: isHas
 * reports whether it is present, and getDescription returns the text with it removed. getType
 * turns programValue2 into an int. description must be set before either getDescription or isHas
 * is called.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 精英信息列表返回bean
 */
public class EliteInfoList implements Serializable {

    private int parentRId;
    private String program;//名字
    private String programValue;
    private String programValue1;//根据配置类型定义真实的值1
    private String programValue2;//根据配置类型定义真实的值2
    private String programValue3;//根据配置类型定义真实的值3
    private String programValue5;//根据配置类型定义真实的值5
    private String configType;
    /**
     * Stored as text. Comparing sort numbers as strings orders "10" before "9", so numeric order
     * requires parsing first.
     */
    private String sortNo;
    private int state;//状态
    private int rId;

    public int getParentRId() {
        return parentRId;
    }

    public String getProgram() {
        return program;
    }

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

    public String getProgramValue5() {
        return programValue5;
    }

    public String getConfigType() {
        return configType;
    }

    public String getSortNo() {
        return sortNo;
    }

    public int getState() {
        return state;
    }

    public int getrId() {
        return rId;
    }

    /**
     * String.replace removes every "<c>", not just the first, so "<c>Top<c> picks" becomes "Top
     * picks". The contains check only skips building a new string when there is nothing to remove.
     */
    public String getDescription() {
        if(description.contains("<c>")){
            return description.replace("<c>","");
        }else{
            return description;
        }
    }

    public void setParentRId(int parentRId) {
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

    public void setProgramValue5(String programValue5) {
        this.programValue5 = programValue5;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the raw stored description, so it still sees the marker that getDescription strips.
     * Callers can test for it here and then show the cleaned text.
     */
    public boolean isHas() {
        if(description.contains("<c>")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Parses programValue2 on every call, for example "3" gives 3. A null, empty or non-numeric
     * value makes Integer.parseInt throw NumberFormatException, so programValue2 must hold digits
     * before this is called.
     */
    public int getType(){
        return Integer.parseInt(programValue2);
    }

    private String created;
    /**
     * Raw text that may contain the "<c>" marker; read it through getDescription for display.
     */
    private String description;//栏目描述
    /**
     * Each element is an EliteInfo, so the name-masking and charge rules of that class apply to
     * every entry in the list.
     */
    private List<EliteInfo> lawyerList;
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<EliteInfo> getLawyerList() {
        return lawyerList;
    }

    public void setLawyerList(List<EliteInfo> lawyerList) {
        this.lawyerList = lawyerList;
    }


}
