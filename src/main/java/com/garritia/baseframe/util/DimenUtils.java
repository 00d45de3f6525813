/*
 * Converts dp to pixels by scaling with densityDpi/160 and rounding to the nearest pixel: at 240
 * dpi, 5 dp gives 5 × 1.5 + 0.5 = 8 px.
 */
package com.garritia.baseframe.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.densityDpi / 160f;
        return (int) (dpValue * scale + 0.5f);
    }

}
