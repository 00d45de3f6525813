/*
 * Forwards screen width to DeviceUtil and dp-to-pixel conversion to DimenUtils, unchanged.
 */
package com.garritia.baseframe.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return DeviceUtil.getScreenWidth(context);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DimenUtils.dpToPx(context, dpValue);
    }
}
