// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): one player shared by the rows of a list; it moves into the playing row, a small window or the full-screen container.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class ListVideoUtil {

    private final Context context;
    private final StandardGSYVideoPlayer gsyVideoPlayer;
    private ViewGroup fullViewContainer;
    /** The container of the playing row, where the player goes back to from the small window or full screen. */
    private ViewGroup listParent;
    /** The player's layout params in a row, kept while it is in the small window or full screen. */
    private ViewGroup.LayoutParams rowParams;
    private int playPosition = -1;
    private String playTAG = "NULL";
    private String url = "";
    private boolean isFull;
    private boolean isSmall;
    private boolean hideStatusBar;
    private StandardVideoAllCallBack videoAllCallBack;

    public ListVideoUtil(Context context) {
        this.context = context;
        gsyVideoPlayer = new StandardGSYVideoPlayer(context);
        gsyVideoPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(v -> resolveFullBtn());
        gsyVideoPlayer.getSmallClose().setOnClickListener(v -> closeSmallVideo());
    }

    /**
     * Binds a row: the row at the playing position and tag holds the player (over its cover) and hides its
     * play button; any other row shows its cover (imgView) in its container and its play button. The tag,
     * duration and shade views and the flag are taken as the fork's callers give them; this stand-in leaves
     * them as the row set them.
     */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn,
                               View tagView, View durationView, View shadeView, boolean flag) {
        bindRow(position, imgView, tag, container, playBtn);
    }

    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn,
                               View tagView, View durationView, View shadeView, View infoView, boolean flag) {
        bindRow(position, imgView, tag, container, playBtn);
    }

    private void bindRow(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        if (position == playPosition && tag.equals(playTAG)) {
            listParent = container;
            if (!isFull && !isSmall) {
                moveTo(container, gsyVideoPlayer.getLayoutParams());
            }
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            if (gsyVideoPlayer.getParent() == container) {
                container.removeView(gsyVideoPlayer);
            }
            if (imgView.getParent() != container) {
                if (imgView.getParent() != null) {
                    ((ViewGroup) imgView.getParent()).removeView(imgView);
                }
                container.addView(imgView);
            }
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    private void moveTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (gsyVideoPlayer.getParent() == parent) {
            return;
        }
        if (gsyVideoPlayer.getParent() != null) {
            ((ViewGroup) gsyVideoPlayer.getParent()).removeView(gsyVideoPlayer);
        }
        if (parent != null) {
            parent.addView(gsyVideoPlayer, params);
        } else if (params != null) {
            gsyVideoPlayer.setLayoutParams(params);
        }
    }

    /** Plays url from position (ms) in the row set by setPlayPositionAndTag; the row gets the player at its next addVideoPlayer. */
    public void startPlay(String url, int position) {
        if (isSmall) {
            smallVideoToNormal();
        }
        this.url = url;
        gsyVideoPlayer.release();
        gsyVideoPlayer.setUp(url, true, "");
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        gsyVideoPlayer.setStandardVideoAllCallBack(videoAllCallBack);
        gsyVideoPlayer.setSeekOnStart(position);
        gsyVideoPlayer.startPlayLogic();
    }

    /** Moves the playing player to a window of the given size at the bottom end of the screen. */
    public void showSmallVideo(Point size) {
        if (isSmall || isFull || gsyVideoPlayer.getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rowParams = gsyVideoPlayer.getLayoutParams();
        moveTo(content, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        gsyVideoPlayer.getSmallClose().setVisibility(View.VISIBLE);
        isSmall = true;
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterSmallWidget(url);
        }
    }

    public void smallVideoToNormal() {
        if (!isSmall) {
            return;
        }
        isSmall = false;
        moveTo(listParent, rowParams);
        gsyVideoPlayer.getSmallClose().setVisibility(View.GONE);
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitSmallWidget(url);
        }
    }

    /** The small window's close: the player goes back to its row and stops, then the app's OnClickShareMediaListener is told. */
    private void closeSmallVideo() {
        smallVideoToNormal();
        gsyVideoPlayer.release();
        if (gsyVideoPlayer.getOnClickShareMediaListener() != null) {
            gsyVideoPlayer.getOnClickShareMediaListener().clickCloseSmallMedia();
        }
    }

    /** The fullscreen button: moves the player into the full-screen container, or back to its row. */
    public void resolveFullBtn() {
        if (isFull) {
            isFull = false;
            moveTo(listParent, rowParams);
            if (hideStatusBar && context instanceof Activity) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (videoAllCallBack != null) {
                videoAllCallBack.onQuitFullscreen(url);
            }
        } else if (fullViewContainer != null && !isSmall) {
            isFull = true;
            rowParams = gsyVideoPlayer.getLayoutParams();
            moveTo(fullViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (hideStatusBar && context instanceof Activity) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (videoAllCallBack != null) {
                videoAllCallBack.onEnterFullscreen(url);
            }
        }
    }

    /** Takes the player out of the screen and forgets the playing row. */
    public void releaseVideoPlayer() {
        moveTo(null, null);
        gsyVideoPlayer.getSmallClose().setVisibility(View.GONE);
        if (isSmall || isFull) {
            gsyVideoPlayer.setLayoutParams(rowParams);
        }
        isSmall = false;
        isFull = false;
        playPosition = -1;
        playTAG = "NULL";
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        this.playPosition = playPosition;
        this.playTAG = playTAG;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFullViewContainer(ViewGroup fullViewContainer) {
        this.fullViewContainer = fullViewContainer;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setVideoAllCallBack(StandardVideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
        gsyVideoPlayer.setStandardVideoAllCallBack(videoAllCallBack);
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }

    /** Nothing is decoded here, so no media length is known: 0. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPositionWhenPlaying() {
        return gsyVideoPlayer.getCurrentPositionWhenPlaying();
    }
}
