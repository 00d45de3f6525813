package com.garritia.baseframe.view.highlight.interfaces;

/**
 * Callbacks of the guide overlay.
 */
public interface HighLightInterface {

    /**
     * A tap on the overlay.
     */
    interface OnClickCallback {
        void onClick();
    }
}
