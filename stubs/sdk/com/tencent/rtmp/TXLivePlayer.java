// Stand-in for Tencent LiteAV (com.tencent.rtmp): the live-stream player. It keeps the play state and, once started,
// reports the play-begin event (2004) on the main thread; no stream is fetched, decoded or drawn, so no first-frame
// event or network status follows.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private ITXLivePlayListener listener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url, int playType) {
        playing = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playing && listener != null) {
                listener.onPlayEvent(PLAY_EVT_PLAY_BEGIN, new Bundle());
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    /** True from startPlay to stopPlay (a paused stream is still started). */
    public boolean isPlaying() {
        return playing;
    }

    // Nothing is decoded or drawn, so the calls below have no picture or sound to act on.
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setMute(boolean mute) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
