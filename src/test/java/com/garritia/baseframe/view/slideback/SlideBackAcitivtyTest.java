/*
 * Checks that a SlideBackAcitivty closes on the exit broadcast and on a swipe to the right that
 * starts at its left edge, and stays open when its SlideBackLayout is locked. swipeRight sends raw
 * touch events to the layout and then runs the settle animation frame by frame.
 */
package com.garritia.baseframe.view.slideback;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideBackAcitivtyTest {

    /**
     * The initializer runs for each test instance, so each test starts with a new activity.
     */
    private SlideBackAcitivty page = Robolectric.buildActivity(SlideBackAcitivty.class).setup().get();

    @Test
    public void exitBroadcastClosesThePage() {
        // The page finishes on this action with the closeAll extra set to 1.
        Intent intent = new Intent("com.garritia.baseframe.ui.acty.ExitAcitivty");
        intent.putExtra("closeAll", 1);
        page.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling the looper runs the receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesThePage() {
        swipeRight();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lockedPageIgnoresTheSwipe() {
        page.mSlideBackLayout.lock(true);
        swipeRight();
        assertFalse(page.isFinishing());
    }

    private void swipeRight() {
        SlideBackLayout layout = page.mSlideBackLayout;
        long t = SystemClock.uptimeMillis();
        // The press starts at x = 2, inside the left edge, where a drag counts as a slide back.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        // Thirty moves of 10 px each, 10 ms apart, carry the finger to x = 300.
        for (int x = 10; x <= 300; x += 10) {
            t += 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 200, 0));
        // Nothing draws frames here, so computeScroll is called by hand. Each call is followed by
        // 16 ms of looper time, for about 960 ms in total, so the release animation can finish and
        // the page can close.
        for (int i = 0; i < 60; i++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
