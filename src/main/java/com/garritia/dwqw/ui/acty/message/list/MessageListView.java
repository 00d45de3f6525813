/*
 * Callbacks MessageListPresenter uses to report a message deletion, returning the row's swipe
 * layout and position on success.
 */
package com.garritia.dwqw.ui.acty.message.list;

import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;

public interface MessageListView {
    void onMessageDeleted(SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, MessageModel messageModel, int position);

    void onDeleteFailed(String message);
}
