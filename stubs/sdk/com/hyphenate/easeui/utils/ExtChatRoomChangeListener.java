// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.utils): what becomes of the chat room a mini chat fragment enters.
package com.hyphenate.easeui.utils;

public interface ExtChatRoomChangeListener {
    void onChatRoomDestroyed();

    void onEnterError(int errCode);

    void onEnterSuccess();

    void onMemberEnterOrLeave();
}
