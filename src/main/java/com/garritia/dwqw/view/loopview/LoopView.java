/*
 * All scroll state lives in one float, scrollY, read by both drawing and touch handling. onDraw
 * places each item at its offset from scrollY, and touch moves change scrollY within the list's
 * range. On release, settle animates scrollY to the nearest whole row and sets currentIndex at
 * once. itemHeight is 0 until refresh runs, and the constructor calls it.
 */
package com.garritia.dwqw.view.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garritia.baseframe.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of strings. Five rows show, the middle one being the current item; dragging moves
 * the wheel, and on release it settles on the nearest item and tells the listener.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setArrayList replaces null with an empty list.
     */
    private List<String> items = new ArrayList<>();
    private int currentIndex;
    /**
     * How far the wheel has turned, in pixels: item i is in the middle at i * itemHeight.
     */
    private float scrollY;
    private int itemHeight;
    private float lastY;
    private ValueAnimator settleAnimator;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dpToPx(context, 16));
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        linePaint.setStrokeWidth(DimenUtils.dpToPx(context, 1));
        refresh();
    }

    public void setArrayList(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // Keeps the old index when it still fits: with index 7, a new list of 4 gives min(7, 3) =
        // 3; an empty list gives 0.
        setCurrentItem(Math.min(currentIndex, Math.max(0, this.items.size() - 1)));
    }

    /**
     * Recomputes the row height from the text size and redraws.
     */
    public void refresh() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Each row is twice the text's line height: ascent -15 and descent 4 give (4 + 15) * 2 =
        // 38px, so five rows measure 190px.
        itemHeight = (int) ((metrics.descent - metrics.ascent) * 2);
        // Putting scrollY back on currentIndex drops any part-row offset left by a drag.
        scrollY = currentIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (settleAnimator != null) {
            // Cancelling keeps a running settle animation from writing its values over the new
            // position.
            settleAnimator.cancel();
        }
        currentIndex = index;
        scrollY = index * itemHeight;
        invalidate();
    }

    /**
     * The current item's text, or null when the wheel is empty.
     */
    public String getCurrentItemValue() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        // With itemHeight 38 and scrollY 95, 2.5 rounds to 3, so item 3 gets the dark colour while
        // the wheel is between rows.
        int nearest = Math.round(scrollY / itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - scrollY;
            // Skips rows lying more than one row outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == nearest ? Color.parseColor("#FF333333") : Color.parseColor("#FFAAAAAA"));
            canvas.drawText(items.get(i), getWidth() / 2f, y + textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // With no items, false leaves the touch to other views and settle never runs.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes getY smaller and scrollY larger, which brings later
                // items to the middle; the clamp keeps the wheel between the first and last item.
                scrollY += lastY - event.getY();
                scrollY = Math.max(0, Math.min(scrollY, (items.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Turns the wheel to the nearest item, makes it current and tells the listener.
     */
    private void settle() {
        // Math.round rounds halves up, so a wheel exactly between two rows settles on the later
        // one.
        final int index = Math.round(scrollY / itemHeight);
        settleAnimator = ValueAnimator.ofFloat(scrollY, index * itemHeight);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
        // currentIndex and the listener change as the animation starts, not when it ends.
        currentIndex = index;
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
