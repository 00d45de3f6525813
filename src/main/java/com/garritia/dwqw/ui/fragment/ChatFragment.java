/*
 * Chat screen that stamps each outgoing message with the current user's nickname, avatar URL,
 * verification status and user id before handing it to the base class. Opening a conversation also
 * posts a refresh event through ChatHelper.
 */
package com.garritia.dwqw.ui.fragment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.utils.chat.ChatHelper;

public class ChatFragment extends EaseChatFragment {
    @Override
    protected void onConversationInit() {
        super.onConversationInit();
        ChatHelper.getInstance().postRefreshEvent();

    }

    @Override protected void sendMessage(EMMessage message) {
        if (message != null) {
            message.setAttribute("nickName", AppSessionManager.getInstance().getCurrentUser().getNickName());
            message.setAttribute("avatar", AppSessionManager.getInstance().getCurrentUser().getAvatarFullUrl());
            message.setAttribute("verifiedStatus", AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() + "");
            // Unlike verifiedStatus, uId is attached as it is returned, not turned into a string.
            message.setAttribute("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
        }
        super.sendMessage(message);
    }

}
