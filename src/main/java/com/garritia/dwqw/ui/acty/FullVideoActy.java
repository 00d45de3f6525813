/*
 * Plays a Media item full screen with the screen kept on. The item, the starting index and the
 * position come from intent extras; width and height come from AppSessionManager. PlayCallback
 * reacts to player events: it moves through several URLs for a source-1 item, closes, resizes the
 * view, or opens a share dialog. finish() writes the index, dimensions and playback position back
 * into AppSessionManager counters, and for source 1 also sets result 100. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, shows a toast when no network is connected
 * and asks before playback continues on mobile data.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.MediaHelp;
import com.garritia.baseframe.view.normalview.VideoMediaController;
import com.garritia.baseframe.view.normalview.VideoSuperPlayer;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.view.dialog.ShareDialog3;

public class FullVideoActy extends Activity {

	private VideoSuperPlayer player;
	private Media media;
	/**
	 * Index into media's video URLs. After the last clip of a source-1 item it is set to the list
	 * size, one past the last entry.
	 */
	private int mediaIndex = 0;

	private BroadcastReceiver networkReceiver;
	private CenterDialog networkDialog;
	private ShareDialog3 shareDialog;
	public boolean autoPlay = false;
	/**
	 * Set only when a non-source-1 item plays to the end; it makes finish store -1 instead of a
	 * position.
	 */
	public boolean playFinished = false;
	public int videoWidth, videoHeight;

	/**
	 * 第一次检查是否网络变化
	 */
	public boolean firstNetworkCheck = true;

	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// 系统会在网络状态发生改变时发送一条广播，广播的action是android.net.conn.CONNECTIVITY_CHANGE
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkReceiver = new ConnectionChangeReceiver();
		registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Landscape sizes (width > height, e.g. 1280x720) fill DeviceUtil's screen size. Portrait or
	 * square sizes use MediaDetailActy's static screen size. If either value is zero or below, the
	 * params are reassigned unchanged.
	 */
	private void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		ViewGroup.LayoutParams videoParams = player.getSuperVideoView()
				.getLayoutParams();
		if (width > 0 && height > 0) {
			if (width > height) {
				videoParams.width = DeviceUtil.getScreenWidth(FullVideoActy.this);
				videoParams.height = DeviceUtil.getScreenHeight(FullVideoActy.this);
			} else {
				videoParams.width = MediaDetailActy.screenWidth;
				videoParams.height = MediaDetailActy.screenHeight;
			}
		}
		player.getSuperVideoView().setLayoutParams(videoParams);
	}

	/**
	 * An empty btn2 gives a single-button dialog. Button 1 pauses the player and finishes; button
	 * 2 only dismisses. cancelLabel is applied only when true.
	 */
	private void showNetworkDialog(String message, final String btn1,
			final String btn2, boolean cancelLabel) {
		// No dialog is created while the activity is closing.
		if (this.isFinishing()) {
			return;
		}
		if (null != networkDialog && networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		if (TextUtils.isEmpty(btn2)) {
			networkDialog = new CenterDialog(FullVideoActy.this, null,
					message, CenterDialog.MODE.SINGLE_OK);
			networkDialog.setBtn1Text(btn1);
		} else {
			networkDialog = new CenterDialog(FullVideoActy.this, null,
					message);
			networkDialog.setBtn1Text(btn1);
			networkDialog.setBtn2Text(btn2);
		}
		if (cancelLabel) {
			networkDialog.setCanceledOnTouchOutside(cancelLabel);
		}
		networkDialog.setClickListener(new CenterDialog.ClickListener() {
			@Override
			public void onBtn1Click() {
				if (TextUtils.isEmpty(btn2)) {
				}
				networkDialog.dismiss();
				player.pausePlay();
				finish();
			}

			@Override
			public void onBtn2Click() {
				networkDialog.dismiss();
			}
		});
		networkDialog.show();
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}

	private void showShareDialog() {
		if (this.isFinishing()) {
			return;
		}
		if (null != shareDialog && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		shareDialog = new ShareDialog3(FullVideoActy.this, media);
		shareDialog.show();
	}

	PlayCallback playCallback;

	class PlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

		@Override
		public void onCloseVideo() {
			finish();
		}

		@Override
		public void onPlayFinish() {
			// Example: a source-1 item with 3 URLs and no danmu finishing clip 0 moves to index 1,
			// which is reloaded from position 0 via loadVideo(false). When clip 2 ends, the index
			// becomes 3 and the activity finishes. Other sources mark playFinished and release the
			// player before finishing.
			if (media.getAvSource() == 1 && !media.needShowDanMu()
					&& mediaIndex < media.getVideoUrls().size() - 1) {
				mediaIndex++;
				player.close();
				MediaHelp.release();
				loadVideo(false);
			} else {
				if (media.getAvSource() == 1) {
					mediaIndex = media.getVideoUrls().size();
				} else {
					playFinished = true;
					player.close();
					MediaHelp.release();
				}
				finish();
			}
		}

		@Override
		public void onStartOrNo(boolean playeForeground) {
			// This flag is read back in loadVideo to decide whether a freshly loaded video is
			// paused at once.
			AppSessionManager.getInstance().setActive(playeForeground);
		}

		@Override
		public void onPrepared(int width, int height) {
			setVideoSize(width, height);
		}

		@Override
		public void onSwitchPageType() {
			finish();
		}

		@Override
		public void onShareMedia() {
			showShareDialog();
		}
	}

	/**
	 * A new PlayCallback is attached on every load. With play=true the expanded page type is set
	 * and playback starts at the intent's "position", then pauses if the session is not active.
	 * With play=false the clip starts at 0.
	 */
	public void loadVideo(boolean play) {
		playCallback = new PlayCallback();
		player.setVideoPlayCallback(playCallback);
		if (play) {
			player.setPageType(VideoMediaController.PageType.EXPAND);
			player.loadAndPlay(MediaHelp.getInstance(),
					media.getAvUrl(mediaIndex), getIntent().getExtras()
							.getInt("position"), true, media.needShowDanMu(),
					media.getLiveId(), true, false);
			if (!AppSessionManager.getInstance().isActive()) {
				player.pausePlay();
			}
		} else {
			player.loadAndPlay(MediaHelp.getInstance(),
					media.getAvUrl(mediaIndex), 0, false,
					media.needShowDanMu(), media.getLiveId(), true, false);
		}
	}

	@Override
	public void finish() {
		// These counters carry the index, width and height, and below the position, for whoever
		// reads AppSessionManager next. They are written before super.finish so every exit path
		// (callbacks, dialog, back) saves them.
		AppSessionManager.getInstance().setPendingCount(mediaIndex);
		AppSessionManager.getInstance().setSecondaryCount(videoWidth);
		AppSessionManager.getInstance().setTertiaryCount(videoHeight);
		if (media.getAvSource() == 1) {
			// 保存当前位置
			AppSessionManager.getInstance().setUnreadCount(
					player.getCurrentPosition());
			setResult(100, new Intent());
		} else {
			if (playFinished) {
				AppSessionManager.getInstance().setUnreadCount(-1);
			} else {
				// 保存当前位置
				AppSessionManager.getInstance().setUnreadCount(
						player.getCurrentPosition());
			}

		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		firstNetworkCheck = true;
		media = (Media) getIntent().getExtras().getSerializable("video");
		autoPlay = AppSessionManager.getInstance().isActive();
		mediaIndex = getIntent().getExtras().getInt("index");
		videoWidth = AppSessionManager.getInstance().getSecondaryCount();
		videoHeight = AppSessionManager.getInstance().getTertiaryCount();
		// Orientation is chosen from the saved dimensions before the layout is set. With no saved
		// size (0), the default orientation is left alone.
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth > videoHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		setContentView(R.layout.activity_full);

		player = (VideoSuperPlayer) findViewById(R.id.video);

		// The view is sized from the saved dimensions until onPrepared reports the real ones.
		setVideoSize(videoWidth, videoHeight);
		loadVideo(true);
		registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		if (null != networkDialog && networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		if (null != shareDialog && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		if (null != networkReceiver) {
			unregisterNetworkReceiver();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MediaHelp playback follows the activity lifecycle: paused here, resumed in onResume.
		MediaHelp.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaHelp.resume();
	}

	/**
	 * 广播接收器
	 * 
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备没有某种网络时 getNetworkInfo 返回 null
			boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			// The toast is shown only when neither mobile nor Wi-Fi is connected.
			if (mobileConnected || wifiConnected) {
			} else {
				ToastUtils2.showToast(FullVideoActy.this,
						R.string.network_anomalies,
						300);
			}
			if (mobileConnected) {
				// The first mobile report after onCreate is silent; any later one shows the
				// dialog. A non-mobile report also clears the flag, so switching from Wi-Fi to
				// mobile afterwards prompts the user.
				if (firstNetworkCheck) {
					firstNetworkCheck = false;
				} else {
					showNetworkDialog("正在使用移动网络流量，是否继续观看", "取消",
							"确定", false);
				}
			} else {
				firstNetworkCheck = false;
			}
		}
	}
}
