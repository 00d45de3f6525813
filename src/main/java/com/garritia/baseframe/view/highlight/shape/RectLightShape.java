/*
 * Lights exactly the view's bounds by filling rectF with the supplied paint, which the overlay
 * uses to clear the mask.
 */
package com.garritia.baseframe.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * The view's own rectangle.
 */
public class RectLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawRect(rectF, paint);
    }
}
