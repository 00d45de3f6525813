/*
 * Pulls each page right of the current one to the left by the dp offset times its position. With
 * offset 20, a page at position 1 moves 20 dp left.
 */
package com.garritia.dwqw.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.garritia.baseframe.util.DimenUtils;

public class OffsetPageTransformer implements ViewPager.PageTransformer {

    private int offset;

    public OffsetPageTransformer(int offset) {
        this.offset = offset;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position > 0) {
            view.setTranslationX(-DimenUtils.dpToPx(view.getContext(), offset) * position);
        }
    }
}
