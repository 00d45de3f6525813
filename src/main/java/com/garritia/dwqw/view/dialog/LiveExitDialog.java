/*
 * Shows a full-screen end-of-live summary over either the host's or a viewer's live activity,
 * choosing what to show by which of the two activity references is non-null. The constructor looks
 * up the views, then setupLayout sets their visibility, then fillData fills them; fillData runs
 * last so its follow-button decision overrides setupLayout's. For the host, the watcher, fan and
 * income figures come from the passed CloseLiveObject, while for a viewer only the watcher count
 * is fetched from the server by live id. Tapping the avatar or follow button looks up the
 * publisher and either opens their profile or finishes the activity, and the back button or Back
 * key finishes the activity.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CloseLiveObject;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.WatchObject;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LiveHostActy;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A non-null hostActy selects the host behaviour in setupLayout, back and onPublisherClick, while
 * fillData tests memberActy instead; back finishes memberActy whenever hostActy is null.
 */
public class LiveExitDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ImageView bgImage;
    private RoundedImageView avatarView;
    private TextView userNameText;
    private TextView userCountText;
    private LinearLayout fansIncomeLayout;
    private LinearLayout fansCountLayout;
    private LinearLayout userCountLayout;
    private LinearLayout incomeCountLayout;
    private TextView fansCountText;
    private TextView incomeCountText;
    private View fansCountView;
    private TextView focusButton;
    private TextView backButton;

    private Animation showAnimation;
    private Animation hideAnimation;

    private Live live;
    /**
     * Holds the final watch total, new-fan count and income, and is read only when memberActy is
     * null.
     */
    private CloseLiveObject closeLiveObject;

    private User currentUser;
    private User publisher;
    /**
     * Stays 0 until loadWatchCount gets a successful response with data, so a failed first request
     * shows 0.
     */
    private int watchPeopleNum = 0;
    private boolean isClosed = false;

    private LiveHostActy hostActy;
    private LiveMemberActy memberActy;

    public LiveExitDialog(Context context, Live live, CloseLiveObject closeLiveObject, LiveHostActy hostActy, LiveMemberActy memberActy) {
        super(context, R.style.live_stat);
        this.context = context;
        this.live = live;
        this.closeLiveObject = closeLiveObject;
        this.hostActy = hostActy;
        this.memberActy = memberActy;

        currentUser = AppSessionManager.getInstance().getCurrentUser();
        // The publisher is read from the live once; openUserInfo later passes this same object to
        // the profile screen.
        publisher = live.getPublisher();
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
        // initView must run first because setupLayout, bindListeners and fillData all dereference
        // the views it looks up.
        initView();
        setupLayout();
        bindListeners();
        fillData();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // requestWindowFeature has to come before setContentView, since Android throws if a window
        // feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_live_exit, null);

        this.setContentView(rootView);

        bgImage = (ImageView) rootView.findViewById(R.id.image_exit_bg);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.avatar);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);
        userCountText = (TextView) rootView.findViewById(R.id.user_count);
        fansIncomeLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_income);
        fansCountLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_count);
        fansCountView = (View) rootView.findViewById(R.id.fans_count_view);
        userCountLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_count);
        incomeCountLayout = (LinearLayout) rootView.findViewById(R.id.ll_income_count);
        fansCountText = (TextView) rootView.findViewById(R.id.fans_count);
        incomeCountText = (TextView) rootView.findViewById(R.id.income_count);
        focusButton = (TextView) rootView.findViewById(R.id.tv_bottom_foucs);
        backButton = (TextView) rootView.findViewById(R.id.tv_bottom_back);

        // context must be a FragmentActivity or this cast throws ClassCastException; its display
        // size makes the dialog window cover the whole screen.
        Display d = ((FragmentActivity)context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        this.getWindow().setAttributes(lp);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Closes the owning activity, not only the dialog; with hostActy null it calls memberActy, so
     * one of the two must be set.
     */
    private void back() {
        if (hostActy != null) {
            hostActy.finish();
        } else {
            memberActy.finish();
        }
    }

    private void fillData() {
        if (memberActy != null) {
            // The follow button is hidden when nobody is logged in or the viewer is the publisher,
            // and shown otherwise, overriding the VISIBLE set in setupLayout.
            if (currentUser == null || currentUser.getuId() == live.getPublisher().getuId()) {
                focusButton.setVisibility(View.GONE);
            } else {
                focusButton.setVisibility(View.VISIBLE);
            }

            loadWatchCount();
        } else {
            // Host branch: all three figures come straight from closeLiveObject, with no request.
            userCountText.setText(closeLiveObject.getWatchTotal() + "");
            fansCountText.setText(closeLiveObject.getFansAddedNum() + "");
            incomeCountText.setText(closeLiveObject.getIncome() + "");
        }

        AppHelper.loadContextImageCroppedSized(context, avatarView,
                publisher.getAvatarThubmnail(), publisher.getGender(),
                publisher.getVerifiedStatus());
        userNameText.setText(publisher.getNickName());

        AppHelper.loadImageWithBackground(context, bgImage, live.getCoverUrl(), 1);
    }

    private void setupLayout() {
        if (hostActy != null) {
            // Host: the fans/income block is shown and the follow button hidden.
            fansIncomeLayout.setVisibility(View.VISIBLE);

            focusButton.setVisibility(View.GONE);
        } else {
            // fansCountLayout is null when the inflated layout has no ll_fans_count view, and then
            // the whole fans/income block is hidden; otherwise only the watcher count remains,
            // with the fan and income cells INVISIBLE so they keep their space and fansCountView
            // GONE.
            if (fansCountLayout != null) {
                fansIncomeLayout.setVisibility(View.VISIBLE);
                fansCountLayout.setVisibility(View.INVISIBLE);
                userCountLayout.setVisibility(View.VISIBLE);
                incomeCountLayout.setVisibility(View.INVISIBLE);
                fansCountView.setVisibility(View.GONE);
            } else {
                fansIncomeLayout.setVisibility(View.GONE);
            }
            focusButton.setVisibility(View.VISIBLE);
        }
    }


    private void onPublisherClick() {
        // Hosts get no reaction; for viewers the publisher's id is sent as a string.
        if (hostActy != null) return;
        openUserInfo(publisher.getuId() + "");
    }

    private void refreshWatchCount() {
        userCountText.setText(watchPeopleNum + "");
    }

    /**
     * Both outcomes end in refreshWatchCount, so the label is always written: a success reporting
     * 37 watchers shows "37", while an error, failed or data-less response shows the current
     * watchPeopleNum, which is 0 on the first load.
     */
    private void loadWatchCount() {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", String.valueOf(live.getLiveId()));
        RequestHelper.getWithParams(ApiEndpoints.watchPeopleNumUrl, params, new ResponseCallback<AbsResponse<WatchObject>>() {
            @Override
            public void onResponse(AbsResponse<WatchObject> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null)
                        watchPeopleNum = response.getData().getWatchPeopleNum();
                }

                refreshWatchCount();
            }

            @Override
            public void onError(Request request, Exception e) {
                refreshWatchCount();
            }
        });
    }

    // 显示用户详情
    public void openUserInfo(String uId) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", uId);

        // The uId goes both into the URL path and into the query parameters.
        RequestHelper.getWithParams(ApiEndpoints.userPathUrl + uId, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Any verified status other than 2 finishes the live activity instead of
                    // opening a profile; only 2 opens UserInfoActy, passing the publisher object
                    // from the live rather than the fetched user.
                    if (response.getData().getVerifiedStatus() != 2) {
                        back();
                    } else {
                        Intent intent = new Intent(context, UserInfoActy.class);
                        intent.putExtra("userInfo", publisher);
                        intent.putExtra("isSelf", false);
                        context.startActivity(intent);

                    }
                }
            }

            // Request failures are ignored, so the tap has no visible effect.
            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    public void showWithAnim(boolean anim) {
        // This object is always a Dialog, so the VdsAgent.showDialog branch is the one that runs;
        // the show animation plays on rootView only when anim is true.
        if (!(this instanceof Dialog)) {
            super.show();
        } else {
            VdsAgent.showDialog((Dialog) this);
        }
        if(anim)
            rootView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // The listener is set anew on each call, and the real Dialog.dismiss runs only when the
        // hide animation ends, so the dialog stays on screen for the animation's length.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveExitDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(hideAnimation);

    }
    /**
     * Back finishes the whole activity, not just this dialog.
     */
    @Override
    public void onBackPressed() {
        ((FragmentActivity)context).finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The avatar and the follow button lead to the same publisher lookup.
            case R.id.avatar:
                onPublisherClick();
                break;
            case R.id.tv_bottom_foucs:
                onPublisherClick();
                break;
            case R.id.tv_bottom_back:
                back();
                break;
        }
    }
}
