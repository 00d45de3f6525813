/*
 * Shows a heart image tinted in a chosen color. On first use, tintBitmap decodes two drawable
 * resources into static bitmaps shared by every instance. It copies the base layer into a new ARGB
 * bitmap and draws the mask centered on top through a SRC_ATOP color filter, so the mask's shape
 * comes out in the given color. The Paint and Canvas are static and shared, so the filter and
 * target bitmap are reset after each use.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garritia.dwqw.R;

public class HeartView extends ImageView {
    private int maskRes = R.drawable.heart0;
    private int baseRes = R.drawable.heart1;

    private static Bitmap maskBitmap;
    private static Bitmap baseBitmap;
    private final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final static Canvas canvas = new Canvas();

    public HeartView(Context context) {
        super(context);
    }

    /**
     * Returns null on OutOfMemoryError instead of throwing, and tintBitmap then returns null too.
     */
    private static Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Centering example: a 100x100 base with a 60x60 mask puts the mask at (20, 20).
     */
    public Bitmap tintBitmap(int color) {
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(getResources(), maskRes);
        }
        if (baseBitmap == null) {
            baseBitmap = BitmapFactory.decodeResource(getResources(), baseRes);
        }
        final Bitmap layerA = maskBitmap;
        final Bitmap layerB = baseBitmap;
        final Bitmap layerBi = createBitmap(layerB.getWidth(), layerB.getHeight());
        if (layerBi != null) {
            canvas.setBitmap(layerBi);
            canvas.drawBitmap(layerB, 0f, 0f, paint);
            // With SRC_ATOP the filter color replaces the mask's colors while keeping its alpha,
            // so only the mask's shape is colored.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(layerA, (layerB.getWidth() - layerA.getWidth()) / 2f
                    , (layerB.getHeight() - layerA.getHeight()) / 2f, paint);
            // Cleared because the static paint is reused by every tint and base draw.
            paint.setColorFilter(null);
            canvas.setBitmap(null);
            return layerBi;
        } else {
            return null;
        }
    }

    public void setColor(int color) {
        Bitmap bitmap = tintBitmap(color);
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Shows the resource as decoded, with no tint and no layering.
     */
    public void setDrawable(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }
}
