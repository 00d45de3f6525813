/*
 * Audio message widget wrapped around a LoadableVoiceView. A tap asks the loader to load, its
 * loading callbacks swap a spinner and a failure icon, and its play-state callbacks drive a
 * progress bar. While playing, a runnable posted on the loader reads the playback position every
 * 200 ms until the bar is hidden or the state changes. setAudioInfo fills the duration label and
 * hands the URL to the loader.
 */
package com.garritia.baseframe.view.normalview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;
import com.garritia.baseframe.view.materialview.ProgressWheel;

public class TopicTaskVoiceView extends LinearLayout implements
		View.OnClickListener, LoadableVoiceView.OnStateChangeListener {

	private String url = null;
	private TextView tvDuration;
	private View voiceView;
	private View voiceBg;
	/**
	 * Guards initView so the layout is inflated and the listeners attached only once per instance.
	 */
	private boolean init;
	private LoadableVoiceView loadableVoiceView;
	private ProgressWheel loadingView;
	/**
	 * True from onLoading until either outcome callback; while it is set, taps are ignored so a
	 * load is not started twice.
	 */
	private boolean isLoading = false;
	private View iv_failed;
	private ProgressBar progressBar;

	public TopicTaskVoiceView(Context context) {
		super(context);
		initView(null, 0);
	}

	public TopicTaskVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopicTaskVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		if (!init) {
			init = true;
			voiceView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_widget_topic_task_voice, this,
					true);

			tvDuration = (TextView) voiceView
					.findViewById(R.id.id_ms_audio_time);

			voiceBg = voiceView.findViewById(R.id.voice_background_view);
		 
			loadableVoiceView = (LoadableVoiceView) voiceView.findViewById(R.id.id_ms_audio_loader);

			loadableVoiceView.setOnStateChangeListener(this);
			progressBar = (ProgressBar) voiceView
					.findViewById(R.id.id_ms_progress);

			loadingView = (ProgressWheel) voiceView.findViewById(R.id.loading);
			iv_failed = voiceView.findViewById(R.id.iv_failed);

			this.setOnClickListener(this);
		}
	}

	/**
	 * Static, so it needs no instance; it delegates to LoadableVoiceView.stopPlay.
	 */
	public static void stopPlay() {
		LoadableVoiceView.stopPlay();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before deciding whether to load.
		VdsAgent.onClick(this, v);
		if(!isLoading && loadableVoiceView != null){
			loadableVoiceView.doLoad();
		}
	}

	@Override
	public void onLoading() {
		isLoading = true;
		loadingView.setVisibility(View.VISIBLE);
		iv_failed.setVisibility(View.GONE);
		loadingView.spin();
	}

	@Override
	public void onLoadingFail() {
		isLoading = false;
		loadingView.stopSpinning();
		loadingView.setVisibility(View.GONE);
		iv_failed.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingSuccess() {
		isLoading = false;
		loadingView.stopSpinning();
		loadingView.setVisibility(View.GONE);
		iv_failed.setVisibility(View.GONE);
	}

	/**
	 * Self-rescheduling progress poll: each run copies the loader's current position into the bar
	 * and posts itself again 200 ms later on the loader's queue. Hiding the bar or removing the
	 * callback ends the loop.
	 */
	private Runnable updatePerRunnable = new Runnable() {
		public void run() {
			if (loadableVoiceView == null || progressBar == null
					|| !(progressBar.getVisibility()==VISIBLE)) {
				return;
			}
			int index = loadableVoiceView.getCurrentPostion();
			progressBar.setProgress(index);
			loadableVoiceView.postDelayed(this, 200);
		}
	};

	@Override
	public void onStateChange(int state) {
		switch (state) {
		case LoadableVoiceView.STATE_OFF:
			// 进度归零并停止刷新
			if (loadableVoiceView == null || progressBar == null) {
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			tvDuration.setVisibility(View.VISIBLE);
			// Resets the bar to 0, and the poll is cancelled so a late run cannot move it again.
			progressBar.setProgress(0);
			loadableVoiceView.removeCallbacks(updatePerRunnable);
			break;
		case LoadableVoiceView.STATE_PLAYING:
			// 开始定时刷新进度
			if (loadableVoiceView == null || progressBar == null) {
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			tvDuration.setVisibility(View.VISIBLE);
			// Max is reset from the loader's duration on each play, so the bar scales to the
			// current clip.
			progressBar.setMax(loadableVoiceView.getDuration());
			// Removing before posting keeps a single poll loop; a repeated PLAYING would otherwise
			// run two loops and refresh twice as often.
			loadableVoiceView.removeCallbacks(updatePerRunnable);
			loadableVoiceView.post(updatePerRunnable);
			break;
		case LoadableVoiceView.STATE_PAUSE:
			// 停止刷新并保留当前进度
			if(loadableVoiceView == null || progressBar == null){
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			tvDuration.setVisibility(View.VISIBLE);

			// The poll stops first so it cannot overwrite the snapshot taken below.
			loadableVoiceView.removeCallbacks(updatePerRunnable);

			progressBar.setMax(loadableVoiceView.getDuration());
			progressBar.setProgress(loadableVoiceView.getCurrentPostion());
			break;
		}
	}

	public void setAudioInfo(String url, long duration, Context context) {

		// Values over 60 are split by 60: 125 shows 2'5", with no zero padding. Exactly 60 shows
		// 60".
		if (duration > 60) {
			tvDuration.setText(String.valueOf(duration / 60) + "'"
					+ String.valueOf(duration % 60) + "\"");
		} else {
			tvDuration.setText(String.valueOf(duration) + "\"");
		}

		this.url = url;

		// Hands the url to the loader that the next tap asks to load.
		loadableVoiceView.setUrl(url);
	}

}
