/*
 * Scrolls the list by a fixed step on each posted frame while the running flag is set. start sets
 * the flag and posts pollTask, which reposts itself. pause only removes the pending task and
 * leaves running true, so finger-up and re-attaching can call start again.
 */
package com.garritia.dwqw.view.autopollrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that keeps scrolling by itself once started, a little every frame, like a ticker.
 * A finger on it pauses the scrolling, which resumes when the finger lifts.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_DELAY = 16;
    private static final int STEP = 2;

    private boolean running;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Passing the step on both axes lets one call serve either orientation;
                // RecyclerView applies only the axis its layout manager can scroll.
                scrollBy(STEP, STEP);
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        // Removing first keeps a repeated start from leaving two tasks posted, which would double
        // the speed.
        removeCallbacks(pollTask);
        postDelayed(pollTask, FRAME_DELAY);
    }

    private void pause() {
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (running) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }
}
