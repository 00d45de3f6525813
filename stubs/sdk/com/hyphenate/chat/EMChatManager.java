// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): sends messages, keeps each user's conversations and tells the listeners, all inside this process.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations are kept per user and keyed by the other party's id (the room's id for a chat room).
 * A one-to-one message lands, read, in the sender's conversation and, unread, in the receiver's, which
 * the receiver sees once logged in. Command messages are not stored. This process is the whole chat
 * network: every listener registered here is handed every message sent.
 */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** Dropped, as by the SDK, when nobody is logged in or a room message goes to a room not joined. */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return;
        }
        boolean toRoom = message.getChatType() == EMMessage.ChatType.ChatRoom;
        if (toRoom && !EMClient.getInstance().chatroomManager().isJoined(message.getTo())) {
            return;
        }
        if (message.getType() != EMMessage.Type.CMD) {
            synchronized (this) {
                conversation(me, message.getTo()).append(message, false);
                if (!toRoom && !me.equals(message.getTo())) {
                    conversation(message.getTo(), me).append(message, true);
                }
            }
        }
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            if (message.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(messages);
            } else {
                listener.onMessageReceived(messages);
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in user's conversation with that id, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return mine().get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(mine());
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return mine().remove(id) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : mine().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : mine().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** The SDK reads the conversations from its local database here; in this stand-in they are in memory already. */
    public void loadAllConversations() {
    }

    private Map<String, EMConversation> mine() {
        String me = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> conversations = me == null ? null : conversationsByUser.get(me);
        return conversations == null ? new LinkedHashMap<String, EMConversation>() : conversations;
    }

    private EMConversation conversation(String owner, String id) {
        Map<String, EMConversation> conversations = conversationsByUser.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(owner, conversations);
        }
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
