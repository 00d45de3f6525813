/*
 * A PointRoundDrawable subclass that uses platform calls from API 17 and 21. It gives an outline
 * that follows the rounded drawing rect, places the bitmap by gravity with a fixed left-to-right
 * layout direction, and stores the mipmap flag on the bitmap itself.
 */
package com.garritia.baseframe.view.normalview;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

/**
 * API 17/21 以上使用系统接口的圆角Drawable,提供圆角轮廓和mipmap支持
 */
public class PointRoundDrawable21 extends PointRoundDrawable {

    protected PointRoundDrawable21(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
    /**
     * 返回圆角矩形轮廓线
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(Outline outline) {
        // Recomputes mDstRect first so the outline uses the current bounds and gravity rather than
        // an old rect.
        updateDstRect();
        outline.setRoundRect(mDstRect, getCornerRadius());
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void gravityCompatApply(int gravity, int w, int h, Rect container, Rect outRect) {
        Gravity.apply(gravity, w, h, container, outRect, View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setMipMap(boolean hasMipMap) {
        // With no bitmap, setMipMap does nothing and hasMipMap reports false.
        if (mBitmap != null) {
            mBitmap.setHasMipMap(hasMipMap);
            invalidateSelf();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean hasMipMap() {
        return mBitmap != null && mBitmap.hasMipMap();
    }


}
