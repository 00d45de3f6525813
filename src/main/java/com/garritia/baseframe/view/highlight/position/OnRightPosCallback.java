package com.garritia.baseframe.view.highlight.position;

import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * Puts the tip to the right of the view, centred on it vertically, offset pixels further right
 * (a negative offset overlaps the view).
 */
public class OnRightPosCallback extends OnBaseCallback {

    public OnRightPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF rectF, int tipWidth, int tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.right + offset;
        marginInfo.topMargin = rectF.centerY() - tipHeight / 2f;
    }
}
