// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the process-wide manager of the one player that is playing; nothing is decoded.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {

    private static GSYVideoView listener;

    /** The player now playing (or paused), or null. */
    public static GSYVideoView listener() {
        return listener;
    }

    public static void setListener(GSYVideoView player) {
        listener = player;
    }

    public static void onPause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }
}
