/*
 * Inflates a control bar and turns its button taps and seek-bar drags into calls on a
 * MediaControlImpl, while the player side pushes state back through the setters to relabel
 * buttons, move the progress and update the time text. Nothing is forwarded until setMediaControl
 * is called; before that, taps do nothing and drags only move the seek bar. The bar keeps one
 * piece of state of its own, playState, which the player sets and the play button reads.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;

import java.util.Locale;

/**
 * 视频控制栏: 播放/暂停、进度条、播放时间、弹幕开关、分享、全屏切换。操作经 MediaControlImpl 交给播放器。
 */
public class VideoMediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView playBtn;
    private SeekBar progressBar;
    private TextView timeText;
    private TextView danMuBtn;
    private TextView shareBtn;
    private TextView expandBtn;
    private MediaControlImpl mediaControl;
    /**
     * Starts as PAUSE; only setPlayState and playFinish change it, so the play tap sees whatever
     * the player last reported.
     */
    private PlayState playState = PlayState.PAUSE;

    public VideoMediaController(Context context) {
        super(context);
        initView(context);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_media_controller, this);
        playBtn = (TextView) findViewById(R.id.media_play);
        progressBar = (SeekBar) findViewById(R.id.media_progress);
        timeText = (TextView) findViewById(R.id.media_time);
        danMuBtn = (TextView) findViewById(R.id.media_danmu);
        shareBtn = (TextView) findViewById(R.id.media_share);
        expandBtn = (TextView) findViewById(R.id.media_expand);
        // The seek bar counts in percent, 0 to 100, matching setProgressBar's arguments and the
        // progress handed to onProgressTurn.
        progressBar.setMax(100);
        playBtn.setOnClickListener(this);
        danMuBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        expandBtn.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Shows 00:00/00:00 until the player reports real times.
        setPlayTime(0, 0);
    }

    public void setMediaControl(MediaControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Handed to VdsAgent first, so every click reaches it even when no controller is set.
        VdsAgent.onClick(this, v);
        if (mediaControl == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.media_play) {
            // playState is read after onPlayTurn; it still holds the value from before the tap
            // unless the player calls setPlayState inside onPlayTurn.
            mediaControl.onPlayTurn();
            // A paused video keeps its controls on screen.
            if (playState == PlayState.PAUSE) {
                mediaControl.alwaysShowController();
            }
        } else if (id == R.id.media_danmu) {
            mediaControl.onDanMuOn();
        } else if (id == R.id.media_share) {
            mediaControl.onShare();
        } else if (id == R.id.media_expand) {
            mediaControl.onPageTurn();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded; setProgressBar and playFinish also fire this callback,
        // but with fromUser false.
        if (fromUser && mediaControl != null) {
            mediaControl.onProgressTurn(ProgressState.DOING, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mediaControl != null) {
            // START and STOP carry 0; only DOING carries the dragged percentage.
            mediaControl.onProgressTurn(ProgressState.START, 0);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaControl != null) {
            mediaControl.onProgressTurn(ProgressState.STOP, 0);
        }
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
        // The label names the action a tap would take: pause while playing, play otherwise.
        playBtn.setText(playState == PlayState.PLAY ? R.string.media_pause : R.string.media_play);
    }

    public void setPageType(PageType pageType) {
        // Like the play button, this and the danmu button are labelled with the action a tap would
        // take, the opposite of the current state.
        expandBtn.setText(pageType == PageType.EXPAND ? R.string.media_shrink : R.string.media_expand);
    }

    public void setDanMuState(DanMuState danMuState) {
        danMuBtn.setText(danMuState == DanMuState.DANMU_ON ? R.string.media_danmu_off : R.string.media_danmu_on);
    }

    /**
     * progress and secondProgress are percentages: played and buffered.
     */
    public void setProgressBar(int progress, int secondProgress) {
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(secondProgress);
    }

    /**
     * Both times in milliseconds.
     */
    public void setPlayProgressTxt(int nowMs, int allMs) {
        setPlayTime(nowMs, allMs);
    }

    /**
     * Back to the start: progress 0, time 00:00 of the whole length, play button shows play.
     */
    public void playFinish(int allTime) {
        progressBar.setProgress(0);
        setPlayTime(0, allTime);
        setPlayState(PlayState.PAUSE);
    }

    public void setDanMuBtnGone() {
        danMuBtn.setVisibility(View.GONE);
    }

    public void setmExpandGone() {
        expandBtn.setVisibility(View.GONE);
    }

    private void setPlayTime(int nowMs, int allMs) {
        timeText.setText(formatTime(nowMs) + "/" + formatTime(allMs));
    }

    /**
     * Whole seconds only, and minutes never roll into hours: 3725400 ms gives 3725 s, printed
     * 62:05.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public enum PageType {
        EXPAND, SHRINK
    }

    public enum PlayState {
        PLAY, PAUSE
    }

    public enum ProgressState {
        START, DOING, STOP
    }

    public enum DanMuState {
        DANMU_ON, DANMU_OFF
    }

    public interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void onProgressTurn(ProgressState state, int progress);

        void onShare();

        void alwaysShowController();

        void onDanMuOn();
    }
}
