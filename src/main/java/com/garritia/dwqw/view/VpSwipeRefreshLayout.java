/*
 * Lets a child keep a sideways drag instead of having it taken as a pull to refresh. It records
 * where each gesture starts and, once movement beyond the touch slop is more horizontal than
 * vertical, stops intercepting until the gesture ends.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled distance in pixels a finger must move before it counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean intercepting;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                intercepting = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with an 8 px slop, a move 20 px sideways and 5 px down sets the flag; 5
                // px sideways and 20 px down goes on to the refresh logic.
                if (!intercepting) {
                    float moveY = ev.getY();
                    float moveX = ev.getX();
                    float diffX = Math.abs(moveX - downX);
                    float diffY = Math.abs(moveY - downY);
                    if (diffX > touchSlop && diffX > diffY) {
                        // stop intercepting touch events for swipe refresh due to horizontal scroll
                        intercepting = true;
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                }
                // Once the flag is set, each later move returns false, so the child keeps the
                // gesture until up or cancel clears the flag.
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
