/*
 * Clips whatever ImageView draws to a bubble outline that is rebuilt on every draw. The outline is
 * a rounded rectangle that leaves a strip arrowWidth wide free on one side, plus a triangle in
 * that strip pointing outward. The constructor reads which side from the styled attribute and
 * fixes all sizes in dp. onDraw builds the path from the current width and height, clips the
 * canvas to it, lets ImageView draw, then restores the canvas.
 */
package com.garritia.dwqw.view.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;

/**
 * Chat picture clipped to a speech bubble: a rounded rectangle with a small arrow near the top of
 * one side, on the left unless bubbleArrowRight is set (the sender's own pictures).
 */
public class BubbleImageView extends ImageView {
    /**
     * Path and rect are reused on every draw; onDraw resets the path first so shapes from earlier
     * frames do not pile up.
     */
    private final Path bubblePath = new Path();
    private final RectF body = new RectF();
    private final boolean arrowRight;
    private final float radius;
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowTop;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the arrow side comes from XML; the typed array is recycled right after, as the
        // platform requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
        arrowRight = a.getBoolean(R.styleable.BubbleImageView_bubbleArrowRight, false);
        a.recycle();
        // Corner radius and arrow sizes are converted from dp once here, so the bubble looks the
        // same on any screen density.
        radius = DimenUtils.dpToPx(context, 6);
        arrowWidth = DimenUtils.dpToPx(context, 6);
        arrowHeight = DimenUtils.dpToPx(context, 10);
        arrowTop = DimenUtils.dpToPx(context, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        bubblePath.reset();
        if (arrowRight) {
            // The body stops arrowWidth short of the right edge. The triangle's base lies on that
            // edge and its tip touches x = width halfway down the arrow, at arrowTop + arrowHeight
            // / 2.
            body.set(0, 0, width - arrowWidth, getHeight());
            bubblePath.addRoundRect(body, radius, radius, Path.Direction.CW);
            bubblePath.moveTo(width - arrowWidth, arrowTop);
            bubblePath.lineTo(width, arrowTop + arrowHeight / 2);
            bubblePath.lineTo(width - arrowWidth, arrowTop + arrowHeight);
        } else {
            body.set(arrowWidth, 0, width, getHeight());
            bubblePath.addRoundRect(body, radius, radius, Path.Direction.CW);
            bubblePath.moveTo(arrowWidth, arrowTop);
            bubblePath.lineTo(0, arrowTop + arrowHeight / 2);
            bubblePath.lineTo(arrowWidth, arrowTop + arrowHeight);
        }
        // Closes the triangle back to its first point, so the arrow joins the rounded body as one
        // clip shape.
        bubblePath.close();
        // Saving before clipping lets restoreToCount drop the clip, so drawing after this view's
        // content is not cut to the bubble.
        int saveCount = canvas.save();
        canvas.clipPath(bubblePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
