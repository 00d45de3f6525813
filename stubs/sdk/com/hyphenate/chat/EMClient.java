// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): the chat client, working inside this process (its Android-only native library cannot load here).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * One user at a time is logged in. Any non-empty name and password are accepted, as there is no chat
 * server to check them against; callbacks are called at once, on the calling thread.
 */
public class EMClient {
    /** The SDK's error codes for these cases. */
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (currentUser != null) {
                callback.onError(USER_ALREADY_LOGIN, "User is already login");
                return;
            }
            currentUser = username;
        }
        callback.onSuccess();
    }

    /** Logging out also leaves the chat rooms joined in this session. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            chatroomManager.leaveAll();
        }
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
