// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): its debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfLog(String log) {
        Log.d("GSYVideoPlayer", log);
    }
}
