package com.garritia.dwqw.view.loopview;

/**
 * Told the index a LoopView settles on after the user moved it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
