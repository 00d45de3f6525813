/*
 * A flow layout with no behaviour of its own: both constructors pass straight to AutoFlowLayout,
 * which does all the measuring and placing.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;

import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;

/**
 * 流式布局: 子 View 从左到右排列, 一行放不下时换行。
 */
public class FlowLayout extends AutoFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
