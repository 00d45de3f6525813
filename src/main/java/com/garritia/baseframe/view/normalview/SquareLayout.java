/*
 * Makes a RelativeLayout square. The side is taken from the width, and the parent's height limit
 * is ignored.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 正方形控件，高度与宽度一致
 * 
 */
public class SquareLayout extends RelativeLayout {
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置布局大小
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// 两个方位都用宽的值
		int childWidthSize = getMeasuredWidth();
		getMeasuredHeight();
		// Example: width EXACTLY 300 and height AT_MOST 800 first measure 300x800 above. Both
		// specs then become EXACTLY 300, so the final size is 300x300. An UNSPECIFIED width gives
		// 0, because getDefaultSize falls back to its first argument.
		heightMeasureSpec = widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
