package com.garritia.dwqw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;

/**
 * A row of five stars. Touching it sets the rating from the touched star, in whole or half
 * steps, never above the step maximum. It is clickable unless the layout says
 * android:clickable="false" or setClickable(false) is called.
 */
public class RatingBar extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int STAR_COUNT = 5;

    public enum StepSize {
        Half(0.5f), Full(1f);

        final float step;

        StepSize(float step) {
            this.step = step;
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float starCount);
    }

    private float starCount;
    private int stepMax = STAR_COUNT;
    private StepSize stepSize = StepSize.Half;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "clickable") == null) {
            setClickable(true);
        }
        int size = DimenUtils.dpToPx(context, 14);
        int padding = DimenUtils.dpToPx(context, 2);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = padding;
            addView(star, params);
        }
        setStar(0);
    }

    /**
     * Shows the rating: full stars, then a half star for a fraction of .5 or more, then empty
     * stars. The listener hears every change.
     */
    public void setStar(float starCount) {
        float rating = Math.max(0, Math.min(starCount, STAR_COUNT));
        int full = (int) rating;
        boolean half = rating - full >= 0.5f;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (i < full) {
                star.setImageResource(R.drawable.star_full);
            } else if (i == full && half) {
                star.setImageResource(R.drawable.star_half);
            } else {
                star.setImageResource(R.drawable.star_empty);
            }
        }
        boolean changed = rating != this.starCount;
        this.starCount = rating;
        if (changed && onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(rating);
        }
    }

    public float getStartCount() {
        return starCount;
    }

    /**
     * The most stars a touch can give.
     */
    public void setStepMax(int stepMax) {
        this.stepMax = stepMax;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setStar(ratingAt(event.getX()));
        }
        return true;
    }

    /**
     * The rating for a touch at x: the touched star counts as full in whole steps; in half steps
     * its left half gives half a star. At least one step is given.
     */
    float ratingAt(float x) {
        float rating = 0;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (x >= star.getLeft()) {
                rating = i + 1;
                if (stepSize == StepSize.Half && x < star.getLeft() + star.getWidth() / 2f) {
                    rating = i + 0.5f;
                }
            }
        }
        rating = Math.max(rating, stepSize.step);
        return Math.min(rating, stepMax);
    }
}
