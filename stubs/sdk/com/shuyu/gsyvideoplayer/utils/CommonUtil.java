// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): its screen and network helpers.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewConfiguration;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the on-screen navigation bar, 0 on a device with a hardware menu key. */
    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 && !hasMenuKey ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
