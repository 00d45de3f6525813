/*
 * Carries a set of settings as one Serializable object, mostly display texts plus a few numbers
 * and a nested StructuredConfig1. Every getter returns its field unchanged, with no trimming,
 * parsing or fallback. An unset String reads as null and heartBeat reads 0.
 * firstRechargeMinLimitDWQW is the only field with an initializer. No method reads another field,
 * so the fields can be filled in any order.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    /**
     * A fresh instance starts at 2000. A setter call, or any deserializer that writes this field,
     * replaces it. If the field is never written, callers still see 2000 rather than 0.
     */
    private int firstRechargeMinLimitDWQW = 2000;
    /**
     * sigName and usersig are two independent Strings. Nothing here checks that they are set
     * together or agree with each other.
     */
    private String sigName;
    private String usersig;



    private String smartStudentTagName;
    private String aliCashOrderText;

    /**
     * The texts from here down are held as received. Any placeholders they contain are left for
     * the caller to fill.
     */
    private String userCallLawyerWaiting;
    private String lawyerCallBackUserLawyerText;
    private String lawyerCallBackUserUserText;
    private String justAskProfessionWithoutDataTips;
    private String readyToCallText;
    private String justAskUserWithoutDataTips;

    /**
     * A long with no unit applied here. Callers must convert it to the unit they need, and an
     * unset value of 0 reaches them as is.
     */
    private long heartBeat;

    /**
     * Stored as a plain String. It is not checked to be a well-formed address.
     */
    private String dwqwInviteFriendLink;

    /**
     * The nested object is held by reference. The getter and setter share the same instance with
     * the caller, so changes made through either side show in both.
     */
    private StructuredConfig1 structuredConfig1;

    private String acceptBillOrderMsg;

    /**
     * Kept as text rather than a boolean. Any on/off test happens in the caller by comparing the
     * string.
     */
    private String showFxPackageEntrance;

    /**
     * Held as an unparsed String. No date or duration format is checked or converted here.
     */
    private String appointmentBillEffectiveTime;

    /**
     * Getters and setters below copy their field directly. None of them validates input or
     * substitutes a default for null.
     */
    public String getAcceptBillOrderMsg() {
        return acceptBillOrderMsg;
    }

    public String getAliCashOrderText() {
        return aliCashOrderText;
    }

    public String getAppointmentBillEffectiveTime() {
        return appointmentBillEffectiveTime;
    }

    public String getDwqwInviteFriendLink() {
        return dwqwInviteFriendLink;
    }

    public int getFirstRechargeMinLimitDWQW() {
        return firstRechargeMinLimitDWQW;
    }

    public long getHeartBeat() {
        return heartBeat;
    }

    public String getJustAskProfessionWithoutDataTips() {
        return justAskProfessionWithoutDataTips;
    }

    public String getJustAskUserWithoutDataTips() {
        return justAskUserWithoutDataTips;
    }

    public String getLawyerCallBackUserLawyerText() {
        return lawyerCallBackUserLawyerText;
    }

    public String getLawyerCallBackUserUserText() {
        return lawyerCallBackUserUserText;
    }

    public String getReadyToCallText() {
        return readyToCallText;
    }

    public String getShowFxPackageEntrance() {
        return showFxPackageEntrance;
    }

    public String getSigName() {
        return sigName;
    }

    public String getSmartStudentTagName() {
        return smartStudentTagName;
    }

    public StructuredConfig1 getStructuredConfig1() {
        return structuredConfig1;
    }

    public String getUserCallLawyerWaiting() {
        return userCallLawyerWaiting;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setAcceptBillOrderMsg(String acceptBillOrderMsg) {
        this.acceptBillOrderMsg = acceptBillOrderMsg;
    }

    public void setAliCashOrderText(String aliCashOrderText) {
        this.aliCashOrderText = aliCashOrderText;
    }

    public void setAppointmentBillEffectiveTime(String appointmentBillEffectiveTime) {
        this.appointmentBillEffectiveTime = appointmentBillEffectiveTime;
    }

    public void setDwqwInviteFriendLink(String dwqwInviteFriendLink) {
        this.dwqwInviteFriendLink = dwqwInviteFriendLink;
    }

    public void setFirstRechargeMinLimitDWQW(int firstRechargeMinLimitDWQW) {
        this.firstRechargeMinLimitDWQW = firstRechargeMinLimitDWQW;
    }

    public void setHeartBeat(long heartBeat) {
        this.heartBeat = heartBeat;
    }

    public void setJustAskProfessionWithoutDataTips(String justAskProfessionWithoutDataTips) {
        this.justAskProfessionWithoutDataTips = justAskProfessionWithoutDataTips;
    }

    public void setJustAskUserWithoutDataTips(String justAskUserWithoutDataTips) {
        this.justAskUserWithoutDataTips = justAskUserWithoutDataTips;
    }

    public void setLawyerCallBackUserLawyerText(String lawyerCallBackUserLawyerText) {
        this.lawyerCallBackUserLawyerText = lawyerCallBackUserLawyerText;
    }

    public void setLawyerCallBackUserUserText(String lawyerCallBackUserUserText) {
        this.lawyerCallBackUserUserText = lawyerCallBackUserUserText;
    }

    public void setReadyToCallText(String readyToCallText) {
        this.readyToCallText = readyToCallText;
    }

    public void setShowFxPackageEntrance(String showFxPackageEntrance) {
        this.showFxPackageEntrance = showFxPackageEntrance;
    }

    public void setSigName(String sigName) {
        this.sigName = sigName;
    }

    public void setSmartStudentTagName(String smartStudentTagName) {
        this.smartStudentTagName = smartStudentTagName;
    }

    public void setStructuredConfig1(StructuredConfig1 structuredConfig1) {
        this.structuredConfig1 = structuredConfig1;
    }

    public void setUserCallLawyerWaiting(String userCallLawyerWaiting) {
        this.userCallLawyerWaiting = userCallLawyerWaiting;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }
}
