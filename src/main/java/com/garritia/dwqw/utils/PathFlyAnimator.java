/*
 * Flies a view across a parent along a curved path. The view is added to the parent at the
 * configured size, then moved along a Bezier path from the base class while it grows, turns and
 * fades. It is removed when the animation ends. runningCount tracks flights in progress and is
 * passed to createBezierPath for each new one.
 */
package com.garritia.dwqw.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *  弧形展示动画
 *
 */

public class PathFlyAnimator extends BaseHeartAnimation {
    /**
     * Counts flights that have started and not yet ended.
     */
    private final AtomicInteger runningCount = new AtomicInteger(0);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PathFlyAnimator(BezierConfig config) {
        super(config);
    }

    /**
     * Maps f linearly from the range D0..D1 onto R0..R1. For example, f = 1/30 within 0..1/15,
     * mapped onto 0.2..1.1, gives 0.65.
     */
    private static float interpolate(double f,
                                     double D0, double D1, double R0, double R1) {
        return (float) ((f - D0) / (D1 - D0) * (R1 - R0) + R0);
    }

    // 入口
    @Override
    public void startAnimation(final View imageCacheView, final ViewGroup parent) {

        // The view is added before the animation starts, so each call needs a view that has no
        // parent.
        parent.addView(imageCacheView, new ViewGroup.LayoutParams(config.shapeWidth,
                config.shapeHeight));


        PathFlyAnimation pathMeasure = new PathFlyAnimation(createBezierPath(runningCount, parent,
                2), randomDrift(),
                parent, imageCacheView);
        pathMeasure.setDuration(config.duration);
        pathMeasure.setInterpolator(new LinearInterpolator());
        pathMeasure.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // Removal is posted instead of done inside the end callback, so the parent is not
                // changed while it is still dispatching the animation.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(imageCacheView);
                    }
                });

                runningCount.decrementAndGet();

            }
        });
        pathMeasure.setInterpolator(new LinearInterpolator());
        imageCacheView.startAnimation(pathMeasure);
    }

    static class PathFlyAnimation extends Animation {
        private PathMeasure pathMeasure;
        private float pathLength;
        private View target;//定义执行动画的控件
        private float rotationAngle;
        /**
         * Measures the path once. applyTransformation then samples a position at a fraction of
         * this length on each frame.
         */
        public PathFlyAnimation(Path path, float rotateAngle, View parentView, View imageCacheView) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.target = imageCacheView;
            this.rotationAngle = rotateAngle;
            // hardware acceleration
            parentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            //计算前进轨迹
            final Matrix matrix = t.getMatrix();
            // POSITION_MATRIX_FLAG only moves the view. Its turning comes from setRotation, which
            // grows linearly to rotationAngle.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure
                    .POSITION_MATRIX_FLAG);
            target.setRotation(rotationAngle * interpolatedTime);
            // 缩放：前段由0.2放大到1.1，随后回落到1，之后保持不变
            float scale;
            // The 200 and 300 marks out of 3000 are the fractions 1/15 and 1/10 of the run. At t =
            // 0.08, scale is 1.1 - 0.4 * 0.1 = 1.06.
            if (3000 * interpolatedTime < 200) {
                scale = interpolate(interpolatedTime, 0,
                        0.2f / 3.0f, 0.2f, 1.1f);
            } else if (3000 * interpolatedTime < 300) {
                scale = interpolate(interpolatedTime, 0.2f
                        / 3.0f, 0.3f / 3.0f, 1.1f, 1f);
            } else {
                scale = 1f;
            }
            target.setScaleX(scale);
            target.setScaleY(scale);
            // alpha更新
            t.setAlpha(1 - interpolatedTime);
        }
    }
}
