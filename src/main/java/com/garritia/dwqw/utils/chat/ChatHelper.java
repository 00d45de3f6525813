/*
 * Glue between the Hyphenate chat SDK and the app: one lazily created instance makes
 * UserInfoProvider EaseUI's profile source, reports login state and logs out. Once initHandler()
 * has run, each received chat or command message that carries a nickName attribute has its sender
 * stored in UserInfoProvider, and each chat batch then posts an EventMessage on the default
 * EventBus.
 */
package com.garritia.dwqw.utils.chat;

import com.garritia.baseframe.event.EventMessage;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 环信聊天的全局帮助类：登录状态、登出，以及收到消息时记下发送者资料并通知刷新未读数
 */
public class ChatHelper {

    /**
     * EventMessage type that makes the message tab read the unread count again.
     */
    private static final int EVENT_REFRESH_UNREAD = 1;

    private static ChatHelper instance;

    /**
     * A non-null value means the listener is already registered; initHandler() uses this as its
     * only guard, so the listener is added to the chat manager at most once.
     */
    private EMMessageListener messageListener;

    /**
     * EaseUI looks chat users up in UserInfoProvider from the start.
     */
    private ChatHelper() {
        // Set in the constructor, so the provider is in place as soon as getInstance() has been
        // called once.
        EaseUI.getInstance().setUserProfileProvider(UserInfoProvider.getInstance());
    }

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void logout2(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * Registers, once, the listener that keeps each sender's nickName and uId attributes in
     * UserInfoProvider and, for chat messages, posts the unread refresh.
     */
    public synchronized void initHandler() {
        if (messageListener != null) {
            return;
        }
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    saveSender(message);
                }
                // One event per batch, posted after every sender in it is saved, so a subscriber
                // that reloads names finds them; command messages below save senders but post no
                // event.
                postRefreshEvent();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    saveSender(message);
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void postRefreshEvent() {
        EventBus.getDefault().post(new EventMessage(EVENT_REFRESH_UNREAD));
    }

    private void saveSender(EMMessage message) {
        String nickName = message.getStringAttribute("nickName", null);
        // A message without nickName leaves any stored profile as it was; a message with it
        // replaces the whole entry for getFrom(), with a null uId if that attribute is absent.
        if (nickName != null) {
            UserInfoProvider.getInstance().saveUserInfo(message.getFrom(), nickName,
                    message.getStringAttribute("avatar", null), message.getStringAttribute("verifiedStatus", null),
                    message.getStringAttribute("uId", null));
        }
    }
}
