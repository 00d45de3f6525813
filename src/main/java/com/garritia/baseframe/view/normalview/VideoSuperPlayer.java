/*
 * Hosts a caller-supplied MediaPlayer on a TextureView, with a controller overlay, a loading
 * indicator and an optional overlay of scrolling chat messages read from the local database by
 * live id. A caller sets the callback, then calls loadAndPlay or loadAndPlayTwo; play attaches the
 * listeners and surface and prepares asynchronously, and onPrepared starts playback, seeks to the
 * resume offset, starts the overlay and starts the timers. A one-second Timer posts to mHandler,
 * which refreshes the time text and progress bar and pauses playback off Wi-Fi, asking by dialog
 * whether to go on over mobile data. The overlay view and its two possible containers are static,
 * shared by every instance, and moved between the full-screen and normal containers; releaseViews
 * clears them. close releases the player, so a new load call is needed afterwards.
 */
package com.garritia.baseframe.view.normalview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;
import com.garritia.baseframe.cache.ChatMsg;
import com.garritia.baseframe.cache.DbService;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.view.dialog.CenterDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {
    /**
     * Delay in ms before the controller auto-hides after it is shown or touched.
     */
    private final int TIME_SHOW_CONTROLLER = 5000;
    /**
     * Period in ms of the play-time tick; the first tick fires with no delay.
     */
    private final int TIME_UPDATE_PLAY_TIME = 1000;
    private final int MSG_HIDE_CONTROLLER = 10;
    private final int MSG_UPDATE_PLAY_TIME = 11;

    private Context mContext;
    private TextureView mSuperVideoView;
    private MediaPlayer mPlayer;
    private VideoMediaController mMediaController;
    private View mProgressBarView;
    private View mCloseBtnView;
    private View back;
    private Timer mUpdateTimer;
    private TimerTask mTimerTask;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    private String videourl;
    private VideoMediaController.PageType mCurrPageType = VideoMediaController.PageType.SHRINK;
    private Surface mSurface = null;
    /**
     * Latest buffering percent from onBufferingUpdate, 0 to 100; it also gates the network check
     * in updatePlayProgress.
     */
    private int progressSec = 0;
    private boolean showDanMu = false;
    /**
     * Static, so one overlay view is shared by every player instance and outlives any one of them
     * until releaseViews.
     */
    private static DanmakuView sv_danmaku;
    private List<ChatMsg> danMuDatas;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * Resume offset in ms from the last load call, read again in onPrepared to seek the player and
     * the overlay.
     */
    private int seektoPisition;

    /**
     * Containers the shared overlay was last added to, kept so initDanMuView can detach it from
     * one before adding it to the other.
     */
    private static RelativeLayout unFullRootView;
    private static RelativeLayout FullRootView;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPDATE_PLAY_TIME) {
                // Each one-second tick refreshes the time text first, then the progress bar and
                // network check.
                updatePlayTime();
                updatePlayProgress();
            } else if (msg.what == MSG_HIDE_CONTROLLER) {
                // The hide message hides the controller only if it is still visible when it fires.
                if (mMediaController.getVisibility() == View.VISIBLE) {
                    showOrHideController();
                }
            }
        }

    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this , v);
            if (v.getId() == R.id.video_close_view || v.getId() == R.id.go_back) {
                // Both the close button and the back arrow end up here; mVideoPlayCallback must be
                // set before either can be clicked.
                mVideoPlayCallback.onCloseVideo();
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility") private OnTouchListener mOnTouchVideoListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press toggles the controller, so a single tap shows or hides it once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showOrHideController();
            }
            // The event is consumed only in EXPAND mode; otherwise false is returned and later
            // events of the gesture are not delivered to this listener.
            return mCurrPageType == VideoMediaController.PageType.EXPAND;
        }
    };

    private VideoMediaController.MediaControlImpl mMediaControl = new VideoMediaController.MediaControlImpl() {

        @Override
        public void onPlayTurn() {
            // With no player loaded the play button does nothing; otherwise it flips between
            // pausePlay and startPlayVideo.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    pausePlay();
                } else {
                    startPlayVideo();
                }
            }
        }

        @Override
        public void onPageTurn() {
            mVideoPlayCallback.onSwitchPageType();
        }

        @Override
        public void onProgressTurn(VideoMediaController.ProgressState state, final int progress) {
            // START cancels the pending auto-hide so the controller stays up while the user drags.
            if (state.equals(VideoMediaController.ProgressState.START)) {
                mHandler.removeMessages(MSG_HIDE_CONTROLLER);
            } else if (state.equals(VideoMediaController.ProgressState.STOP)) {
                // STOP restarts the five-second auto-hide once the drag ends.
                resetHideTimer();
            } else {
                // progress is a percent of the duration; for example 25 of a 120000 ms video seeks
                // to 30000 ms.
                int seekToPosition = mPlayer.getDuration() * progress / 100;
                mPlayer.seekTo(seekToPosition);
                // The overlay is moved only once it is prepared, so its timeline follows the
                // player.
                if (showDanMu && sv_danmaku != null && sv_danmaku.isPrepared()) {
                    sv_danmaku.seekTo((long) seekToPosition);
                }
                updatePlayTime();
            }
        }

        @Override
        public void onShare() {
            mVideoPlayCallback.onShareMedia();
        }

        @Override
        public void alwaysShowController() {
            VideoSuperPlayer.this.alwaysShowController();
        }

        @Override
        public void onDanMuOn() {
            // Toggles overlay visibility and keeps the controller's button state matching it;
            // nothing happens when the overlay is off or absent.
            if (showDanMu && sv_danmaku != null) {
                if (sv_danmaku.isShown()) {
                    mMediaController.setDanMuState(VideoMediaController.DanMuState.DANMU_OFF);
                    sv_danmaku.hide();
                } else {
                    mMediaController.setDanMuState(VideoMediaController.DanMuState.DANMU_ON);
                    sv_danmaku.show();
                }
            }
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.i("OnInfoListener", mp.isPlaying() + ",what " + what + ",extra " + extra);
            // Each handled case returns true; any other info code returns false.
            switch (what) {
                // Buffering shows the loading view over the picture with a transparent background
                // and hides the controller.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // 开始缓存，暂停播放
                    if (mProgressBarView.getVisibility() == View.GONE) {
                        mProgressBarView.setBackgroundResource(android.R.color.transparent);
                        mProgressBarView.setVisibility(View.VISIBLE);
                    }
                    if (mMediaController.getVisibility() == View.VISIBLE) {
                        mMediaController.setVisibility(View.GONE);
                    }

                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // 缓存完成，继续播放
                    if (mProgressBarView.getVisibility() == View.VISIBLE) {
                        mProgressBarView.setVisibility(View.GONE);
                    }
                    if (mMediaController.getVisibility() == View.VISIBLE) {
                        mMediaController.setVisibility(View.GONE);
                    }
                    return true;
                // The first rendered frame removes the loading view, including the black
                // background set for playback from zero, and brings the controller back.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // 显示 首帧
                    if (mProgressBarView.getVisibility() == View.VISIBLE) {
                        mProgressBarView.setVisibility(View.GONE);
                    }
                    if (mMediaController.getVisibility() == View.GONE) {
                        mMediaController.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            return false;
        }

    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.i("OnPreparedListener", "mp-" + mp.isPlaying());
            // The callback gets the video size before playback starts.
            mVideoPlayCallback.onPrepared(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
            mPlayer.start();
            // Danmaku are loaded only once per session, gated by isAdded. On any later
            // prepare, the overlay is moved to the resume offset and resumed instead.
            if (showDanMu && sv_danmaku != null && sv_danmaku.isPrepared() && !isAdded) {
                // Starts the overlay clock at the resume offset, clamped to zero, then adds the
                // stored messages, which sets isAdded once the list is non-empty.
                sv_danmaku.start((long) Math.max(seektoPisition, 0));
                if (danMuDatas != null) {
                    addDanMu(danMuDatas);
                }
            } else if (showDanMu && sv_danmaku != null) {
                sv_danmaku.seekTo((long) Math.max(seektoPisition, 0));
                sv_danmaku.resume();
            }

            // The seek follows start, and the offset in ms is the one stored by the last load
            // call.
            if (seektoPisition > 0) {
                mPlayer.seekTo(seektoPisition);
            }

            // Both timers start only here or in startPlayVideo, so the time text stays idle until
            // the player is prepared.
            resetHideTimer();
            resetUpdateTimer();
        }

    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // stopHideTimer cancels the auto-hide and shows the controller, so it stays on screen
            // after the video ends.
            stopUpdateTimer();
            stopHideTimer();
            // The controller is given the full duration to draw its finished state.
            mMediaController.playFinish(mPlayer.getDuration());
            mVideoPlayCallback.onPlayFinish();
            Log.e("mOnCompletionListener", "video OnCompletion");
            if (showDanMu && sv_danmaku != null) {
                sv_danmaku.pause();
            }
        }

    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The percent is only stored; the next tick passes it to the controller and uses it to
            // decide whether to check the network.
            progressSec = percent;
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The message is logged only while the view is attached to a window.
            if (VideoSuperPlayer.this.getWindowToken() != null) {
                int messageId;
                if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    messageId = R.string.play_video_error;
                } else {
                    messageId = R.string.play_video_error;
                }
                Log.e("mErrorListener",
                (getContext().getResources().getString(messageId)));
            }
            stopUpdateTimer();
            mProgressBarView.setVisibility(View.GONE);
            mVideoPlayCallback.onPlayFinish();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener mSeekCompletionListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // start runs only when playback was already running, so a paused player stays paused
            // after a seek.
            if (mPlayer.isPlaying())
                mPlayer.start();
        }
    };

    /**
     * Unlike loadAndPlay, this always prepares the player through play and leaves the seek to
     * onPrepared, which reads the stored offset.
     */
    public void loadAndPlayTwo(MediaPlayer player, String videoUrl, int seektoPisition, boolean isPlay,
                               boolean isShowDanMu, long liveId, boolean isFullScreen, boolean danMuIsInit){
        this.seektoPisition = seektoPisition;
        this.showDanMu = isShowDanMu;
        // Without the overlay the controller's overlay button is removed.
        if (showDanMu) {
            if (!danMuIsInit) {
                initDanMuView(isFullScreen);
            }
            // Messages are reloaded on every call, but a change of live id clears isAdded so the
            // new set gets added on the next prepare.
            danMuDatas = DbService.getInstance(getContext()).queryChatMsgByLiveId(liveId);
            // The Long field is unboxed for the comparison, so the values are compared as numbers.
            if (danMuLiveId == null || danMuLiveId != liveId) {
                danMuLiveId = liveId;
                isAdded = false;
            }
        } else {
            mMediaController.setDanMuBtnGone();
        }

        // The back arrow shows only in full screen; the close button stays hidden in both modes.
        if (isFullScreen) {
            back.setVisibility(VISIBLE);
            mCloseBtnView.setVisibility(GONE);
        } else {
            back.setVisibility(GONE);
            mCloseBtnView.setVisibility(GONE);
        }

        this.videourl = videoUrl;
        mPlayer = player;

        mProgressBarView.setVisibility(View.VISIBLE);

        mSuperVideoView.setVisibility(View.VISIBLE);

        // Opaque black hides the empty surface when playing from the start; a resume offset keeps
        // the loading view transparent.
        if (seektoPisition == 0) {
            mProgressBarView.setBackgroundResource(android.R.color.black);
        } else {
            mProgressBarView.setBackgroundResource(android.R.color.transparent);
        }

        // An empty URL stops here, leaving the loading view visible and the controller state
        // unchanged.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
            return;
        }
        mMediaController.setVisibility(View.GONE);
        play(videoUrl);
        // With offset 0 this only sets the PLAY state and refreshes the layout.
        startPlayVideo(0);
    }


    /**
     * When isPlay is true the player is taken as already prepared: it starts at once and is then
     * seeked to the offset; otherwise play prepares it and onPrepared starts it.
     */
    public void loadAndPlay(MediaPlayer player, String videoUrl, int seektoPisition, boolean isPlay,
            boolean isShowDanMu, long liveId, boolean isFullScreen, boolean danMuIsInit){
        this.seektoPisition = seektoPisition;
        this.showDanMu = isShowDanMu;

        if (showDanMu) {
            if (!danMuIsInit) {
                initDanMuView(isFullScreen);
            }
            danMuDatas = DbService.getInstance(getContext()).queryChatMsgByLiveId(liveId);
            if (danMuLiveId == null || danMuLiveId != liveId) {
                danMuLiveId = liveId;
                isAdded = false;
            }
        } else {
            mMediaController.setDanMuBtnGone();
        }
        if (isFullScreen) {
            back.setVisibility(VISIBLE);
            mCloseBtnView.setVisibility(GONE);
        } else {
            back.setVisibility(GONE);
            mCloseBtnView.setVisibility(GONE);
        }

        this.videourl = videoUrl;
        mPlayer = player;

        mProgressBarView.setVisibility(View.VISIBLE);

        mSuperVideoView.setVisibility(View.VISIBLE);


        if (seektoPisition == 0) {
            mProgressBarView.setBackgroundResource(android.R.color.black);
        } else {
            mProgressBarView.setBackgroundResource(android.R.color.transparent);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
            return;
        }

        // 根据传入的 isPlay来决定 是否直接播放该视频
        if (isPlay) {
            // Requires mPlayer to be non-null and ready to start, since startPlayVideo calls start
            // with no check.
            startPlayVideo();
            mProgressBarView.setVisibility(View.GONE);
        } else {
            play(videoUrl);
        }

        // For a prepared player this seeks to the offset; after play the offset is applied later
        // in onPrepared, so 0 is passed.
        startPlayVideo(isPlay ? seektoPisition : 0);
    }

    public interface VideoPlayCallbackImpl {
        /**
         * 播放，暂停的回调，
         *
         * @param isStartOrNo
         *            true-播放 false-暂停
         */
        void onStartOrNo(boolean isStartOrNo);

        /**
         * 播放完成
         */
        void onPlayFinish();

        /**
         * 分享
         */
        void onShareMedia();

        /**
         * 关闭视频
         */
        void onCloseVideo();

        /**
         * 切换视频页面状态
         */
        void onSwitchPageType();

        /**
         * 视频准备播放
         */
        void onPrepared(int width, int height);

    }

    /**
     * Every constructor inflates the layout and wires the child views through initView.
     */
    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Cancels any pending auto-hide and shows the controller without animation, leaving it up
     * until the next resetHideTimer.
     */
    private void alwaysShowController() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mMediaController.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the shared overlay once: scrolling messages are capped at six lines, overlap
     * prevention is set for scrolling and top-fixed types, and merging of duplicates is off.
     */
    private void initDanMu() {
        sv_danmaku = (DanmakuView) View.inflate(getContext(), R.layout.danmu_view,null);
        HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
        maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 6); // 滚动弹幕最大显示6行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLines)
                .preventOverlapping(overlappingEnablePair);

        // The parser yields an empty set, so the overlay starts with no messages; addDanMu adds
        // them after playback starts.
        mParser = new BaseDanmakuParser() {

            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };

        sv_danmaku.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {

            }
        });
        // Preparation completes asynchronously, which is why other methods check isPrepared before
        // seeking or resuming.
        sv_danmaku.prepare(mParser, danmakuContext);
        sv_danmaku.enableDanmakuDrawingCache(true);
    }

    /**
     * Builds the shared overlay on first use, detaches it from the other mode's container and
     * inserts it at child index 1 of this instance's container.
     */
    private void initDanMuView (boolean isFullScreen) {
        if (!isFullScreen) {
            unFullRootView = (RelativeLayout) findViewById(R.id.video_inner_container);
            if (sv_danmaku == null) {
                initDanMu();
            }
            if (FullRootView != null) {
                FullRootView.removeView(sv_danmaku);
            }
            // Index 1 places the overlay above the container's first child and below any later
            // ones in drawing order.
            unFullRootView.addView(sv_danmaku,1);
        } else {
            FullRootView = (RelativeLayout) findViewById(R.id.video_inner_container);
            if (sv_danmaku == null) {
                initDanMu();
            }
            if (unFullRootView != null) {
                unFullRootView.removeView(sv_danmaku);
            }
            FullRootView.addView(sv_danmaku,1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context mContext) {
        this.mContext = mContext;
        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        inflate(mContext, R.layout.super_video_view, this);
        mSuperVideoView = (TextureView) findViewById(R.id.video_view);

        mSuperVideoView.setScaleX(1.00001f);
        back = (View) findViewById(R.id.go_back);
        mMediaController = (VideoMediaController) findViewById(R.id.controller);
        mProgressBarView = (View) findViewById(R.id.progressbar);

        mCloseBtnView = (View) findViewById(R.id.video_close_view);

        mMediaController.setMediaControl(mMediaControl);
        mSuperVideoView.setOnTouchListener(mOnTouchVideoListener);

        // The close button starts invisible; the load calls later set it to GONE.
        mCloseBtnView.setVisibility(View.INVISIBLE);

        mCloseBtnView.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);
        // The loading view stays up until buffering ends or the first frame renders.
        mProgressBarView.setVisibility(View.VISIBLE);

        mSuperVideoView.setSurfaceTextureListener(this);

        // This listener consumes every touch that reaches the player itself, so no touch passes
        // through to views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Registers every listener, hands over the current surface and starts an asynchronous prepare;
     * onPrepared continues playback.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void play(String url) {


        try {
            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(mOnCompletionListener);
                mPlayer.setOnPreparedListener(mOnPreparedListener);
                mPlayer.setOnInfoListener(mInfoListener);
                mPlayer.setOnErrorListener(mErrorListener);
                mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                // The surface is set before setDataSource, so a newer surface is attached even
                // when the data source step then throws.
                mPlayer.setSurface(mSurface);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setScreenOnWhilePlaying(true);
                mPlayer.setDataSource(url);
                // Any exception, such as IllegalStateException from a player outside its idle
                // state, is printed and swallowed, so no listener fires for that call.
                mPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the static containers and releases the shared overlay, so the next initDanMuView
     * builds a new one.
     */
    public static void releaseViews() {
        unFullRootView = null;
        FullRootView = null;
        if (sv_danmaku != null) {
            sv_danmaku.release();
            sv_danmaku = null;
        }
    }

    private void resetHideTimer() {
        // Removing first keeps at most one hide message pending, so the controller hides five
        // seconds after the latest reset.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, TIME_SHOW_CONTROLLER);
    }

    private void resetUpdateTimer() {
        // Cancelling the old timer first keeps only one tick source running.
        stopUpdateTimer();

        mUpdateTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // 发送handler让controller和surfaceview在同一线程里面
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }
        };

        mUpdateTimer.schedule(mTimerTask, 0, TIME_UPDATE_PLAY_TIME);
    }

    /**
     * Hiding plays the exit animation and sets GONE only when it ends; showing sets VISIBLE at
     * once, plays the enter animation and schedules the auto-hide.
     */
    private void showOrHideController() {

        if (mMediaController.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_exit_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mMediaController.setVisibility(View.GONE);

                }
            });
            mMediaController.startAnimation(animation);
        } else {
            mMediaController.setVisibility(View.VISIBLE);
            mMediaController.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_bottom);

            mMediaController.startAnimation(animation);
            resetHideTimer();

        }
    }

    /**
     * Requires mPlayer to be non-null and mVideoPlayCallback set; the overlay resumes only if it
     * is prepared and paused.
     */
    private void startPlayVideo() {
        mVideoPlayCallback.onStartOrNo(true);
        mPlayer.start();
        if (showDanMu && sv_danmaku != null && sv_danmaku.isPrepared() && sv_danmaku.isPaused()) {
            sv_danmaku.resume();
        }

        resetHideTimer();
        resetUpdateTimer();
        mMediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        requestLayout();
        invalidate();
    }
    
    /**
     * Seeks the player and the prepared overlay to the same offset only when it is positive, then
     * marks the controller as playing without calling start.
     */
    private void startPlayVideo(int seektoPisition) {
        if (seektoPisition > 0) {
            mPlayer.seekTo(seektoPisition);
            if (showDanMu && sv_danmaku != null && sv_danmaku.isPrepared()) {
                sv_danmaku.seekTo((long) seektoPisition);
            }
        }
        mMediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        requestLayout();
        invalidate();
    }

    /**
     * Cancels the pending hide but also shows the controller with the enter animation, leaving it
     * visible with no hide scheduled.
     */
    private void stopHideTimer() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mMediaController.setVisibility(View.VISIBLE);
        mMediaController.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_enter_from_bottom);
        mMediaController.startAnimation(animation);
    }

    /**
     * Cancels the Timer and its task and nulls both, so repeated calls do nothing.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Runs once per tick: the network check happens only while buffering is under 100 percent,
     * then the progress bar is updated.
     */
    private void updatePlayProgress() {

        LogUtils.error("播放进程",progressSec + "");
        if (progressSec != 100){
            // On Wi-Fi the application flag is set to true, so a later move to another network
            // triggers the pause below.
            if (NetworkUtils.isNetworkAvailable(mContext)  && NetworkUtils.isWifiConnected(mContext)){
                if(!BaseApplication2.getInstance().loggedIn){
                    BaseApplication2.getInstance().setLoggedIn(true);
                }
            }else {
                // With the flag false, playback off Wi-Fi goes on without pausing or asking.
                if(BaseApplication2.getInstance().loggedIn){
                    // This pauses only if the player is currently playing.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        pausePlay();
                    }
                    // The dialog is offered only when the network is available over mobile data;
                    // otherwise playback just stays paused.
                    if (NetworkUtils.isNetworkAvailable(mContext)  && NetworkUtils.isMobileConnected(mContext)){
                        showAuthDialog(mContext,"正在使用移动网络流量，是否继续播放","取消","确定",new OnDialogClick() {
                            @Override
                            public void onDialog1Click() {
                                // The first button ends playback the way onCompletion does and
                                // sets the flag to true.
                                stopUpdateTimer();
                                stopHideTimer();
                                mMediaController.playFinish(mPlayer.getDuration());
                                mVideoPlayCallback.onPlayFinish();
                                if (showDanMu && sv_danmaku != null) {
                                    sv_danmaku.pause();
                                }
                                BaseApplication2.getInstance().setLoggedIn(true);
                            }

                            @Override
                            public void onDialog2Click() {
                                // The second button sets the flag to false so later ticks skip
                                // this branch, then onPlayTurn resumes the paused player.
                                BaseApplication2.getInstance().setLoggedIn(false);
                                mMediaControl.onPlayTurn();

                            }
                        });
                    }
                }
            }
        }


        if (mPlayer != null) {
            try {
                int duration = mPlayer.getDuration();
                int pos = mPlayer.getCurrentPosition();
                // Any exception here releases the player and clears mPlayer, so later ticks skip
                // this block. For example, pos 30000 ms of a 120000 ms duration gives progress 25.
                int progress = duration > 0 ? pos * 100 / duration : 0;
                mMediaController.setProgressBar(progress, progressSec);
            } catch (Exception e) {
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Updates the time text from the player's current position and duration; an exception releases
     * the player and clears mPlayer.
     */
    private void updatePlayTime() {
        if (mPlayer != null) {
            try {
                int duration = mPlayer.getDuration();
                int pos = mPlayer.getCurrentPosition();
                mMediaController.setPlayProgressTxt(pos, duration);
            } catch (Exception e) {
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Reset to false by the load calls when the live id changes.
     */
    boolean isAdded = false;//弹幕不能重复添加，在第一次添加弹幕后置为true
    private Long danMuLiveId;

    /**
     * A null or empty list adds nothing and leaves isAdded unchanged, so the next prepare tries
     * again.
     */
    public void addDanMu(List<ChatMsg> danMuDatas){
        if (danMuDatas != null && danMuDatas.size() > 0){
            for (int i = 0 ; i < danMuDatas.size() ; i++){
                ChatMsg chatMsg = danMuDatas.get(i);
                BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,danmakuContext);
                if (danmaku != null && sv_danmaku != null) {
                    danmaku.text = chatMsg.getDanMuText();
                    danmaku.padding = 30;
                    danmaku.priority = 0;  // 一定要设置
                    danmaku.isLive = false;
                    // The message's play time sets when it scrolls in on the overlay timeline.
                    danmaku.setTime(chatMsg.getPlayTime());
                    danmaku.textSize = 25f ;
                    // This replaces the 25f just above and scales by density; for example density
                    // 3.0 gives 25 * 2.4 = 60.
                    danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
                    // Messages with either flag set are drawn green; all others are white.
                    if (chatMsg.getIsZhuBo() || chatMsg.getIsZiXunZhe()){
                        danmaku.textColor = Color.GREEN;
                    } else {
                        danmaku.textColor = Color.WHITE;
                    }
                    danmaku.textShadowColor = Color.WHITE;
                    sv_danmaku.addDanmaku(danmaku);
                }
            }
            isAdded = true;
        }

    }

    /**
     * Leaves the controller visible in its paused state, stops the ticks, releases the player and
     * hides the video surface; a new load call is needed to play again.
     */
    public void close() {
        mMediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
        stopHideTimer();
        stopUpdateTimer();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (showDanMu && sv_danmaku != null) {
            sv_danmaku.pause();
        }
        mSuperVideoView.setVisibility(GONE);


    }

    /**
     * Returns 0 when no player is loaded or after close.
     */
    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public TextureView getSuperVideoView() {
        return mSuperVideoView;
    }

    /**
     * Returns false when there is no player or when isPlaying throws, for example on a released
     * player.
     */
    public boolean isplay() {
        boolean isPlay = false;
        try {
            if (mPlayer != null) {
                isPlay = mPlayer.isPlaying();
            }
        } catch (Exception e) {

        }
        return isPlay;
    }

    /**
     * Wraps the new texture in a Surface and runs play again, so the player draws on it.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.error("Availablevidesize","width:" + width + ";height:" + height);
        mSurface = new Surface(surface);
        play(videourl);
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.error("videsize","width:" + width + ";height:" + height);
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    /**
     * Requires mPlayer to be non-null; it pauses the prepared overlay as well and reports the
     * pause to the callback.
     */
    public void pausePlay(){
        mPlayer.pause();
        if (showDanMu && sv_danmaku != null && sv_danmaku.isPrepared()) {
            sv_danmaku.pause();
        }
        mMediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
        mVideoPlayCallback.onStartOrNo(false);
    }

    public void resume() {
        startPlayVideo();
    }



    /**
     * Hides the controller's expand button.
     */
    public void setExtendViewGone(){
        mMediaController.setmExpandGone();
    }

    /**
     * Stores the type too, because the video touch listener consumes events only in EXPAND.
     */
    public void setPageType(VideoMediaController.PageType pageType) {
        mMediaController.setPageType(pageType);
        mCurrPageType = pageType;
    }

    /**
     * Must be called before loading, because the listeners call the callback without a null check.
     */
    public void setVideoPlayCallback(VideoPlayCallbackImpl playCallback) {
        mVideoPlayCallback = playCallback;
    }

    private CenterDialog centerDialog;
    /**
     * Only the first call builds the dialog; later calls reshow that dialog, whose buttons keep
     * calling the onDialogClick passed on that first call.
     */
    public void showAuthDialog(Context context,String content,String btnOk,String btnCancel,OnDialogClick onDialogClick) {
        onDialogClick1 = onDialogClick;
        if(centerDialog != null){

            if(!centerDialog.isShowing()){
                centerDialog.show();
            }
            return;
        }

        // An empty second label gives a dialog with one button.
        if(TextUtils.isEmpty(btnCancel)){
            centerDialog = new CenterDialog(context, "提示", content, CenterDialog.MODE.SINGLE_OK);
            centerDialog.setBtn1Text(btnOk);
        }else{
            centerDialog = new CenterDialog(context, "提示", content);
            centerDialog.setBtn1Text(btnOk);
            centerDialog.setBtn2Text(btnCancel);
        }

        centerDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                onDialogClick.onDialog1Click();
                centerDialog.dismiss();

            }

            @Override
            public void onBtn2Click() {
                // The second button acts only when a second label was given.
                if(!TextUtils.isEmpty(btnCancel)) {
                    onDialogClick.onDialog2Click();
                    centerDialog.dismiss();
                }
            }
        });
        if(!centerDialog.isShowing()){
            centerDialog.show();
        }

    }
    static OnDialogClick onDialogClick1;
    /**
     * Receives the dialog's first and second button clicks, in that order.
     */
    public interface OnDialogClick {
        void onDialog1Click();
        void onDialog2Click();
    }

    /**
     * Pauses and stops the ticks but leaves any pending auto-hide in place.
     */
    public void stopPlay() {
        pausePlay();
        stopUpdateTimer();
    }

    /**
     * Gives empty defaults so callers override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

}
