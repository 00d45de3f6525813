/*
 * Draws a divider drawable under every visible RecyclerView child, across the list's width between
 * its left and right padding.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.dwqw.R;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerItemDecoration2(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * onDrawOver paints after the children, so dividers lie on top of item content. No item
     * offsets are added, so no space is reserved for them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For a child whose bottom is 300 with an 8 px bottom margin and a 2 px drawable, the
            // divider covers 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
