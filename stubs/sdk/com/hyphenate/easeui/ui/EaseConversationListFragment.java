// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.ui): the logged-in user's conversations, each with its unread count.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/** A row reads "name: last text (unread)"; it is refreshed on resume and whenever a message is sent. */
public class EaseConversationListFragment extends Fragment {
    private final List<EMConversation> conversations = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private EaseConversationListItemClickListener itemClickListener;
    private EaseConversationListItemLongClickListener itemLongClickListener;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                refresh();
            } else {
                listView.post(() -> refresh());
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onListItemClicked(conversations.get(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onListItemClicked(conversations.get(position));
            }
            return true;
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    private void refresh() {
        conversations.clear();
        // The stub lists conversations in the map's own order and keeps ones with no messages;
        // EaseUI's list leaves out empty conversations and sorts the rest by their last message's
        // time, newest first.
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.clear();
        for (EMConversation conversation : conversations) {
            String nick = EaseUserUtils.getUserInfo(conversation.conversationId()).getNick();
            StringBuilder row = new StringBuilder(nick != null ? nick : conversation.conversationId());
            EMMessage last = conversation.getLastMessage();
            if (last != null && last.getBody() instanceof EMTextMessageBody) {
                row.append(": ").append(((EMTextMessageBody) last.getBody()).getMessage());
            }
            if (conversation.getUnreadMsgCount() > 0) {
                row.append(" (").append(conversation.getUnreadMsgCount()).append(")");
            }
            adapter.add(row.toString());
        }
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setConversationListItemLongClickListener(EaseConversationListItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public interface EaseConversationListItemLongClickListener {
        void onListItemClicked(EMConversation conversation);
    }
}
