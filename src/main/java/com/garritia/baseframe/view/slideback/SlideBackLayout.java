/*
 * Wraps a window's content view and lets a ViewDragHelper pull it right from the left edge; when
 * the content reaches the full width, the activity finishes with no exit animation. attach must
 * run once, after the content view is set, before any drag can start. lock switches the gesture
 * off. On release the content settles back to 0 or on to the full width, and computeScroll drives
 * that settle.
 */
package com.garritia.baseframe.view.slideback;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回布局: 包住窗口的内容, 从左边缘拖动内容, 松手时超过三分之一宽度(或向右甩动)则关闭页面。
 */
public class SlideBackLayout extends FrameLayout {

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private View content;
    private boolean locked;

    public SlideBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked, which pairs with tryCaptureView refusing every direct
        // capture.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    /**
     * true: 禁止滑动返回; false: 允许。
     */
    public void lock(boolean lock) {
        locked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked or before attach, touches get the normal FrameLayout handling.
        if (locked || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returns true so the rest of the gesture keeps arriving here for the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps asking for frames until the settle started in onViewReleased is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge moves the content.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content moves only right, between 0 and the layout's width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes; otherwise the content must pass a third of the width.
            // At 1080 wide with no fling, a release at 400 passes 360 and settles at 1080, while a
            // release at 300 springs back to 0.
            int left = (xvel > 0 || releasedChild.getLeft() > getWidth() / 3) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // isFinishing stops repeat finish calls from later position updates, and the width
            // check skips a layout not yet measured.
            if (getWidth() > 0 && left >= getWidth() && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
