/*
 * Shows a full-width dialog with three choices for when media may play automatically. Each choice
 * writes its label into the given settings row's edit text and into the application-wide play-way
 * value, then closes the dialog. The constructor loads the show and hide animations, then inflates
 * the layout and wires the listeners, so both exist before show or dismiss can use them. Touching
 * anywhere on the root view also closes the dialog.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.view.UserSettingItem_Setting;

public class MediaAutoChooseDialog extends Dialog implements View.OnClickListener {
	private View rootView;
	private Context context;
	private TextView wifiAndGprsTv;
	private TextView onlyWifiTv;
	private TextView notPlayTv;
	private Button cancelBtn;
	private Animation showAnim;
	private Animation hideAnim;
	private UserSettingItem_Setting settingItem;

	public MediaAutoChooseDialog(Context context,
			UserSettingItem_Setting settingItem) {
		// The context must be an Activity, because initViews casts it to read the display width.
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.settingItem = settingItem;
		loadAnimations();
		initViews();
	}

	private void loadAnimations() {
		showAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.settingswindow_in_anim);
		hideAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.settingswindow_out_anim);
		// A touch outside the window cancels the dialog.
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = mInflater.inflate(R.layout.dialog_media_auto_choose, null);
		setContentView(rootView);

		wifiAndGprsTv = (TextView) rootView.findViewById(R.id.wifi_and_gprs);
		onlyWifiTv = (TextView) rootView.findViewById(R.id.only_wifi);
		notPlayTv = (TextView) rootView.findViewById(R.id.not_play);
		cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);

		// A ClassCastException is thrown here if the dialog was built with a non-Activity context.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Stretches the dialog window to the full width of the default display.
		p.width = d.getWidth();
		getWindow().setAttributes(p);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the root view, and is not taken by a child, closes the
				// dialog. Returning false leaves the event unconsumed.
				dismiss();
				return false;
			}
		});

		wifiAndGprsTv.setOnClickListener(this);
		onlyWifiTv.setOnClickListener(this);
		notPlayTv.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The hide animation is started on the root view after the window is dismissed.
		rootView.startAnimation(hideAnim);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Passes the click to VdsAgent before the choice is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.wifi_and_gprs:
			// The same literal goes to the settings row and to the application, so the displayed
			// label and the stored play way match.
			settingItem.getEditTextView().setText("移动流量和wifi");
			BaseApplication.getInstance2().setPlayWay("移动流量和wifi");
			dismiss();
			break;
		case R.id.only_wifi:
			settingItem.getEditTextView().setText("仅wifi");
			BaseApplication.getInstance2().setPlayWay("仅wifi");
			dismiss();
			break;
		case R.id.not_play:
			settingItem.getEditTextView().setText("不允许自动播放");
			BaseApplication.getInstance2().setPlayWay("不允许自动播放");
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Starts the entry animation once the window is showing.
		rootView.startAnimation(showAnim);
	}
}
