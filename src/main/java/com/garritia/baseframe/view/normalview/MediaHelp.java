package com.garritia.baseframe.view.normalview;

import android.media.MediaPlayer;

/**
 * 全局唯一的视频 MediaPlayer: 页面暂停时暂停, 恢复时继续, 播放结束后释放。
 */
public class MediaHelp {

    private static MediaPlayer mPlayer;

    private static boolean isPause = false;

    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    /**
     * Pauses only a player that is playing, and remembers it so resume() starts it again.
     */
    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPause = false;
    }
}
