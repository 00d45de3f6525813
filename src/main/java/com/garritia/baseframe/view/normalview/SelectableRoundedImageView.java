/*
 * Adds nothing to RoundedImageView; each constructor forwards unchanged, so it reads the same riv_
 * attributes and clips the same way.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头像用的圆角图片, 与 RoundedImageView 相同, 可交给接收 RoundedImageView 的加载方法。
 */
public class SelectableRoundedImageView extends RoundedImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
