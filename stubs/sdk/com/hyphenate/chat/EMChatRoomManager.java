// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): the chat rooms joined by the logged-in user.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EMChatRoomManager {
    private final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());

    /** A room is made on its first join; joining needs a logged-in user. */
    public void joinChatRoom(String roomId, EMCallBack callback) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            callback.onError(EMClient.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        joined.add(roomId);
        callback.onSuccess();
    }

    public void leaveChatRoom(String roomId) {
        joined.remove(roomId);
    }

    boolean isJoined(String roomId) {
        return joined.contains(roomId);
    }

    void leaveAll() {
        joined.clear();
    }
}
