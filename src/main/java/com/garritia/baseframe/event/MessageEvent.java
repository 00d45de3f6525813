/*
 * Immutable pair of a message kind and its JSON text, both set once in the constructor.
 */
package com.garritia.baseframe.event;

/**
 * 长连接收到的消息事件:消息种类和消息内容(JSON)
 */
public class MessageEvent {

    private final int type;

    private final String content;

    public MessageEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
