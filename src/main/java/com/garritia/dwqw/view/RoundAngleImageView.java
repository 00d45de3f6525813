/*
 * Every draw rebuilds a rounded-rect path over the current view size and clips the image drawing
 * to it.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garritia.baseframe.util.DimenUtils;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (6dp).
 */
public class RoundAngleImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Corner radii in path order: top-left, top-right, bottom-right, bottom-left (x and y each).
     */
    protected final float[] radii = new float[8];

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All eight radii get the same value, so every corner matches; subclasses can change
        // entries of radii, since onDraw reads them on every draw.
        float radius = DimenUtils.dpToPx(context, 6);
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Reset so the previous draw's rectangle is not added again.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // The clip is saved and restored around super.onDraw so it does not affect drawing after
        // this view's image.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
