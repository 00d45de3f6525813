package com.garritia.baseframe.view.highlight.position;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * A tip position with an offset in pixels from the highlighted view.
 */
public abstract class OnBaseCallback implements HighLight.OnPosCallback {

    protected final float offset;

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}
