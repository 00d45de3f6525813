/*
 * Base for animations that follow random upward curves. Subclasses implement startAnimation and
 * can draw on the shared Random through randomDrift for a horizontal offset and through
 * createBezierPath for a two-segment path. The path's sizes come from a BezierConfig, which
 * fromTypedArray fills from styled attributes with resource defaults.
 */
package com.garritia.dwqw.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.dwqw.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseHeartAnimation {

    protected final BezierConfig config;
    private final Random random;

    public BaseHeartAnimation(BezierConfig config) {
        this.config = config;
        random = new Random();
    }

    public abstract void startAnimation(View animationView, final ViewGroup container);

    //在屏幕中的横坐标的导航
    public float randomDrift() {
        float nextFloat = random.nextFloat();
        // Maps nextFloat's range [0, 1) linearly onto [-14.3, 14.3); 0.5 gives 0.
        return 28.6f * nextFloat - 14.3f;
    }

    public Path createBezierPath(AtomicInteger animationNow, View animationView, int emitSize) {
        int x1, x2, y0, y1, y2;

        Random random = this.random;
        // nextInt throws IllegalArgumentException unless bezierXRand, and lengthRand below, are
        // positive; x1 and x2 end up in [bezierXBase, bezierXBase + bezierXRand).
        x1 = random.nextInt(config.bezierXRand);
        x2 = random.nextInt(config.bezierXRand);
        y0 = animationView.getHeight() - config.bottomOffset;
        //将路径分成二个分段切线
        int baseLength = animationNow.intValue() * 15 + config.length * emitSize;
        // Example: animationNow 2, length 100 and emitSize 1 give baseLength 130; a random 20
        // makes length 150. A view 800 high with bottomOffset 20 gives y0 780, y1 705 and y2 630.
        int length = random.nextInt(config.lengthRand) + baseLength;
        // bezierFactor must be nonzero or this integer division throws; factor 6 turns length 150
        // into 25.
        int tangetY2 = length / config.bezierFactor;
        x1 = config.bezierXBase + x1;
        x2 = config.bezierXBase + x2;
        y2 = y0 - length;
        y1 = y0 - length / 2;
        //贝塞尔曲线的起始点
        Path p = new Path();
        p.moveTo(config.startX, y0);//图片放置的坐标
        // Each cubic has control points tangetY2 straight above its start and below its end, so
        // the curve leaves and arrives vertically.
        p.cubicTo(config.startX, y0 - tangetY2, x1, y1 + tangetY2, x1, y1);
        // Restarts the contour at the first segment's end point, so the second curve continues
        // from there.
        p.moveTo(x1, y1);
        p.cubicTo(x1, y1 - tangetY2, x2, y2 + tangetY2, x2, y2);
        return p;
    }

    public static class BezierConfig {

        public int startX;//启动点

        public int bottomOffset;

        public int bezierXRand;//贝塞尔x的变化
        public int lengthRand;//长度的变化

        public int length;
        public int bezierFactor;


        public int bezierXBase;

        public int shapeWidth;

        public int shapeHeight;

        public int duration;

        /**
         * Reads attribute indices 0, 1, 2, 5, 3, 8 and 9 from ta, truncating dimensions to whole
         * pixels; bottomOffset falls back to defStartX, and bezierXBase and both shape sizes come
         * straight from the arguments.
         */
        public static BezierConfig fromTypedArray(TypedArray ta, float startX, float defStartX, int defBezierXBase, int shapeWidth, int shapeHeight) {
            BezierConfig config = new BezierConfig();
            Resources res = ta.getResources();
            config.startX = (int) ta.getDimension(0, startX);
            config.bottomOffset = (int) ta.getDimension(1, defStartX);
            config.bezierXRand = (int) ta.getDimension(2, res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.length = (int) ta.getDimension(5, res.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.lengthRand = (int) ta.getDimension(3, res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
            config.bezierFactor = (int) ta.getInteger(8, res.getInteger(R.integer.heart_anim_bezier_factor));
            config.bezierXBase = defBezierXBase;
            config.shapeWidth = shapeWidth;
            config.shapeHeight = shapeHeight;
            config.duration = ta.getInteger(9, res.getInteger(R.integer.anim_duration));
            return config;
        }
    }

}
