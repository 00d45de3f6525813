// Stand-in for GifView (com.ant.liao): the GIF view, here a plain View that keeps the GIF resource and the size it is shown at and draws nothing.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    public enum GifImageType {
        COVER
    }

    private int gifResId;
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True when resId is not the GIF this view already holds. */
    public boolean isNeedUpdate(int resId) {
        return resId != gifResId;
    }

    /** Nothing is decoded, so there is no decoding mode to choose. */
    public void setGifImageType(GifImageType type) {
    }

    public void setGifImage(int resId) {
        gifResId = resId;
    }

    public void setShowDimension(int width, int height) {
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            requestLayout();
        }
    }

    /** Would draw the GIF's first frame; this stand-in draws nothing. */
    public void showCover() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0) {
            setMeasuredDimension(resolveSize(showWidth, widthMeasureSpec), resolveSize(showHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
