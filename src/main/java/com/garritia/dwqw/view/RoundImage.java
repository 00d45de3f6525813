/*
 * Adds nothing to RoundAngleImageView: each constructor passes straight through, so it clips with
 * the same 6dp rounded corners.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cover picture with rounded corners.
 */
public class RoundImage extends RoundAngleImageView {

    public RoundImage(Context context) {
        super(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
