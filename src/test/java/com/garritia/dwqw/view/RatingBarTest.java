/*
 * Lays out a RatingBar at 500 by 50 and rates it with single touch-up events on chosen stars. It
 * checks full steps, half steps, the step maximum cap, and that a bar set not clickable keeps its
 * rating.
 */
package com.garritia.dwqw.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A touch rates by the star touched, in whole or half steps, capped at the step maximum. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RatingBarTest {

    private static void touch(RatingBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at x, with y 5 and no meta state, is sent; the down event is skipped.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0);
        bar.onTouchEvent(up);
        up.recycle();
    }

    private static RatingBar laidOut() {
        RatingBar bar = new RatingBar(RuntimeEnvironment.getApplication());
        // Measured and laid out so the stars have left and right edges to aim the touches at.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 50);
        return bar;
    }

    @Test
    public void touchGivesWholeOrHalfStarsUpToTheMaximum() {
        RatingBar bar = laidOut();
        // Child index 2 is the third star.
        View third = bar.getChildAt(2);

        bar.setStepSize(RatingBar.StepSize.Full);
        // Just inside the third star's left edge, full steps give 3.
        touch(bar, third.getLeft() + 1);
        assertEquals(3f, bar.getStartCount(), 0f);

        bar.setStepSize(RatingBar.StepSize.Half);
        // The same spot in half steps gives 2.5, since the touch falls in the star's left half.
        touch(bar, third.getLeft() + 1);
        assertEquals(2.5f, bar.getStartCount(), 0f);

        bar.setStepMax(2);
        // The fifth star's right edge would give 5, but the step maximum of 2 caps it.
        touch(bar, bar.getChildAt(4).getRight() - 1);
        assertEquals(2f, bar.getStartCount(), 0f);
    }

    @Test
    public void notClickableIgnoresTouches() {
        RatingBar bar = laidOut();
        bar.setStar(4);
        bar.setClickable(false);
        // With clickable off, a touch on the first star leaves the rating at 4.
        touch(bar, bar.getChildAt(0).getLeft() + 1);
        assertEquals(4f, bar.getStartCount(), 0f);
    }
}
