package com.garritia.baseframe.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * A tight circle for small icons: centred on the view, its diameter the view's longer side.
 */
public class CircleMyShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        float radius = Math.max(rectF.width(), rectF.height()) / 2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
