/*
 * Asks for the next page during scrolling. onScrolled finds the last visible position from a
 * linear or staggered layout manager and calls onLoadMore once that position reaches the end of
 * the adapter.
 */
package com.garritia.baseframe.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when a downward scroll brings the last item of the list into view.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public LoadMoreScrollListener(Context context) {
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count. onLoadMore fires again on each further downward scroll
        // while the last item stays in view.
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisible = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate the array, and the largest position across
            // spans is the furthest item shown.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // Other layout managers keep NO_POSITION and never trigger. Example: with 20 items, a last
        // visible position of 19 meets 19 and fires.
        if (layoutManager != null && lastVisible != RecyclerView.NO_POSITION
                && lastVisible >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
