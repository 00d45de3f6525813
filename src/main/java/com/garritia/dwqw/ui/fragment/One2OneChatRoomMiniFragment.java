/*
 * Extends the Hyphenate chat-room mini fragment so it can send command (CMD) messages to the
 * current chat partner, and stamps every outgoing message with the sender's profile.
 * sendOnlineCommand, sendCallMessage and sendOfflineCommand each build a CMD message with a "type"
 * attribute and an action string. Each addresses it to toChatUsername and routes it through the
 * overridden sendMessage. sendMessage adds nickName, avatar, verifiedStatus and uId from the
 * session and passes the message to the superclass only when a user is logged in.
 */
package com.garritia.dwqw.ui.fragment;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatRoomMiniFragment;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.config.AppSessionManager;

public class One2OneChatRoomMiniFragment extends EaseChatRoomMiniFragment {


    /**
     * Sends a CMD message with type "8765" and action "moblieOn" to the partner named in
     * toChatUsername.
     */
    public void sendOnlineCommand() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (message != null) {
            message.setAttribute("type", "8765");
        }
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("moblieOn");
        message.setTo(toChatUsername);
        message.addBody(cmdBody);
        this.sendMessage(message);
    }

    /**
     * The avUid argument travels in the "content" attribute, next to type "8767" and action
     * "callChatMsg".
     */
    public void sendCallMessage(String avUid) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);


        if (message != null) {
            message.setAttribute("type", "8767");
            message.setAttribute("content", avUid);
        }

        EMCmdMessageBody cmdBody = new EMCmdMessageBody("callChatMsg");
        message.setTo(toChatUsername);
        message.addBody(cmdBody);
        this.sendMessage(message);
    }

    /**
     * Counterpart of sendOnlineCommand: type "8766" with action "moblieOff".
     */
    public void sendOfflineCommand() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);


        if (message != null) {
            message.setAttribute("type", "8766");
        }

        EMCmdMessageBody cmdBody = new EMCmdMessageBody("moblieOff");
        message.setTo(toChatUsername);
        message.addBody(cmdBody);
        this.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Every message from this fragment passes through here, including the three commands above.
     * Profile attributes are added to each one, with verifiedStatus and uId converted to strings.
     */
    @Override
    public void sendMessage(EMMessage message) {

        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            if (message != null) {
                message.setAttribute("nickName", AppSessionManager.getInstance().getCurrentUser().getNickName());
                message.setAttribute("avatar", AppSessionManager.getInstance().getCurrentUser().getAvatarFullUrl());
                message.setAttribute("verifiedStatus", AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() + "");

                // Logs the sender's uId under the "huanxing" tag before it is attached.
                LogUtils.info("huanxing", "sendMessage uId==" + AppSessionManager.getInstance().getCurrentUser().getuId());
                message.setAttribute("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            }

            // Only reached with a logged-in user; while logged out, the message is not handed to
            // the superclass at all.
            super.sendMessage(message);
        }

    }


}
