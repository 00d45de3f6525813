// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.widget): the list of one conversation's messages.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the logged-in user's conversation with toChatUsername: the provider's row where it gives the
 * message a type, else a plain "sender: text" line.
 */
public class EaseChatMessageList extends ListView {
    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private String toChatUsername;
    private EaseCustomChatRowProvider customRowProvider;

    public EaseChatMessageList(Context context) {
        super(context);
    }

    /** chatType is the fragment's (1 one-to-one, 3 chat room); the conversation is found by id alone. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.toChatUsername = toChatUsername;
        this.customRowProvider = customChatRowProvider;
        setAdapter(adapter);
        refresh();
    }

    /** Reloads the conversation and shows its last message; from another thread it is posted to the main one. */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return customRowProvider == null ? 1 : 1 + customRowProvider.getCustomChatRowTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return customRowProvider == null ? 0 : customRowProvider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (getItemViewType(position) > 0) {
                EaseChatRow row = convertView instanceof EaseChatRow ? (EaseChatRow) convertView
                        : customRowProvider.getCustomChatRow(message, position, this);
                row.setUpView(message, position);
                return row;
            }
            TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            line.setText(message.getFrom() + ": " + bodyText(message));
            return line;
        }

        private String bodyText(EMMessage message) {
            if (message.getBody() instanceof EMTextMessageBody) {
                return ((EMTextMessageBody) message.getBody()).getMessage();
            }
            // An image message becomes a text line with its local file path, where EaseUI draws
            // the picture in an image row.
            if (message.getBody() instanceof EMImageMessageBody) {
                return "[图片] " + ((EMImageMessageBody) message.getBody()).getLocalUri();
            }
            return "";
        }
    }
}
