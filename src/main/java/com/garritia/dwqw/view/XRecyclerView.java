/*
 * Ties Glide image loading to this list's scroll state: each constructor leads to the
 * three-argument one, which registers a GlideScrollListener, so requests for this view's context
 * pause while the list moves and resume when it stops.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * 随滚动状态调用Glide的RecyclerView
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Chains to the three-argument constructor, so the listener is added however the view is
     * created.
     */
    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    /**
     * Added once per instance; scroll listeners that callers add run alongside it.
     */
    private void initScrollListener() {
        addOnScrollListener(new GlideScrollListener());
    }


    //滑动监听
    public class GlideScrollListener extends OnScrollListener{

        /**
         * Glide.with on this view's context returns the request manager for that context, so
         * pausing and resuming reach every request under it, not only images in this list.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle resumes Glide's requests, and dragging and settling both pause them.
            // Exceptions are printed and swallowed so a scroll change never throws.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Scroll offsets are ignored; only changes of scroll state affect loading.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

    }
}
