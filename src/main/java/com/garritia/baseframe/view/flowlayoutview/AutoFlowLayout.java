/*
 * Arranges children in rows that wrap when the next child would pass the available width, with at
 * most maxLines rows. onMeasure and onLayout run the same line-breaking walk over visible
 * children, margins included, so the measured size and the placed positions match. Children that
 * would start a row past the cap add nothing to the size and are laid out at zero size. Once a
 * listener is set, every child, current or added later, reports taps with its current index.
 */
package com.garritia.baseframe.view.flowlayoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child no longer fits. Only
 * the first maxLines lines are shown; children on later lines are left out.
 */
public class AutoFlowLayout extends ViewGroup {

    private int maxLines = Integer.MAX_VALUE;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /**
     * Taps on a child report its index and the child itself, for the children there now and
     * those added later.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            attachClick(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added before any listener exists get one from setOnItemClickListener instead,
        // which walks all existing children.
        if (onItemClickListener != null) {
            attachClick(child);
        }
    }

    private void attachClick(View child) {
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The index is looked up at tap time, so it stays correct after children are
                    // added or removed before this one.
                    onItemClickListener.onItemClick(indexOfChild(v), v);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width there is no wrapping limit, so every child stays on the first
        // line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line opens for the first child, or when this child would overflow a line that
            // already holds something. The lineWidth > 0 test keeps an over-wide child on its own
            // line instead of opening empty lines. Example: maxWidth 300 and children 120, 120,
            // 120 give lines of 240 and 120.
            if (lines == 0 || lineWidth + childWidth > maxWidth && lineWidth > 0) {
                // Reaching the cap ends the walk, so later children add neither width nor height.
                if (lines == maxLines) {
                    break;
                }
                usedHeight += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds a line's height only when the next line opens, so the last line is added
        // here. With no visible children both sizes stay zero.
        usedHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean overflow = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Once the cap is reached, every later child is collapsed to an empty rectangle so it
            // draws nothing.
            if (overflow) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same break rule as onMeasure, but it uses the final width of this view rather than
            // the measure spec.
            if (lines == 0 || x + childWidth > maxWidth && x > 0) {
                if (lines == maxLines) {
                    // this child and all after it are beyond the last shown line
                    overflow = true;
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                // The first line sits at the top padding, so y only moves down from the second
                // line on.
                if (lines > 0) {
                    y += lineHeight;
                }
                lines++;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
