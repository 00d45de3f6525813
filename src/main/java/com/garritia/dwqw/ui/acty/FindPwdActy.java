/*
 * Lets a user reset their password with a phone number, an SMS verification code and a new
 * password. onCreate sets up the views and restores a running code countdown from
 * AppSessionManager, then binds the text watchers and click handlers. If a user is logged in, it
 * fills in the phone field and locks it. Tapping the code button calls requestVerifyCode; tapping
 * complete runs the base-class checks and then resetPassword, which posts a form and, on success,
 * stores the new password on the session user and closes the screen. dispatchTouchEvent hides the
 * keyboard when a touch lands outside the focused EditText.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.view.UserSettingItem;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActy extends InputValidationActivity {

	/**
	 * verifyButton and verifyButtonOn are always passed together to showVerifySuccerss with a
	 * countdown. When no countdown is running, onCreate hides verifyButtonOn and shows a clickable
	 * verifyButton.
	 */
	private TextView completeButton, verifyButton, verifyButtonOn;
	private UserSettingItem phoneItem, verifyItem, pswItem;

	private void initViews() {
		initTitleBar(R.id.bar, R.drawable.back_icon, 0, "重置密码");

		phoneItem = (UserSettingItem) findViewById(R.id.phone_item);
		verifyItem = (UserSettingItem) findViewById(R.id.verify_item);
		verifyButton = (TextView) findViewById(R.id.verify_button);
		verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
		pswItem = (UserSettingItem) findViewById(R.id.psw_item);
		completeButton = (TextView) findViewById(R.id.complete);
	}

	/**
	 * The keyboard is hidden through the given view's window token with no flags, so any view in
	 * this window will do.
	 */
	private void hideKeyboard(TextView text) {
		// 隐藏键盘
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

	/**
	 * 重置密码
	 */
	private void resetPassword(final String password, final String phone,
			final String verifyCode) {
		// Both callback paths dismiss this dialog: onError does it directly, and handleResponse
		// does it before checking the result.
		showInteractingProgressDialog("重置密码中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phone);
		params.put("veriCode", verifyCode);
		params.put("password", password);
		// Concatenating with "" turns each device field into a string; a null reference would be
		// sent as the text "null".
		params.put("systerm", systerm + "");
		params.put("deviceToken", deviceToken + "");
		params.put("deviceModel", deviceModel + "");
		params.put("systemVersion", systemVersion + "");
		params.put("appVersion",
				DeviceUtil.getAppVersion(BaseApplication.getInstance().getBaseContext()));
		params.put("manufacturers", BaseApplication.pushType);

		RequestHelper.postForm(ApiEndpoints.resetPasswordUrl, params,
				new ResponseCallback<AbsResponse<Object>>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissInteractingProgressDialog();
						ToastUtils2.showToast(FindPwdActy.this, "重置密码失败");
					}

					@Override
					public void onResponse(AbsResponse<Object> o) {
						handleResponse(o);
					}

					public void handleResponse(AbsResponse<Object> response) {
						dismissInteractingProgressDialog();
						// A null response gives a generic failure toast. An unsuccessful response
						// shows the server's header description, or nothing if there is no header.
						if (null != response) {
							if (response.isSuccess()) {
								User user = AppSessionManager.getInstance()
										.getCurrentUser();
								// The stored password is only updated when a session user exists;
								// without one the screen still shows success and finishes.
								if (null != user) {
									user.setPassword(password);
									AppSessionManager.getInstance()
											.updateCurrentUser(user);
								}
								ToastUtils2.showToast(FindPwdActy.this,
										R.string.reset_success);
								finish();
							} else {
								if (response.getHeader() != null) {
									ToastUtils2
											.showToast(
													FindPwdActy.this,
													response.getHeader()
															.getDescription());
								}
							}
						} else {
							ToastUtils2.showToast(FindPwdActy.this, "重置密码失败");
						}
					}
				});
	}

	private void bindListeners() {
		phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The code button becomes clickable only after more than 10 characters (for
				// example an 11-digit number) that validPhone accepts. Any shorter text disables
				// it again.
				if (s.length() > 10) {
					if (validPhone(phoneItem)) {
						verifyButton.setClickable(true);
					} else {
						verifyButton.setClickable(false);
					}
				} else {
					verifyButton.setClickable(false);
				}
			}
		});

		verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Validation runs only from the sixth character on, and its result is ignored
				// here, so this watcher never blocks anything; onClick repeats the checks.
				if (s.length() > 5) {
					validVerifyCode(verifyItem);
				}
			}
		});
		pswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 5) {
					validPsw(pswItem);
				}
			}
		});
		// onClick also handles R.id.tb_left, the title bar's left button.
		verifyButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// While ClickUtils.isRequestBlocked reports true, the method returns before any branch
		// runs.
		if (ClickUtils.isRequestBlocked(this)) {
			return;
		}
		if (view.getId() == R.id.complete) {
			if (!validPhone(phoneItem)) {
				return;
			}
			if (!validVerifyCode(verifyItem)) {
				return;
			}
			// All three values are trimmed. The password is read before validPsw, but it is only
			// sent after both validPsw and invaliData pass.
			String phone = phoneItem.getEditTextView().getText().toString()
					.trim();
			String verifyCode = verifyItem.getEditTextView().getText()
					.toString().trim();
			String password = pswItem.getEditTextView().getText().toString()
					.trim();
			if (!validPsw(pswItem)) {
				return;
			}

			if (!invaliData(password, this)) {
				return;
			}
			resetPassword(password, phone, verifyCode);
		} else if (view.getId() == R.id.verify_button) {
			// The keyboard is hidden right after the request is sent, not when the response
			// arrives.
			requestVerifyCode();
			hideKeyboard(verifyButton);
		} else if (view.getId() == R.id.tb_left) {
			finish();
		}
	}

	private void requestVerifyCode() {
		Map<String, String> params = new HashMap<String, String>();
		String phone = phoneItem.getEditTextView().getText().toString().trim();
		// With an empty phone, nothing is sent and no message is shown. On success,
		// saveRegisterTime is called and the countdown restarts from getRegisterCountdown; a
		// non-success response shows nothing.
		if (!TextUtils.isEmpty(phone)) {
			params.put("phoneNum", phone);
			RequestHelper.getWithParams(ApiEndpoints.verificationCodeUrl, params,
					new ResponseCallback<AbsResponse<Object>>() {
						@Override
						public void onError(Request request, Exception e) {
							ToastUtils2.showToast(FindPwdActy.this,
									R.string.get_vercode_error);
						}

						@Override
						public void onResponse(AbsResponse<Object> o) {
							handleResponse(o);
						}

						public void handleResponse(AbsResponse<Object> response) {
							if (null != response) {
								if (response.isSuccess()) {
									AppSessionManager.getInstance()
											.saveRegisterTime();
									showVerifySuccerss(
											verifyButton,
											verifyButtonOn,
											AppSessionManager.getInstance()
													.getRegisterCountdown());
								}
							} else {
								ToastUtils2.showToast(FindPwdActy.this,
										R.string.get_vercode_error);
							}
						}
					});
		}
	}

	/**
	 * The view's bounds are taken in window coordinates and the edges are exclusive, so a touch
	 * exactly on the border counts as outside. A null or non-EditText focus returns false, which
	 * also means v is never null when the caller uses its window token.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture rather than on
		// every move event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 此处使用window.superDispatchTouchEvent() 才能真正分发事件给presenting window的子view
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_find_pwd);

		initViews();

		// A positive remaining time from an earlier successful request puts the code button
		// straight back into its countdown state.
		int time = AppSessionManager.getInstance().getRegisterCountdown();
		if (time > 0) {
			showVerifySuccerss(verifyButton, verifyButtonOn, time);
		} else {
			verifyButtonOn.setVisibility(View.GONE);
			verifyButton.setVisibility(View.VISIBLE);
			verifyButton.setClickable(true);
		}

		// Listeners are bound after the countdown state is set, and before the phone field is
		// filled below.
		bindListeners();

		// Because the watcher is already attached, setText triggers it, so the code button's
		// clickability follows the logged-in user's number. The field is then made non-focusable
		// and its tv_right child hidden.
		if (null != AppSessionManager.getInstance().getCurrentUser()) {
			phoneItem.getEditTextView().setText(
					AppSessionManager.getInstance().getCurrentUser()
							.getPhoneNumber());
			phoneItem.getEditTextView().setFocusable(false);
			phoneItem.findViewById(R.id.tv_right).setVisibility(View.GONE);
		}
	}
}
