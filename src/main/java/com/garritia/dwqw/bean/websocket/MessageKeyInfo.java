/*
 * Mutable name/value string pair set through the constructor or setters; unlike its sibling beans
 * here it does not implement Serializable.
 */
package com.garritia.dwqw.bean.websocket;

public class MessageKeyInfo {
    String name;
    String Value;

    public MessageKeyInfo(String name, String value) {
        this.name = name;
        Value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return Value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        Value = value;
    }
}
