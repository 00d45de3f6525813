// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the base player view, a FrameLayout that keeps the play state and a play clock; nothing is decoded or drawn.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public abstract class GSYVideoView extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected StandardVideoAllCallBack mVideoAllCallBack;
    /** Play position (ms) when the clock last started or stopped, and the uptime when it last started. */
    private int mPosition;
    private long mStartedAt;

    public GSYVideoView(Context context) {
        super(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the player now playing, if any: it goes back to its normal (not started) state. */
    public static void releaseAllVideos() {
        if (GSYVideoManager.listener() != null) {
            GSYVideoManager.listener().onCompletion();
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            return mPosition + (int) (SystemClock.uptimeMillis() - mStartedAt);
        }
        return mCurrentState == CURRENT_STATE_PAUSE ? mPosition : 0;
    }

    /** Makes this the player GSYVideoManager drives and starts its clock at position ms; the one playing before is stopped. */
    protected void startClock(int position) {
        if (GSYVideoManager.listener() != null && GSYVideoManager.listener() != this) {
            GSYVideoManager.listener().onCompletion();
        }
        GSYVideoManager.setListener(this);
        mPosition = position;
        mStartedAt = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPosition = getCurrentPositionWhenPlaying();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mStartedAt = SystemClock.uptimeMillis();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onCompletion() {
        mPosition = 0;
        if (GSYVideoManager.listener() == this) {
            GSYVideoManager.setListener(null);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }
}
