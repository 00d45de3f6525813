/*
 * A plain TextView whose only addition paints a filled, rounded GradientDrawable behind the text.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garritia.baseframe.util.DimenUtils;

/**
 * TextView used as a tag, with a solid rounded background set from code.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * radius is in dp.
     */
    public void setRoundBackground(int color, int radius) {
        // Each call builds a new drawable that replaces any background, including one from the
        // layout; the radius goes through DimenUtils.dpToPx first.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DimenUtils.dpToPx(getContext(), radius));
        setBackgroundDrawable(background);
    }
}
