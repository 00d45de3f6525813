/*
 * EventBus event carrying an int kind and an optional string. getType and getCode read the same
 * field. The no-argument constructor leaves type at 0 and payload null.
 */
package com.garritia.baseframe.event;

/**
 * EventBus 事件:type 表示事件种类,payload 携带附加内容(如推送的链接)
 */
public class EventMessage {

    private int type;

    private String payload;

    public EventMessage() {
    }

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 同 getType()
     */
    public int getCode() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
