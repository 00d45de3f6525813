/*
 * Supplies custom chat rows to the EaseUI list: it declares three custom row types, puts every
 * message in type 1 and builds an EaseChatRoomRowText for each, using the context passed at
 * construction.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * IM sdk使用：提供自定义的聊天消息布局
 */

public class ChatRowProvider implements EaseCustomChatRowProvider  {
    private Context context;

    public ChatRowProvider(Context context){
        this.context = context;
    }
    @Override
    public int getCustomChatRowTypeCount() {
        return 3;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        return 1;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRoomRowText(context, message, position, adapter);
    }
}
