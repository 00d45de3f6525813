/*
 * Plays a Media passed as the "playMedia" extra in a full-screen player, using the media's first
 * URL, and offers a share dialog. onCreate sets full screen, finds the player, reads the
 * TRANSITION flag and then calls initPlayer. Playback starts at once, or after the shared-element
 * enter transition ends when TRANSITION is set on API 21+. A play listener pauses non-file
 * playback on mobile data and asks for confirmation through a center dialog. Lifecycle callbacks
 * pause and resume the global GSYVideoManager, and the back paths release all players before
 * closing.
 */
package com.garritia.dwqw.ui.acty.message;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.garritia.dwqw.view.transition.TransitionListenerAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 类描述：播放主页
 */

public class PlayEmptyControlActivity extends AppCompatActivity {
    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    CenterDialogHelper dialogUtils;

    private ShareDialog3 shareDialog;
    private Media media;
    private Transition sharedElementTransition;
    private boolean isTransition;

    private void initPlayer() {
        // The extra is required: with no media the next call fails.
        media = (Media) getIntent().getSerializableExtra("playMedia");
        dialogUtils = new CenterDialogHelper(this);
        videoPlayer.setUp(media.getAvUrl(0), true, "");
        startPlay();
        // Hides the fullscreen button because the screen is already full-screen.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // The player's own back button stops playback and closes, running the reverse
        // shared-element transition on API 21+.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.getStartButton().setVisibility(View.GONE);
                if (orientationUtils != null) {
                    orientationUtils.releaseListener();
                }
                GSYVideoPlayer.releaseAllVideos();
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        videoPlayer.setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int position, String url) {


                // The listener reacts only to positions greater than 0.
                if (position > 0) {
                    // Only remote URLs (not starting with "file") that are off Wi-Fi reach the
                    // mobile-data prompt.
                    if (!url.startsWith("file") && !CommonUtil.isWifiConnected(PlayEmptyControlActivity.this)) {
                        if (BaseApplication2.getInstance().mobileDataTip && NetworkUtils.isNetworkAvailable(PlayEmptyControlActivity.this) && NetworkUtils.isMobileConnected(PlayEmptyControlActivity.this)) {
                            // Pauses unless the dialog already exists and is showing, so an open
                            // prompt does not pause playback twice.
                            if (dialogUtils.dialog != null) {
                                if (!dialogUtils.dialog.isShowing()) {
                                    GSYVideoManager.onPause();
                                }
                            } else {
                                GSYVideoManager.onPause();
                            }
                            // Confirm sets the application flag to true and releases all players;
                            // cancel sets it to false and resumes the paused playback.
                            dialogUtils.showDialog(PlayEmptyControlActivity.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    BaseApplication2.getInstance().setLoggedIn(true);
                                    GSYVideoPlayer.releaseAllVideos();
                                }

                                @Override
                                public void onCancel() {
                                    BaseApplication2.getInstance().setLoggedIn(false);
                                    GSYVideoManager.onResume();
                                }
                            });
                        }
                    } else {
                        // On Wi-Fi with the mobile-data tip off, the application flag is set to
                        // true without any prompt.
                        if (NetworkUtils.isNetworkAvailable(PlayEmptyControlActivity.this) && CommonUtil.isWifiConnected(PlayEmptyControlActivity.this) && !BaseApplication2.getInstance().mobileDataTip) {
                            BaseApplication2.getInstance().setLoggedIn(true);
                        }
                    }
                }
            }
        });

        // A share click opens the dialog only when media is loaded; the small-window close
        // callback does nothing here.
        videoPlayer.setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickCloseSmallMedia() {

            }

            @Override
            public void clickShareMedia() {
                if (media != null) {
                    showShareDialog();

                }
            }
        });
    }


    /**
     * Does nothing while finishing or without media, and dismisses an open dialog before showing a
     * new one so only one is visible.
     */
    private void showShareDialog() {
        if (isFinishing() || media == null) {
            return;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog3(PlayEmptyControlActivity.this, media);
        shareDialog.show();
    }

    private void startPlay() {
        // Without a transition, or below API 21, playback starts right away.
        if (!isTransition || Build.VERSION.SDK_INT < 21) {
            videoPlayer.startPlayLogic();
        } else {
            // Entry is postponed while the player is tagged "IMG_TRANSITION". This name has to
            // match the shared element of the launching screen for the transition to attach.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION");
            setupEnterTransition();
            startPostponedEnterTransition();
        }
    }

    /**
     * Handles initialization of the Activity after the enter transition is complete.
     * <p/>
     * This is not called in API levels < 21 because these don't have a transition framework.
     *
     * @return true if an enter transition was set up and initialization of the
     * Activity may be deferred.
     */
    @TargetApi(21)
    private boolean setupEnterTransition() {
        boolean didSetup = false;
        sharedElementTransition =
                getWindow().getSharedElementEnterTransition();
        // Playback is started only from this listener, so on this path startPlay starts nothing
        // when the window has no enter transition.
        if (sharedElementTransition != null) {
            didSetup = true;
            sharedElementTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // Removing the listener makes it run once per transition.
                    transition.removeListener(this);
                }
            });
        }
        return didSetup;
    }

    @Override
    public void onBackPressed() {
        // Drops the player's callbacks and releases every player before the screen closes.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();
        // With a transition on API 21+, the default back handling runs the return transition;
        // otherwise the screen finishes after 500 ms with a fade.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayEmptyControlActivity.this.finish();

                    PlayEmptyControlActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_empty_control);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);

        // Read before initPlayer, because startPlay chooses its path from this flag.
        isTransition = getIntent().getBooleanExtra("TRANSITION", false);

        initPlayer();
    }


    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the shared player manager in step with the activity.
        GSYVideoManager.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }


}
