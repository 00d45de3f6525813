package com.garritia.baseframe.view.highlight.position;

import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * Puts the tip above the view, centred on it, offset pixels higher.
 */
public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF rectF, int tipWidth, int tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.centerX() - tipWidth / 2f;
        marginInfo.topMargin = rectF.top - tipHeight - offset;
    }
}
