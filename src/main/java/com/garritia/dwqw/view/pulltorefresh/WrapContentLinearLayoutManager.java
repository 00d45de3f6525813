package com.garritia.dwqw.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that can tell how tall the rows laid out at present are, so a chat screen
 * can compare its messages with the room left above the keyboard.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Sum of the heights (with decorations and margins) of the rows laid out now. When the list
     * is not full this is the height of all its content.
     */
    public int getContentHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            height += getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
        }
        return height;
    }
}
