/*
 * Throttles repeated actions by comparing the current time with a stored timestamp held in static
 * fields. isRecentClick, isRecentLongClick and isRequestBlocked share lastClickTime, so a call to
 * any one of them starts the window for the others. isRapidClick keeps its own lastLoadTime.
 */
package com.garritia.baseframe.util;

import android.content.Context;
import android.util.Log;

public class ClickUtils {
    private static long lastClickTime;
    private static long lastLoadTime;
    /**
     * 快速点击判断

     */
    public static boolean isRapidClick(long security) {
        long timeTime = System.currentTimeMillis();

        Log.e("lastClickTime",lastLoadTime+"");
        Log.e("timeTime",timeTime+"");
        Log.e("otherTime",security+"");
        // The stored time moves only when a call is let through, so a burst is measured from the
        // last accepted call: with security 500, calls at 0, 300 and 600 ms return false, true,
        // false.
        if (timeTime - lastLoadTime < security) {
            return true;
        }
        lastLoadTime = timeTime;
        return false;
    }
    public static boolean isRequestBlocked(Context context) {
        long now = System.currentTimeMillis(); // 1000 毫秒的限制
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        // The timestamp is updated before the network check, so an offline result still opens a
        // new one-second window.
        return !NetworkUtils.isNetworkConnected(context);
    }
    /**
     * 快速点击判断

     */
    public static boolean isRecentClick(Context context) {
        long timeTime = System.currentTimeMillis();
        if (timeTime - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = timeTime;
        return false;
    }
    /**
     * 1.5秒 快速点击判断
     */
    public static boolean isRecentLongClick(Context context) {
        long timeTime = System.currentTimeMillis();
        // Unlike isRecentClick, this window is 1500 ms, but it reads and writes the same
        // lastClickTime.
        if (timeTime - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = timeTime;
        return false;
    }
}
