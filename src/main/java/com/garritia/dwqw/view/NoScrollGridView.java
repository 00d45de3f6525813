/*
 * Grid view that, while expanded (the default), measures itself tall enough to hold every row, so
 * it can sit inside a scrolling parent without scrolling on its own.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	boolean expanded = true;

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// AT_MOST with the largest size mask lets the grid report its full content height.
			// That height is then copied into the layout params, so getLayoutParams must be
			// non-null when measuring.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
