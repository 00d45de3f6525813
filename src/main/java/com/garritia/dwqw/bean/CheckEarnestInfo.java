/*
 * Carries an alert code and the matching message text. Both are strings, so codes are compared as
 * text, not as numbers.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 缴纳保证金前的检查返回值
 */
public class CheckEarnestInfo implements Serializable{
    private String alertCode; // "11501":"律师未认证",//11502":"不是职业律师",:"不在认证期内"
    private String alertMessage;

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }
}
