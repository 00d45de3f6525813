// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.widget.chatrow): one row of a message list, drawn by a subclass.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflatView();
        onFindViewById();
    }

    /** Shows a message in this row, which the list may reuse for another message. */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        setUpBaseView();
        onSetUpView();
    }

    /** The views every row shares; this stand-in's rows share none. */
    protected void setUpBaseView() {
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
