/*
 * Draws its span text over a rounded rectangle, using its own background and text colors.
 */
package com.garritia.baseframe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color1 = paint.getColor();
        paint.setColor(bgColor);
        // Padding on each side: the rectangle runs from x to x + p + text width + p, with corner
        // radius 30 and a 1-pixel inset top and bottom.
        float p = 20;
        canvas.drawRoundRect(new RectF(x,
                top + 1,
                p + (int) paint.measureText(text, start, end) + p + x,
                bottom - 1),
                p + 10,
                p + 10, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + p, y, paint);
        // Restores the caller's color, because the same Paint draws the rest of the line.
        paint.setColor(color1);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        // The reported width matches the padded rectangle: text 60 wide gives 100.
        return 40 + (int) paint.measureText(text, start, end);
    }

}
