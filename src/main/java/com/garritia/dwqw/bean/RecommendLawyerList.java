/*
 * Carries a list of User entries for one issueId, together with counts split into open and closed,
 * free and paid, a total lawyer count, an isFreeOrPay int and a tip message. The counts are stored
 * independently, so nothing here checks that openFreeNum plus openPayNum equals openNum or that
 * totalLawyerNum matches the list size.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable with no declared serialVersionUID, so the JVM computes one from the
 * class shape and any field change alters it; lawyerList serializes only if User does.
 */
public class RecommendLawyerList implements Serializable{

    private int issueId;
    private int totalLawyerNum;
    private int openNum;
    private int closedPayNum;
    private int isFreeOrPay;
    private int openFreeNum;
    private int closedFreeNum;
    private int openPayNum;
    private String tipMessage;

    private ArrayList<User> lawyerList;

    public int getClosedFreeNum() {
        return closedFreeNum;
    }

    public int getClosedPayNum() {
        return closedPayNum;
    }

    public int getIsFreeOrPay() {
        return isFreeOrPay;
    }

    public int getIssueId() {
        return issueId;
    }

    public ArrayList<User> getLawyerList() {
        return lawyerList;
    }

    public int getOpenFreeNum() {
        return openFreeNum;
    }

    public int getOpenNum() {
        return openNum;
    }

    public int getOpenPayNum() {
        return openPayNum;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public int getTotalLawyerNum() {
        return totalLawyerNum;
    }

    public void setClosedFreeNum(int closedFreeNum) {
        this.closedFreeNum = closedFreeNum;
    }

    public void setClosedPayNum(int closedPayNum) {
        this.closedPayNum = closedPayNum;
    }

    public void setIsFreeOrPay(int isFreeOrPay) {
        this.isFreeOrPay = isFreeOrPay;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setLawyerList(ArrayList<User> lawyerList) {
        this.lawyerList = lawyerList;
    }

    public void setOpenFreeNum(int openFreeNum) {
        this.openFreeNum = openFreeNum;
    }

    public void setOpenNum(int openNum) {
        this.openNum = openNum;
    }

    public void setOpenPayNum(int openPayNum) {
        this.openPayNum = openPayNum;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public void setTotalLawyerNum(int totalLawyerNum) {
        this.totalLawyerNum = totalLawyerNum;
    }

}
