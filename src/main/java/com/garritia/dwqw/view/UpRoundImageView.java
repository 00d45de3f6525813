package com.garritia.dwqw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView with only its two top corners rounded, for a cover sitting on top of a card.
 */
public class UpRoundImageView extends RoundAngleImageView {

    public UpRoundImageView(Context context) {
        this(context, null);
    }

    public UpRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // bottom-right and bottom-left stay square
        for (int i = 4; i < radii.length; i++) {
            radii[i] = 0;
        }
    }
}
