/*
 * Small chat-room panel for a live session that sends messages into the room named by
 * toChatUsername. Each send helper builds a text or command message, tags it with a "type"
 * attribute that tells receivers what kind of event it is, and passes it to sendMessage.
 * sendMessage adds the sender's profile attributes and forwards the message to the base class.
 * Command messages also carry the anchorId given through setAnchorId. Leaving the screen sends an
 * empty command and then deletes the local conversation.
 */
package com.garritia.dwqw.ui.fragment;

import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatRoomMiniFragment;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.view.ChatRowProvider;

public class ChatRoomMiniFragment extends EaseChatRoomMiniFragment {

    private String anchorId;

    @Override
    protected void initMessageList() {

        // 设置聊天室小窗口消息
        messageList.init(toChatUsername, chatType, new ChatRowProvider(getActivity()));
    }

    public void setLand(boolean land) {
        isLand = land;
    }

    @Override
    public void onDestroy() {
        // The empty command goes out first, while toChatUsername is still in use; then the local
        // conversation is deleted and the base class tears down.
        this.sendCmdMessage("");
        EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
        super.onDestroy();

    }

    @Override public void sendMessage(EMMessage message) {
        // When getCurrentUser returns null, the message is dropped without being sent.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {

            if (message != null) {
                message.setAttribute("nickName", AppSessionManager.getInstance().getCurrentUser().getNickName());
                message.setAttribute("avatar", AppSessionManager.getInstance().getCurrentUser().getAvatarFullUrl());
                message.setAttribute("verifiedStatus", AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() + "");
                LogUtils.info("huanxing","sendMessage uId=="+AppSessionManager.getInstance().getCurrentUser().getuId());
                // uId is turned into a string here, so receivers of room messages get a string
                // value.
                message.setAttribute("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            }
            super.sendMessage(message);
        }
    }

    @Override public void sendTextMessage(String content) {
        // Plain typed text is tagged type "0".
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (message != null) {
            message.setAttribute("type", "0");
        }

        sendMessage(message);

    }

    /**
     * Passing true makes the list INVISIBLE, so it still takes up its layout space; passing false
     * makes it VISIBLE.
     */
    public void setMessageListVisible(boolean isVisble) {
        if (isVisble) {
            messageList.setVisibility(View.INVISIBLE);
        } else {
            messageList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With true, a text message is sent with type "1" and likeType "0". With false, a command
     * message of type "1" is sent whose action is the literal "likeType" and which has no text.
     */
    public void sendLikeMessage(boolean isATextMessage) {

        EMMessage message;
        if (isATextMessage) {
            message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_like), toChatUsername);
            if (message != null) {
                message.setAttribute("type", "1");
            }
            message.setAttribute("likeType", "0");

        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            message.setAttribute("type", "1");
            message.setChatType(EMMessage.ChatType.ChatRoom);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody("likeType");
            message.setTo(toChatUsername);
            message.addBody(cmdBody);
        }

        sendMessage(message);

    }

    /**
     * Text notices use fixed type codes: enter is "4", focus "5", and the four share messages "6"
     * to "9", each using its own string resource as the text.
     */
    public void sendEnterMessage() {

        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_enter), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "4");
        }
        sendMessage(message);
    }


    public void sendFocusMessage() {

        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_focus), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "5");
        }
        sendMessage(message);

    }
    /**
     * The clip URL is both the command action and the "voiceUrl" attribute, along with "duration".
     * This shares type "3" with sendQuestionMessage, so the type code alone does not tell them
     * apart.
     */
    public void sendVoiceMessage(String url,String duration){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (message != null) {
            message.setAttribute("type",  "3");
            message.setAttribute("anchorId", getAnchorId());
            message.setAttribute("voiceUrl", url);
            message.setAttribute("duration", duration);
        }

        // Command messages are created without a room, so the chat type and target are set here
        // before sending.
        message.setChatType(EMMessage.ChatType.ChatRoom);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(url);
        message.setTo(toChatUsername);
        message.addBody(cmdBody);
        sendMessage(message);
    }

    /**
     * Sends a command of type "-1" whose action string is also stored as "question_content";
     * onDestroy calls it with an empty action.
     */
    @Deprecated public void sendCmdMessage(String action) {

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (message != null) {
            message.setAttribute("type", "-1");
            message.setAttribute("anchorId", getAnchorId());
            message.setAttribute("question_content", action);
        }

        message.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);

        message.setTo(toChatUsername);

        message.addBody(cmdBody);

        sendMessage(message);

    }

    //直播中文字问题  type=3的自定义消息
    public void sendQuestionMessage(String question) {

        // The question text is both the command action and the "question_content" attribute,
        // alongside the anchor id.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (message != null) {
            message.setAttribute("type", "3");
            message.setAttribute("anchorId", getAnchorId());

            message.setAttribute("question_content", question);
        }

        message.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(question);

        message.setTo(toChatUsername);

        message.addBody(cmdBody);

        sendMessage(message);
    }

    /**
     * Returns null until setAnchorId is called, and the command helpers attach whatever value is
     * held at send time.
     */
    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    //分享1
    public void sendShareMessage1() {
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_share1), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "6");
        }
        sendMessage(message);

    }

    public void sendShareMessage2() {
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_share2), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "7");
        }
        sendMessage(message);

    }

    public void sendShareMessage3() {
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_share3), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "8");
        }
        sendMessage(message);

    }

    public void sendShareMessage4() {
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.live_msg_share4), toChatUsername);
        if (message != null) {
            message.setAttribute("type", "9");
        }
        sendMessage(message);

    }
}
