/*
 * Measures a linear RecyclerView layout so it can wrap its content. Unless both specs are EXACTLY,
 * onMeasure measures items one at a time through measureChild. It adds up their sizes along the
 * orientation, takes the cross size from the first item, and stops once a bounded spec is filled.
 * Measured sizes stay in childSizes between calls; initChildSizes seeds them and setOrientation
 * clears them. measureChild flags decoration insets through reflection in resetInsetsDirty, and if
 * that fails it is switched off for every instance. When built from a RecyclerView whose
 * over-scroll mode is if-content-scrolls, each measure turns the over-scroll effect on or off
 * depending on whether the content fits.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Static, so it is shared by all instances. Once disableReflection sets it false it never
     * turns back on, and resetInsetsDirty becomes a no-op.
     */
    private static boolean reflectionEnabled = true;
    /**
     * The reflective lookup is cached after the first successful call and shared across instances.
     */
    private static Field insetsDirtyField = null;
    /**
     * Holds the width at [0] and height at [1] of the last measured child, margins and decorations
     * included. When an item is not measured, its predecessor's values are counted again.
     */
    private final int[] childSizes = new int[2];
    /**
     * Null when built from a Context, which makes onMeasure skip the over-scroll adjustment.
     */
    private final RecyclerView recyclerView;
    private final Rect tempRect = new Rect();
    private boolean skipMeasure;
    private int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;
    /**
     * Placeholder size along the scroll axis, used only until a child has been measured.
     */
    private int defaultExtent = 100;
    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView view) {
        super(view.getContext());
        recyclerView = view;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView view, int orientation, boolean reverseLayout) {
        super(view.getContext(), orientation, reverseLayout);
        recyclerView = view;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * A zero-size UNSPECIFIED spec, passed along the scroll axis so children are not constrained
     * there.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Called for an adapter position beyond the state's item count; does nothing.
     *
     * @param i the adapter position
     */
    private void onExtraItem(int i) {}

    /**
     * Seeds the sizes only while both are zero, which means before the first measurement or after
     * an orientation change. For vertical it uses (width, 100); for horizontal it uses (100,
     * height).
     */
    private void initChildSizes(int width, int height, boolean vertical) {
        if (childSizes[0] == 0 && childSizes[1] == 0) {
            if (vertical) {
                childSizes[0] = width;
                childSizes[1] = defaultExtent;
            } else {
                childSizes[0] = defaultExtent;
                childSizes[1] = height;
            }
        }
    }

    /**
     * Sets the private mInsetsDirty flag of RecyclerView.LayoutParams to true. If the field is
     * missing or cannot be accessed, reflection is disabled for all later calls.
     */
    private static void resetInsetsDirty(RecyclerView.LayoutParams params) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class
                        .getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(params, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    /**
     * Leaves result unchanged when the recycler is null or the position is out of range, so the
     * caller reuses the previous sizes.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int sizeSpecWidth, int sizeSpecHeight, int[] result) {
        if (recycler == null) {
            return;
        }
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;

        // Done before calculateItemDecorationsForChild so the decoration insets for this child get
        // flagged first.
        resetInsetsDirty(p);
        calculateItemDecorationsForChild(child, tempRect);
        int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        final int childWidthSpec = getChildMeasureSpec(sizeSpecWidth,
                    hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        final int childHeightSpec = getChildMeasureSpec(sizeSpecHeight,
                vPadding + vMargin + vDecoration, p.height, canScrollVertically());
        child.measure(childWidthSpec, childHeightSpec);
        // The result includes the decorations (decorated measured size) plus the margins.
        result[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Flagged again before the view goes back to the recycler.
        resetInsetsDirty(p);
        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * Example, vertical with AT_MOST 500 and items 120 tall: the running height is 120, 240, 360,
     * 480, then 600 at i=4, where the loop breaks. Padding is added, and min(600+padding, 500)
     * gives 500. When both specs are EXACTLY, the superclass measures instead.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final boolean hasWidthSpec = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightSpec = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        final int unspecified = unspecifiedSpec();

        final boolean isVertical = getOrientation() == VERTICAL;
        initChildSizes(widthSize, heightSize, isVertical);

        int width = 0;
        int height = 0;
        // Empties the recycler's scrap and caches before views are taken for measurement.
        recycler.clear();

        // Positions at or past the state's count are not measured and reuse the sizes already in
        // childSizes.
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        for (int i = 0; i < adapterItemCount; i++) {
            if (isVertical) {
                if (!skipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecified, childSizes);
                    } else {
                        onExtraItem(i);
                    }
                }
                height += childSizes[1];
                // The cross-axis size comes only from the first item.
                if (i == 0) {
                    width = childSizes[0];
                }
                if (hasHeightSpec && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childSizes);
                    } else {
                        onExtraItem(i);
                    }
                }
                width += childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }
                if (hasWidthSpec && width >= widthSize) {
                    break;
                }
            }
        }
        // An EXACTLY size wins. Otherwise padding is added and, if a bound exists, the result is
        // capped at it.
        if (exactWidth) {
            width = widthSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthSpec) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeightSpec) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);

        // Content fits when the spec along the scroll axis is UNSPECIFIED or the measured size
        // stays below its bound.
        if (recyclerView != null && overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // Content that fits needs no over-scroll effect
            boolean fits = (isVertical
                    && (!hasHeightSpec || height < heightSize))
                    || (!isVertical
                    && (!hasWidthSpec || width < widthSize));
            ViewCompat.setOverScrollMode(recyclerView, fits
                    ? ViewCompat.OVER_SCROLL_NEVER
                    : ViewCompat.OVER_SCROLL_ALWAYS);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The superclass constructor calls setOrientation before this class's field initializers
        // run, so childSizes can still be null here. Clearing it on a real change lets
        // initChildSizes seed values for the new axis.
        if (childSizes != null && getOrientation() != orientation) {
            childSizes[0] = 0;
            childSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }
}
