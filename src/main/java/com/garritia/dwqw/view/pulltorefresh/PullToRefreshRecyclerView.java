/*
 * RecyclerView with no added behaviour. PullToRefreshLayout builds one with the one-argument
 * constructor and asks it whether it can still scroll up before starting a pull.
 */
package com.garritia.dwqw.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list inside a PullToRefreshLayout.
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
