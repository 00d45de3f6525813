/*
 * An ImageView that plays the audio at its url through the shared MediaPlayerHelper singleton,
 * showing one image while playing and another in every other state. doLoad is the entry point: it
 * sets other registered views with a different url to stopped, adds this view to the static
 * voiceViews list, then either toggles pause/resume when the helper's source already equals url,
 * downloads the file into the cache, or plays the cached file directly. The helper records the
 * playing url as its source, and setUrl compares against that source so a reused view shows the
 * right state. stopPlay stops the helper and forgets every registered view.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garritia.baseframe.R;
import com.garritia.baseframe.net.FileDownloader;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.MediaPlayerHelper;
import com.garritia.baseframe.util.ToastUtils2;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可以加载并播放传入url的ImageView,开始播放时会把其他url的播放视图置为停止状态
 */
public class LoadableVoiceView extends ImageView implements MediaPlayer.OnCompletionListener {

    private OnStateChangeListener onStateChangeListener;

    /**
     * Holds one of the STATE_ constants and is changed only through changeState.
     */
    private int state = STATE_OFF;

    /**
     * Shared by all instances; doLoad adds each view it loads so a later load of a different url
     * can set the others to STATE_OFF, and only stopPlay empties it.
     */
    private static List<LoadableVoiceView> voiceViews = new ArrayList<>();

    /**
     * Starts empty rather than null; onComplete and onFail treat an empty url as never matching a
     * download.
     */
    private String url = "";

    private int defaultImageRes = R.drawable.topic_voice_play;

    private int playingImageRes = R.drawable.topic_voice_stop;

    public static final int STATE_OFF = 1;

    public static final int STATE_FAIL = 3;

    public static final int STATE_PLAYING = 4;

    public static final int STATE_PAUSE = 5;

    public LoadableVoiceView(Context context) {
        super(context);
        init();
    }

    public LoadableVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public LoadableVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The listener hears the new state before the image changes; STATE_PLAYING shows
     * playingImageRes, while OFF, FAIL and PAUSE all show defaultImageRes.
     */
    private void changeState(int state) {
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }

