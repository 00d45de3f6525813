/*
 * Serializable holder for a websocket message carrying a type code, a status badge, bill id, call
 * duration, receiver id and text content; it only stores values through getters and setters.
 */
package com.garritia.dwqw.bean.websocket;

import java.io.Serializable;

public class HDMessage implements Serializable {
    /**
     * Plain int code with no range check; callers decide what each value means.
     */
    private int type;
    private int badge;//通话状态
    private int billId;//信息ID
    private int callBack;//通话时间
    private int receiveUid;
    /**
     * Null until set; no trimming or validation happens here.
     */
    private String content;

    public int getBadge() {
        return badge;
    }

    public int getBillId() {
        return billId;
    }

    public int getCallBack() {
        return callBack;
    }

    public String getContent() {
        return content;
    }

    public int getReceiveUid() {
        return receiveUid;
    }

    public int getType() {
        return type;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setCallBack(int callBack) {
        this.callBack = callBack;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiveUid(int receiveUid) {
        this.receiveUid = receiveUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
