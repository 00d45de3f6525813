// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.ui): the small message panel of a live room or a video call, without an input of its own.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ExtChatRoomChangeListener;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * With chatType 3 the panel enters the chat room "userId" when its view is made, tells the
 * ExtChatRoomChangeListener how that went, and leaves the room when destroyed.
 */
public class EaseChatRoomMiniFragment extends EaseChatFragment {
    /** Set for a landscape screen; this stand-in's panel looks the same either way. */
    protected boolean isLand;
    private ExtChatRoomChangeListener extChatRoomChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageList = new EaseChatMessageList(getActivity());
        return messageList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (chatType == CHATTYPE_CHATROOM) {
            onChatRoomViewCreation();
        }
    }

    @Override
    public void onDestroy() {
        if (chatType == CHATTYPE_CHATROOM) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
        }
        super.onDestroy();
    }

    public void onChatRoomViewCreation() {
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMCallBack() {
            @Override
            public void onSuccess() {
                onConversationInit();
                if (extChatRoomChangeListener != null) {
                    extChatRoomChangeListener.onEnterSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (extChatRoomChangeListener != null) {
                    extChatRoomChangeListener.onEnterError(code);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void setExtChatRoomChangeListener(ExtChatRoomChangeListener extChatRoomChangeListener) {
        this.extChatRoomChangeListener = extChatRoomChangeListener;
    }

    /** Keeps the last messages above an input of that height (0 when it is gone). */
    public void setViewHight(int height) {
        messageList.setPadding(messageList.getPaddingLeft(), messageList.getPaddingTop(),
                messageList.getPaddingRight(), height);
    }
}