        switch (state) {
            case STATE_PLAYING:
                setImageResource(playingImageRes);
                break;

            default:
                setImageResource(defaultImageRes);
                break;

        }
    }

    private void init() {
        setImageResource(defaultImageRes);
    }

    /**
     * Reached from doLoad only when the helper's source is this view's url, so the pause or resume
     * acts on this view's audio.
     */
    private void pauseOrGoOn() {
        if (MediaPlayerHelper.getInstance().isPaused()) {
            MediaPlayerHelper.getInstance().resume();
            onMediaPlay();
        } else {
            MediaPlayerHelper.getInstance().pause();
            onMediaPause();
        }
    }

    private void play(File file) {
        // Passes this view so onCompletion runs when playback ends; the source is then set to the
        // url, not the file path, so the url comparisons in doLoad and setUrl match.
        MediaPlayerHelper.getInstance().play(file.getPath(), this);
        MediaPlayerHelper.getInstance().setSource(url);
        onMediaPlay();
    }

    public static void stopPlay() {
        MediaPlayerHelper.getInstance().stop();
        // With the source cleared, setUrl and doLoad on any view no longer see their url as the
        // current audio.
        MediaPlayerHelper.getInstance().setSource("");
        voiceViews.clear();
    }

    public void doLoad() {

        // Views with the same url are left alone because they show the same audio as this one.
        for (int i = 0; i < voiceViews.size(); i++) {
            if (!voiceViews.get(i).url.equals(this.url)) {
                voiceViews.get(i).onMediaStop();
            }
        }
        voiceViews.add(this);

        // Example: source "a.mp3" is playing and url is "a.mp3", so the player pauses; if the
        // player has stopped, the condition fails and the cached file plays from the start.
        if (MediaPlayerHelper.getInstance().getSource().equals(url) && (MediaPlayerHelper.getInstance().isPaused() || MediaPlayerHelper.getInstance().isPlaying())) {
            pauseOrGoOn();
        } else if (!new File(FileUtils.resolveCachePath(url), FileUtils.getFileName(url)).exists()) {
            if (onStateChangeListener != null) {
                onStateChangeListener.onLoading();
            }
            // Captured at call time: if setUrl changes this view before the download ends,
            // onComplete sees a different url and sets STATE_OFF instead of playing.
            final String loadUrl = url;
            FileDownloader.download(url, FileUtils.resolveCachePath(url), FileUtils.getFileName(url), new ResponseCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // onFail sets STATE_FAIL only when the request's url equals this view's url;
                    // otherwise the state becomes STATE_OFF.
                    LoadableVoiceView.this.onFail(request.url().toString(), null);
                    if (LoadableVoiceView.this.onStateChangeListener != null) {
                        LoadableVoiceView.this.onStateChangeListener.onLoadingFail();
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (LoadableVoiceView.this.onStateChangeListener != null) {
                        LoadableVoiceView.this.onStateChangeListener.onLoadingSuccess();
                    }
                    LoadableVoiceView.this.onComplete(loadUrl,
                            new File(FileUtils.resolveCachePath(loadUrl), FileUtils.getFileName(loadUrl)));
                }
            });
        } else {
            onComplete(url, new File(FileUtils.resolveCachePath(url), FileUtils.getFileName(url)));
        }
    }

    public int getCurrentPostion() {
        return MediaPlayerHelper.getInstance().getCurrentPosition();
    }

    public int getDuration() {
        return MediaPlayerHelper.getInstance().getDuration();
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Returns true and plays only when download equals the current non-empty url; otherwise it
     * shows stopped and returns false.
     */
    public boolean onComplete(String download, File file) {
        boolean finded = true;
        if (!TextUtils.isEmpty(url) && url.equals(download)) {
            play(file);
        } else {
            changeState(STATE_OFF);
            finded = false;
        }
        return finded;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: stop releases the shared player and sets this view to STATE_OFF.
        stop();
    }


    public void onFail(String download, Exception e) {
        if (!TextUtils.isEmpty(url) && url.equals(download)) {
            changeState(STATE_FAIL);
            // When there is no network a network error is shown; otherwise a download-failed toast
            // appears.
            if (!DeviceUtil.isNetworkAvailable()) {
                DeviceUtil.showNetworkError();
            } else {
                ToastUtils2.showToastDirect(BaseApplication2.getInstance().getBaseContext(), R.string.download_fail);
            }
        } else {
            changeState(STATE_OFF);
        }
    }


    public void onMediaPause() {
        changeState(STATE_PAUSE);
    }

    public void onMediaPlay() {
        changeState(STATE_PLAYING);
    }

    public void onMediaStop() {
        changeState(STATE_OFF);
    }

    /**
     * The new image appears at the next state change; the image already shown is not replaced.
     */
    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void setPlayingImageRes(int playingImageRes) {
        this.playingImageRes = playingImageRes;
    }

    public void setUrl(String url) {
        this.url = url;
        // Re-registers this view for completion when its url is the current source, so a view
        // given that url again, for example after reuse, mirrors paused, playing or stopped; any
        // other url shows stopped.
        if (this.url.equals(MediaPlayerHelper.getInstance().getSource())) {
            MediaPlayerHelper.getInstance().setCompletionListener(this);
            if (MediaPlayerHelper.getInstance().isPaused()) {
                onMediaPause();
            } else if (MediaPlayerHelper.getInstance().isPlaying()) {
                onMediaPlay();
            } else {
                onMediaStop();
            }
        } else {
            onMediaStop();
        }
    }

    public void stop() {
        MediaPlayerHelper.getInstance().release();
        onMediaStop();
    }

    public interface OnStateChangeListener {
        void onStateChange(int newState);

        void onLoading();

        void onLoadingSuccess();

        void onLoadingFail();
    }

}
