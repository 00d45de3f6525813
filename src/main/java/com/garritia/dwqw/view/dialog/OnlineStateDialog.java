/*
 * Lets the user set their online status from a full-width bottom sheet. The online and offline
 * options send the new state to the server, while the custom option opens a separate settings
 * screen. The dialog holds a settings row and a layout passed in by its caller. After a successful
 * request it writes the new status label into that row, hides that layout and closes. Closing
 * always goes through the overridden dismiss, which plays the slide-out animation and closes the
 * window only when it finishes.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.OnLineStateSetActy;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class OnlineStateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Animation showAnimation;
    private View contentView;
    private Animation hideAnimation;

    private TextView onlineTv;
    private TextView disonlineTv;
    private TextView selfDefineTv;
    private Button cancelBtn;

    /**
     * Owned by the caller; only its text view is changed here, after the server accepts a new
     * state.
     */
    private UserSettingItem_Setting setting;
    /**
     * Hidden after a successful state change; this class never shows it again.
     */
    private LinearLayout layout;

    public OnlineStateDialog(Context context, UserSettingItem_Setting setting, LinearLayout layout) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.setting = setting;
        this.layout = layout;
        initAnimations();
        initViews();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.dialog_online_state_set, null);
        setContentView(contentView);

        onlineTv = (TextView) contentView.findViewById(R.id.online_tv);
        disonlineTv = (TextView) contentView.findViewById(R.id.disonline_tv);
        selfDefineTv = (TextView) contentView.findViewById(R.id.self_define_tv);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);

        // Requires an Activity context, whose display width is copied into the window so the sheet
        // spans the screen.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);

        // Touches that reach the content view itself, not a clickable child, start a close.
        // Returning false leaves them unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        onlineTv.setOnClickListener(this);
        disonlineTv.setOnClickListener(this);
        selfDefineTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        contentView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // The listener is reattached on every call and replaces the previous one. Its end callback
        // invokes the base dismiss, so the window closes only after the slide-out finishes.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                OnlineStateDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(hideAnimation);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            // Choosing a state does not close the dialog here; it closes only if the request
            // succeeds.
            case R.id.online_tv:
                setOnlineState("1");
                break;

            case R.id.disonline_tv:
                setOnlineState("0");
                break;

            case R.id.self_define_tv:
                // Uses the dialog's context to start the screen, then closes without waiting for
                // it.
                context.startActivity(new Intent(context, OnLineStateSetActy.class));
                dismiss();
                break;
        }
    }

    /**
     * Sends the state as a PUT form to the endpoint formatted with the current user id, which also
     * goes in the body as uId. The callback updates the UI itself, so the caller gets no result
     * back.
     */
    public void setOnlineState(final String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        params.put("onlineSetState", state);
        RequestHelper.putForm(String.format(ApiEndpoints.setOnlineStateUrl, AppSessionManager.getInstance().getCurrentUserId()),
                params, new ResponseCallback<AbsResponse<Object>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or transport errors show the exception message and leave the
                        // dialog open.
                        ToastUtils2.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(AbsResponse<Object> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AbsResponse<Object> response) {
                        // A null response is ignored silently, and a failed one shows the server's
                        // header description. In both cases the settings row does not change and
                        // the dialog stays open.
                        if(response == null || !response.isSuccess()) {
                            if (response != null) ToastUtils2.showToast(context, response.getHeader().getDescription());
                        }else {
                            // Only "0" and "1" are mapped to labels; any other accepted state
                            // leaves the row, the layout and the dialog as they are.
                            if (state.equals("0")) {
                                setting.getEditTextView().setText("离线");
                                layout.setVisibility(View.GONE);
                                dismiss();
                            } else if (state.equals("1")) {
                                setting.getEditTextView().setText("在线");
                                layout.setVisibility(View.GONE);
                                dismiss();
                            }
                        }
                    }
                });
    }
}
