/*
 * Clips everything WordImageView draws, picture and drawn word alike, to an oval or rounded
 * rectangle read from XML attributes; with neither set it draws exactly as its parent does.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.garritia.baseframe.R;

/**
 * 圆角/圆形图片: 属性 riv_corner_radius 为圆角半径, riv_oval 为 true 时裁成椭圆(正方形即圆形)。
 * A WordImageView: a placeholder face the code sets shows its word (the add-photo cell's 添加), a picture none.
 */
public class RoundedImageView extends WordImageView {

    private float cornerRadius;
    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both attributes default to off (radius 0, oval false), which sends onDraw down the unclipped
     * path; the context-only constructor reads no attributes, so such a view stays unclipped.
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Oval wins when both are set; the clip covers the full view size, padding included.
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The save and restore pair keeps the clip from reaching whatever draws on this canvas
        // after the view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
