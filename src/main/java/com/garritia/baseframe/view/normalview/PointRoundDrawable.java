/*
 * Draws a bitmap as a rounded rectangle by filling a round rect with a BitmapShader whose matrix
 * maps the bitmap onto a destination rectangle. That rectangle is worked out lazily:
 * onBoundsChange only raises mApplyGravity, and the next draw runs updateDstRect to place the
 * bitmap's density-scaled size in the bounds by gravity and rebuild the matrix. A null bitmap
 * gives a drawable that draws nothing and reports -1 as its size.
 */
package com.garritia.baseframe.view.normalview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 圆角位图 Drawable: 按 gravity 把位图放进边界, 以圆角矩形绘制。API 21 以上用 PointRoundDrawable21。
 */
public abstract class PointRoundDrawable extends Drawable {

    final Bitmap mBitmap;
    final Rect mDstRect = new Rect();
    private final RectF mDstRectF = new RectF();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mBitmapShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private int mGravity = Gravity.FILL;
    private float mCornerRadius;
    private boolean mApplyGravity = true;

    /**
     * The intrinsic size is the bitmap scaled from its own density to the display's; CLAMP keeps
     * edge pixels rather than tiling wherever the shader samples past the bitmap.
     */
    PointRoundDrawable(Resources res, Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            int density = res.getDisplayMetrics().densityDpi;
            mBitmapWidth = bitmap.getScaledWidth(density);
            mBitmapHeight = bitmap.getScaledHeight(density);
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            mBitmapWidth = -1;
            mBitmapHeight = -1;
            mBitmapShader = null;
        }
    }

    /**
     * Package-private hook around Gravity.apply so a subclass in this package can place the bitmap
     * its own way.
     */
    void gravityCompatApply(int gravity, int w, int h, Rect container, Rect outRect) {
        Gravity.apply(gravity, w, h, container, outRect);
    }

    /**
     * Runs at most once per bounds change. With the default Gravity.FILL, a 100x50-pixel bitmap in
     * 200x100 bounds gets mDstRect equal to the bounds, and the matrix translates to its top-left,
     * then scales by 200/100 and 100/50, both 2.
     */
    void updateDstRect() {
        if (mApplyGravity) {
            gravityCompatApply(mGravity, mBitmapWidth, mBitmapHeight, getBounds(), mDstRect);
            mDstRectF.set(mDstRect);
            if (mBitmapShader != null) {
                mShaderMatrix.setTranslate(mDstRectF.left, mDstRectF.top);
                mShaderMatrix.preScale(mDstRectF.width() / mBitmap.getWidth(), mDstRectF.height() / mBitmap.getHeight());
                mBitmapShader.setLocalMatrix(mShaderMatrix);
                mPaint.setShader(mBitmapShader);
            }
            mApplyGravity = false;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only marks the destination stale; the work waits for the next draw.
        mApplyGravity = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        updateDstRect();
        canvas.drawRoundRect(mDstRectF, mCornerRadius, mCornerRadius, mPaint);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setMipMap(boolean hasMipMap) {
        throw new UnsupportedOperationException();
    }

    public boolean hasMipMap() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Always translucent, since the rounded corners leave transparent pixels whatever the bitmap
     * holds.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }
}
