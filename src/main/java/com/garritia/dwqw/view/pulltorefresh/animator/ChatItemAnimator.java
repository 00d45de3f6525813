package com.garritia.dwqw.view.pulltorefresh.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the chat lists: new and removed messages animate, but a message updated in
 * place (sent state, voice played) is redrawn without the cross-fade that would make it blink.
 */
public class ChatItemAnimator extends DefaultItemAnimator {

    /**
     * recyclerView is the list the animator is made for; the animator is set on it by the caller.
     */
    public ChatItemAnimator(RecyclerView recyclerView) {
        setSupportsChangeAnimations(false);
    }
}
