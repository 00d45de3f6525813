// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): a chat message with its body and string attributes.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final String from = EMClient.getInstance().getCurrentUser();
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private String to;
    private EMMessageBody body;

    private EMMessage(Type type) {
        this.type = type;
    }

    /** A message to send, from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /**
     * sendOriginalImage is ignored and the body keeps only the Uri. The SDK uses this flag to
     * choose between sending the full-size picture and a compressed one.
     */
    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String username) {
        EMMessage message = new EMMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(imageUri));
        message.setTo(username);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, long value) {
        attributes.put(attribute, value);
    }

    /** An attribute that was set is kept, null included; only one never set throws. */
    public String getStringAttribute(String attribute) throws HyphenateException {
        if (!attributes.containsKey(attribute)) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        Object value = attributes.get(attribute);
        return value == null ? null : value.toString();
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attributes.get(attribute);
        return value == null ? defaultValue : value.toString();
    }
}
