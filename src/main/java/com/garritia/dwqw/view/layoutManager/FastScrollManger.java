package com.garritia.dwqw.view.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list manager whose smooth scroll runs faster than the default, so a jump back to the
 * top of a long list takes a short time.
 */
public class FastScrollManger extends LinearLayoutManager {

    /**
     * Milliseconds per inch; the default scroller uses 25.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public FastScrollManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
