/*
 * Vertical LinearLayout that creates its own list in the constructor and watches the touches going
 * to it without ever taking them. A downward move larger than the touch slop, made while the list
 * cannot scroll further up, starts one refresh: the flag is set, the slide view is shown and the
 * notifier is called. The layout stays refreshing until finishRefresh() hides the view.
 * setNoMoreData() blocks every later start, and nothing in this class clears it.
 */
package com.garritia.dwqw.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list (PullToRefreshRecyclerView, made here) that loads older items when pulled down from its
 * top: the notifier is told, the slide view shows until finishRefresh(), and after setNoMoreData()
 * pulls do nothing.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshNotifier {
        void onRefresh();
    }

    private final PullToRefreshRecyclerView refreshableView;
    /**
     * Pixels a finger must travel before a move counts as a pull rather than jitter.
     */
    private final int touchSlop;
    private View slideView;
    private OnRefreshNotifier notifier;
    private boolean refreshing;
    private boolean noMoreData;
    /**
     * Y of the last ACTION_DOWN, the base each move is measured from.
     */
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation is what makes a strip added at index 0 sit above the list.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = new PullToRefreshRecyclerView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullToRefreshRecyclerView getRefreshableView() {
        return refreshableView;
    }

    /**
     * Puts the strip shown while refreshing above the list, topOffset pixels down from the top. A
     * strip added earlier is replaced.
     */
    public void addSlideView(View view, int topOffset) {
        if (slideView != null) {
            removeView(slideView);
        }
        slideView = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topOffset;
        // Index 0 places the strip above the list. Its visibility follows the current state, so a
        // strip added during a refresh shows at once.
        addView(slideView, 0, params);
        slideView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setpulltorefreshNotifier(OnRefreshNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Leaves noMoreData as it is, and works even when no slide view was ever added.
     */
    public void finishRefresh() {
        refreshing = false;
        if (slideView != null) {
            slideView.setVisibility(GONE);
        }
    }

    public void setNoMoreData() {
        noMoreData = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() returns the whole action value, so secondary-pointer events match neither
        // case and do not reset downY.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false only when the list is at its top. For example,
                // with a slop of 16 px, a finger 20 px below its down point at the top starts a
                // refresh.
                if (ev.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
        }
        // Always false, so the list keeps receiving the gesture and scrolls normally. Every
        // qualifying move calls startRefresh, and its guard turns that into one refresh.
        return false;
    }

    private void startRefresh() {
        // Refuses to start a second refresh while one is running, after setNoMoreData(), or before
        // a notifier is set.
        if (refreshing || noMoreData || notifier == null) {
            return;
        }
        refreshing = true;
        if (slideView != null) {
            slideView.setVisibility(VISIBLE);
        }
        notifier.onRefresh();
    }
}
