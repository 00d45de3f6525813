// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.widget.chatrow): the app's own rows in a message list.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many row types the provider has. */
    int getCustomChatRowTypeCount();

    /** The row type of a message, from 1; 0 leaves the message to the list's plain row. */
    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
