/*
 * Horizontal strip, centred and padded by 8 dp on every side, holding a 20 dp spinner followed by
 * the loading text. The text is padded 8 dp away from the spinner. It is built entirely in code
 * and has only the single Context constructor.
 */
package com.garritia.dwqw.view.pulltorefresh.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;

/**
 * The "loading" strip a PullToRefreshLayout shows above its list while older messages load.
 */
public class PullToRefreshView extends LinearLayout {

    public PullToRefreshView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DimenUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        int size = DimenUtils.dpToPx(context, 20);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(R.string.pull_to_refresh_loading);
        text.setPadding(padding, 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns this instance, so the strip itself is the view used as the slide view.
     */
    public PullToRefreshView getSlideView() {
        return this;
    }
}
