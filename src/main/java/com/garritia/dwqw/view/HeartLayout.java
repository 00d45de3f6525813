/*
 * Each addHeart() call creates a HeartView, tints it with one of five fixed colours and passes it,
 * together with this layout, to a PathFlyAnimator. That animator is built once in the constructor,
 * from a BezierConfig filled from the styled attributes.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.utils.BaseHeartAnimation;
import com.garritia.dwqw.utils.PathFlyAnimator;

import java.util.Random;

/**
 * Area of a live room where hearts float up: each addHeart() sends one heart of a random colour up
 * a random curve from the bottom, fading as it rises. The curve comes from the HeartLayout
 * attributes (BaseHeartAnimation.BezierConfig reads them by index).
 */
public class HeartLayout extends RelativeLayout {
    private static final int[] COLORS = {
            Color.parseColor("#FFF5A623"), Color.parseColor("#FFFF5A5F"), Color.parseColor("#FF2D8CF0"),
            Color.parseColor("#FF7ED321"), Color.parseColor("#FFBD10E0")};

    private final BaseHeartAnimation animator;
    private final Random random = new Random();

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        // 30dp in pixels is the fallback for the three dimensions below when the layout does not
        // set them; getDimension returns pixels, and the cast truncates them.
        int defaultSize = DimenUtils.dpToPx(context, 30);
        int bezierXBase = (int) a.getDimension(R.styleable.HeartLayout_heart_xPointFactor, defaultSize);
        int heartWidth = (int) a.getDimension(R.styleable.HeartLayout_heart_width, defaultSize);
        int heartHeight = (int) a.getDimension(R.styleable.HeartLayout_heart_height, defaultSize);
        // Built while the TypedArray is still open, because the next line recycles it.
        BaseHeartAnimation.BezierConfig config = BaseHeartAnimation.BezierConfig.fromTypedArray(a,
                DimenUtils.dpToPx(context, 30), DimenUtils.dpToPx(context, 40), bezierXBase, heartWidth, heartHeight);
        a.recycle();
        animator = new PathFlyAnimator(config);
    }

    public void addHeart() {
        HeartView heart = new HeartView(getContext());
        // nextInt(5) gives an index from 0 to 4, each colour equally likely.
        heart.setColor(COLORS[random.nextInt(COLORS.length)]);
        animator.startAnimation(heart, this);
    }
}
