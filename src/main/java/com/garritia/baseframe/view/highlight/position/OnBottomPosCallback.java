package com.garritia.baseframe.view.highlight.position;

import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * Puts the tip below the view, centred on it, offset pixels lower.
 */
public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF rectF, int tipWidth, int tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.centerX() - tipWidth / 2f;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
