// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the screen-rotation follower; this stand-in never rotates, so it has no sensor listener to release.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {

    public void releaseListener() {
    }
}
