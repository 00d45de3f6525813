/*
 * Handles taps itself. onTouchEvent claims the gesture on down, and on an up inside the bounds it
 * starts a ripple and performs the click. startRipple animates a radius from zero to the distance
 * to the farthest corner, invalidating each frame, and draw() paints the circle over the children.
 * When the animation ends, the radius resets and the completion listener is called. A tap during a
 * running ripple still clicks but does not restart the ripple.
 */
package com.garritia.baseframe.view.materialview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that answers a tap with a ripple spreading from the touch point over its content,
 * and tells its listener once the ripple has finished.
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;
    /**
     * Alpha out of 255. It is re-applied after every colour change because setColor replaces the
     * paint's alpha too.
     */
    private static final int RIPPLE_ALPHA = 90;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private ValueAnimator rippleAnimator;
    private float rippleX;
    private float rippleY;
    private float rippleRadius;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(0xFF000000);
        ripplePaint.setAlpha(RIPPLE_ALPHA);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    /**
     * @param rippleColor colour resource of the ripple
     */
    public void setRippleColor(int rippleColor) {
        // rippleColor must be a colour resource id; it is resolved through the resources before
        // use.
        ripplePaint.setColor(getResources().getColor(rippleColor));
        ripplePaint.setAlpha(RIPPLE_ALPHA);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what makes this view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                // Releasing outside the view skips both ripple and click, though the gesture is
                // still consumed.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    startRipple(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRipple(float x, float y) {
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            return;
        }
        rippleX = x;
        rippleY = y;
        // This is the radius that reaches the farthest corner. A tap at (30, 20) in a 200x100 view
        // gives hypot(170, 80), about 188.
        final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        rippleAnimator = ValueAnimator.ofFloat(0f, maxRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippleRadius = 0;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw so the ripple lies over the children rather than under them.
        super.draw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
