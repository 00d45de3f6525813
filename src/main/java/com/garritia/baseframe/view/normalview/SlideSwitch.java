/*
 * Draws a pill-shaped on/off switch and flips its state on click, telling a SlideListener which
 * way it went. The state lives only in isOpen; setState and performClick both write it and redraw,
 * but only performClick calls the listener.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garritia.baseframe.R;

/**
 * 滑动开关: 点击切换开/关并通知 SlideListener; setState 只改显示, 不通知。
 */
public class SlideSwitch extends View {

    private boolean isOpen;
    private SlideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so a tap reaches performClick, where the toggle happens.
        setClickable(true);
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so a listener that calls setState can undo the
        // tap.
        isOpen = !isOpen;
        invalidate();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x28 dp unless the parent's spec decides otherwise; at density 2 that is
        // 100x56 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(isOpen ? ContextCompat.getColor(getContext(), R.color.app_base) : 0xffcccccc);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        // The knob has radius h/2 minus h/14 and sits r from the left when off, r from the right
        // when on: at 56 pixels high, r is 28, inset 4, knob radius 24.
        float inset = h / 14;
        canvas.drawCircle(isOpen ? w - r : r, r, r - inset, paint);
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
