/*
 * Draws a 270-degree arc that advances with elapsed time while spinning. spin() records the clock
 * and invalidates. Each onDraw moves the angle by the time since the last frame and schedules the
 * next frame. stopSpinning() ends that loop, because onDraw then returns before drawing or
 * rescheduling.
 */
package com.garritia.baseframe.view.materialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Material-style loading wheel: an arc that turns round while spinning and is not drawn
 * otherwise.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_SECOND = 230f;
    private static final float ARC_SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean spinning = false;
    private float angle = 0f;
    private long lastTimeMillis;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF35796E);
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        spinning = true;
        // Resetting the clock here keeps time spent stopped from turning into one large jump on
        // the first frame.
        lastTimeMillis = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc is a square centred in the padded area and inset by half the stroke. For
        // example, 100x60 with no padding and a 3-pixel stroke gives a 60 square at x 20, drawn
        // from 21.5 to 78.5.
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // At 230 degrees per second a 16 ms frame adds about 3.7 degrees; the modulo keeps the
        // angle below 360.
        angle = (angle + (now - lastTimeMillis) * DEGREES_PER_SECOND / 1000f) % 360f;
        lastTimeMillis = now;
        canvas.drawArc(arcBounds, angle - 90f, ARC_SWEEP, false, barPaint);
        postInvalidateOnAnimation();
    }
}
