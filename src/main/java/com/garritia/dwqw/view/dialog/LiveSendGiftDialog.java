/*
 * Shows a full-screen gift panel over a live stream, lets the viewer pick a gift from a pager and
 * sends it to the stream's anchor with a GET request. showGifts must run before any send, because
 * it stores the live id and anchor uid that sendGift puts in the request. A failed send whose
 * header code is "1005" opens a prompt that can lead to the account screen. Showing plays an
 * in-animation, and every dismissal waits for the out-animation before the window really closes.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.ui.acty.MyAccountActy;
import com.garritia.dwqw.view.LiveGiftPagerView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveSendGiftDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private Context context;
    private Animation inAnimation, outAnimation;

    private View touchOverlay;

    private LiveGiftPagerView giftPager;
    /**
     * Called after a successful send only when sendMode is 1, so it must be set before sending in
     * that mode.
     */
    OnGiftSentListener giftListener;

    /**
     * Overwritten on every send-button click with the pager's current selection, which may be
     * null.
     */
    public Gift selectedGift;
    /**
     * liveId and anchorUid stay 0 until showGifts stores them, so a send before that puts zeros in
     * the request.
     */
    private long liveId;
    private long anchorUid;

    /**
     * Only the value 1 is checked; any other value skips the listener callback.
     */
    private int sendMode = 0;

    /**
     * True when the recharge screen was reached through the balance prompt, false when it was
     * reached through the charge button.
     */
    public boolean rechargeConfirmed;

    public LiveSendGiftDialog(Context context, int sendMode) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        this.sendMode = sendMode;
        // Both animations are loaded once and reused for every show and dismiss.
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * An empty cancelText gives a single-button dialog; otherwise two buttons. Only button 1 sets
     * rechargeConfirmed and opens recharge; button 2 just closes the prompt.
     */
    private void showCoinDialog(String msg, String okText, String cancelText) {

        CenterDialog cd;
        if (TextUtils.isEmpty(cancelText)) {
            cd = new CenterDialog(context, null, msg, CenterDialog.MODE.SINGLE_OK);
            cd.setBtn1Text(okText);
        } else {
            cd = new CenterDialog(context, null, msg);
            cd.setBtn1Text(okText);
            cd.setBtn2Text(cancelText);
        }
        // A final copy is needed so the anonymous listener can dismiss this same prompt.
        final CenterDialog currentDialog = cd;
        cd.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                currentDialog.dismiss();
                rechargeConfirmed = true;
                gotoRecharge();
            }

            @Override
            public void onBtn2Click() {
                currentDialog.dismiss();
            }
        });

        cd.show();
    }

    private void initViews() {
        // Keep the screen on and show the dialog full screen
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater mInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // Must come before setContentView, or Android throws when the feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = mInflater.inflate(R.layout.live_send_gift_list, null);
        setContentView(contentView);

        giftPager = (LiveGiftPagerView)findViewById(R.id.live_gift_pager);
        giftPager.setSendGiftMode(true);

        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        Display display = ((FragmentActivity)context).getWindowManager().getDefaultDisplay();

        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is sized to the whole display, e.g. a 1080x1920 display gives a 1080x1920
        // window.
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        getWindow().setAttributes(lp);

        touchOverlay = findViewById(R.id.view);
        // Touching the area outside the content dismisses the dialog
        touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });

        contentView.findViewById(R.id.live_charge).setOnClickListener(this);
        contentView.findViewById(R.id.live_gift_send).setOnClickListener(this);
    }

    public void gotoRecharge() {
        Intent intent = new Intent(context, MyAccountActy.class);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }

    /**
     * A null gift sends nothing. On success it toasts and, in mode 1, notifies the listener; the
     * "1005" header code opens the recharge prompt; any other failure or a network error shows the
     * fail toast.
     */
    public void sendGift(final Gift gift) {
        if (gift != null) {
            Map<String, String> params = new HashMap<>();
            params.put("liveId", String.valueOf(liveId));
            params.put("giftId", String.valueOf(gift.getGiftId()));
            // Needs a logged-in current user in the session, since its uid is read here.
            params.put("fromUid", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
            params.put("toUid", String.valueOf(anchorUid));
            RequestHelper.getWithParams(ApiEndpoints.giftSendUrl, params, new ResponseCallback<AbsResponse<String>>() {

                public void handleResponse(AbsResponse<String> response) {
                    if (response != null && response.isSuccess()) {
                        ToastUtils2.showToastDirect(context, R.string.live_send_gift_success);
                        if (sendMode == 1) {
                            giftListener.onGiftSent(gift);
                        }
                    } else {
                        // The null checks run first, so a missing response or header falls through
                        // to the generic fail toast.
                        if (response != null && response.getHeader() != null && "1005".equals(response.getHeader().getCode())) {
                            showCoinDialog("豆币不足，是否充值？", "确定", "取消");
                        } else {
                            ToastUtils2.showToastDirect(context, R.string.live_send_gift_fail);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception exception) {
                    ToastUtils2.showToastDirect(context, R.string.live_send_gift_fail);

                }

                @Override
                public void onResponse(AbsResponse<String> response) {
                    handleResponse((AbsResponse<String>) response);
                }
            });
        }
    }

    /**
     * The ids are stored before showing so that a send made right after opening targets this live.
     */
    public void showGifts(List<Gift> giftList, long liveId, long anchorUid) {
        this.liveId = liveId;
        this.anchorUid = anchorUid;
        giftPager.setGiftsGrid(giftList, 1, 5);
        giftPager.hideBottomLine();
        // Shown through the analytics agent
        if (!(this instanceof Dialog)) {
            super.show();
        } else {
            VdsAgent.showDialog((Dialog) this);
        }
        // Started after the dialog is shown so the content view is attached when it animates.
        contentView.startAnimation(inAnimation);
    }


    /**
     * The real dismissal is deferred to the end of the out-animation. Each call replaces the
     * listener, and the touch overlay also lands here.
     */
    @Override
    public void dismiss() {
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveSendGiftDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(outAnimation);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.live_charge) {
            rechargeConfirmed = false;
            gotoRecharge();
        } else if (v.getId() == R.id.live_gift_send) {
            selectedGift = giftPager.getCurrentSelectedGift();
            // With nothing selected in the pager, the click does nothing.
            if (selectedGift != null) {
                sendGift(selectedGift);
            }
        }
    }


    public interface OnGiftSentListener {
        void onGiftSent(Gift gift);
    }
}
