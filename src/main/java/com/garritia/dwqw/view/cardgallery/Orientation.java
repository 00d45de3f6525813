/*
 * Maps each scroll direction to the LinearLayoutManager orientation constant that
 * DiscreteScrollView.setOrientation passes on.
 */
package com.garritia.dwqw.view.cardgallery;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Scroll direction of a DiscreteScrollView.
 */
public enum Orientation {
    HORIZONTAL(LinearLayoutManager.HORIZONTAL);

    final int layoutOrientation;

    Orientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }
}
