// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the standard player, a black FrameLayout holding back, share, start and fullscreen buttons and a small window's close button; it keeps the play state and calls back, but decodes and draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView startButton;
    private ImageView fullscreenButton;
    private ImageView smallCloseButton;
    private int seekOnStart;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        backButton = addButton(context, android.R.drawable.ic_menu_revert, "返回", Gravity.TOP | Gravity.START);
        shareButton = addButton(context, android.R.drawable.ic_menu_share, "分享", Gravity.TOP | Gravity.END);
        startButton = addButton(context, android.R.drawable.ic_media_play, "播放", Gravity.CENTER);
        fullscreenButton = addButton(context, android.R.drawable.ic_menu_zoom, "全屏", Gravity.BOTTOM | Gravity.END);
        smallCloseButton = addButton(context, android.R.drawable.ic_menu_close_clear_cancel, "关闭", Gravity.TOP | Gravity.START);
        smallCloseButton.setVisibility(GONE);
        shareButton.setOnClickListener(v -> {
            if (mOnClickShareMediaListener != null) {
                mOnClickShareMediaListener.clickShareMedia();
            }
        });
        startButton.setOnClickListener(v -> clickStartIcon());
    }

    private ImageView addButton(Context context, int icon, String label, int gravity) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        button.setContentDescription(label);
        addView(button, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mUrl);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mUrl);
            }
        } else {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mUrl);
            }
            startPlayLogic();
        }
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // This stub ignores cacheWithPlay and title: it only keeps the url, so it shows no title
        // and caches nothing. GSYVideoPlayer's setUp shows the title in the player and, when
        // cacheWithPlay is true, caches the stream as it plays.
        mUrl = url;
    }

    /** The position (ms) the next start begins at. */
    public void setSeekOnStart(int seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** Starts playing the url given to setUp; onPrepared and the OnMediaPlayListener are then called on the main thread. */
    public void startPlayLogic() {
        final String url = mUrl;
        final int position = seekOnStart;
        seekOnStart = 0;
        startClock(position);
        handler.post(() -> {
            if (mCurrentState != CURRENT_STATE_PLAYING || !url.equals(mUrl)) {
                return;
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(url);
            }
            if (mOnMediaPlayListener != null) {
                mOnMediaPlayListener.onMediaPlay(position, url);
            }
        });
    }

    /** Stops playback if this is the player now playing. */
    public void release() {
        if (GSYVideoManager.listener() == this) {
            releaseAllVideos();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Shown while the player is in a small window; ListVideoUtil closes the window with it. */
    public ImageView getSmallClose() {
        return smallCloseButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public ImageView getShare() {
        return shareButton;
    }
}
