/*
 * Wraps a plain Dialog that shows download progress as a bar and a percentage, with a button that
 * reports cancellation to a listener. The dialog is built in the constructor and cannot be closed
 * by back or outside touches, so callers close it through dismiss.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

public class DownloadDialog {

	Dialog dialog = null;
	private ProgressBar progressBar;
	private TextView scheduleText;
	private TextView titleText;
	
	public DownloadDialog(Activity activity) {
		createDialog(activity);
	}
	
	private void createDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.download_dialog);
		dialog.setContentView(R.layout.download_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		progressBar = (ProgressBar) dialog.findViewById(R.id.pb_down_schedule);
		scheduleText = (TextView) dialog.findViewById(R.id.tv_down_schedule);
		titleText = (TextView) dialog.findViewById(R.id.down_dialog_title);
		Button cancelButton = (Button) dialog.findViewById(R.id.btn_down_back);
		// backClickListener is declared further down, but as a field initializer it is already
		// assigned before the constructor body calls createDialog.
		cancelButton.setOnClickListener(backClickListener);
	}
	
	public void show() {
		if (dialog != null) {
			Dialog shownDialog = dialog;
			// dialog is a non-null Dialog here, so the instanceof test holds and the dialog is
			// shown through VdsAgent.showDialog.
			if (!(shownDialog instanceof Dialog)) {
				shownDialog.show();
			} else {
				VdsAgent.showDialog((Dialog) shownDialog);
			}
		}
	}

	/**
	 * Updates the bar and the label together; for 42 the label reads 42%.
	 */
	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
		scheduleText.setText(String.valueOf(progress) + "%");
	}
	
	public void setCancelListener(
			OnCancelListener listener) {
		this.cancelListener = listener;
	}
	
	public TextView getTitleText() {
		return titleText;
	}

	public interface OnCancelListener {
		void onCancel();
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	OnCancelListener cancelListener;

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.btn_down_back:
				// The button does not dismiss the dialog itself; closing is left to whoever set
				// the listener, which must be set before a tap.
				cancelListener.onCancel();
				break;
			}
		}
	};
	
	
}
