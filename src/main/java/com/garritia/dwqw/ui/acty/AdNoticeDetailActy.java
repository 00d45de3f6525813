package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.FinishCallback;
import com.garritia.dwqw.view.RoundImage;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.dialog.ShareDialog;
import com.garritia.dwqw.view.expandabletextview.ExpandableTextView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class AdNoticeDetailActy extends BaseActivity {
    private ImageView checkIcon,pastIcon;
    private RoundedImageView avatar;
    private TextView nameText;
    private TextView titleText;
    private TextView timeText, tagText, priceText;
    private ExpandableTextView contentText;
    private TextView orderButton;
    private TextView tellFriendButton, liveTimeText, liveDayText;
    private RoundImage coverImage;
    private RelativeLayout callLayout,userLayout;
    private LinearLayout contentLayout;
    private View focusView;
    ShareDialog shareDialog;
    /**
     * Identifier read from the intent. It is non-empty whenever the views are initialised, and the
     * order toggle parses it as a long.
     */
    private String prevueId;
    /**
     * Null until a successful load, then the one instance that the display, the clicks and the
     * events all read and update.
     */
    private AdNotice notice;


    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "直播预告详情");
        avatar = (RoundedImageView) findViewById(R.id.round_image);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        nameText = (TextView) findViewById(R.id.tv_name);
        titleText = (TextView) findViewById(R.id.tv_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (ExpandableTextView) findViewById(R.id.tv_content);
        orderButton = (TextView) findViewById(R.id.tv_order);
        tellFriendButton = (TextView) findViewById(R.id.tv_tell_friend);
        pastIcon = (ImageView) findViewById(R.id.iv_past);
        focusView = findViewById(R.id.focus_des);
        coverImage = (RoundImage) findViewById(R.id.ad_notice_img);
        tagText = (TextView) findViewById(R.id.player_tag);
        priceText = (TextView) findViewById(R.id.call_price);
        liveTimeText = (TextView) findViewById(R.id.ad_notice_time);
        liveDayText = (TextView) findViewById(R.id.ad_notice_day);
        callLayout = (RelativeLayout) findViewById(R.id.call_rl);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
    }

    private void loadNotice() {
        showInteractingProgressDialog("加载中");
        // A logged-out viewer is sent as uid 0. The uid and prevueId are formatted into the URL,
        // and prevueId is also posted as a form field.
        long uid = AppSessionManager.getInstance().getCurrentUser() != null ? AppSessionManager.getInstance().getCurrentUserId() : 0L;
        Map<String, String> params = new HashMap<>();
        params.put("prevueId", prevueId);
        RequestHelper.postForm(String.format(ApiEndpoints.prevueItemUrl, uid, prevueId), params, new ResponseCallback<AbsResponse<AdNotice>>() {
            @Override
            public void onResponse(AbsResponse<AdNotice> response) {
                dismissInteractingProgressDialog();
                // A null response, a failure flag and a missing payload all show the same toast
                // and leave notice null, so the screen stays empty and the guarded handlers do
                // nothing.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    ToastUtils2.showToast(AdNoticeDetailActy.this, getString(R.string.download_fail));
                } else {
                    notice = response.getData();
                    showNotice(notice);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtils2.showToast(AdNoticeDetailActy.this, getString(R.string.download_fail));
            }
        });
    }

    private void setClickListeners() {
        orderButton.setOnClickListener(this);
        tellFriendButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }


    public void showNotice(AdNotice notice) {
        checkIcon.setVisibility(View.VISIBLE);
        // When called from loadNotice, the parameter and this.notice are the same object, so both
        // names below read the same data.
        AppHelper.loadImageSized(this, avatar, notice.getSender().getAvatarThubmnail(), notice.getSender().getGender(), notice.getSender().getVerifiedStatus());
        avatar.setOnClickListener(this);
        AppHelper.loadImageCropped(this, coverImage, notice.getCover());
        // Comma-separated tags are shown with bar separators, so "a,b" displays as "a|b".
        tagText.setText(notice.getSender().getLawyerTags().replace(",", "|"));
        priceText.setText(notice.getSender().getCharge() + "元 / 分钟");
        // For an expired notice the past marker shows, and sharing, ordering and the focus hint
        // are hidden. The ownership check below shows the order button only on a notice that
        // has not expired.
        if (this.notice.isOverTime()) {
            pastIcon.setVisibility(View.VISIBLE);
            tellFriendButton.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
        } else {
            pastIcon.setVisibility(View.GONE);
            tellFriendButton.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.VISIBLE);
        }
        if (this.notice.isOrdered()) {
            orderButton.setText("取消预约");
        } else {
            orderButton.setText("立即预约");
        }

        // The sender viewing their own notice never sees the order button. Any other viewer gets
        // it back only on an unexpired notice; an expired one keeps the GONE set above.
        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().getuId() == notice.getSenderUid()) {
            orderButton.setVisibility(View.GONE);
        } else if (!this.notice.isOverTime()) {
            orderButton.setVisibility(View.VISIBLE);
        }
        String liveTimes = DateUtils.formatDayAndTime(notice.getLiveTime());
        // This relies on formatDayAndTime returning the day and the time separated by a space.
        // Index 0 fills the day label and index 1 fills the time label, so the string needs that
        // second part.
        String[] currentTimes = liveTimes.split(" ");
        if (!TextUtils.isEmpty(currentTimes[1])) {
            liveTimeText.setText(currentTimes[1]);
        } else {
            liveTimeText.setText("");
        }
        if (!TextUtils.isEmpty(currentTimes[0])) {
            liveDayText.setText(currentTimes[0]);
        } else {
            liveDayText.setText("");
        }
        nameText.setText(notice.getSender().getNickName());
        titleText.setText(notice.getTitle());
        timeText.setText("相约" + DateUtils.formatAppointmentTime(notice.getLiveTime()));
        // When there is no content text, the whole content block is hidden rather than left empty.
        if (!TextUtils.isEmpty(notice.getContent())) {
            contentText.setText(notice.getContent());
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.round_image:
            case R.id.rl_user:
                // isRequestBlocked stops rapid repeat taps from opening several profile pages. A
                // notice not loaded has no sender to open.
                if (notice != null && !ClickUtils.isRequestBlocked(this)) {
                    // A logged-out viewer always opens the profile with isSelf false. A logged-in
                    // viewer gets isSelf true only when their uid equals the sender's.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(this, UserInfoActy.class);
                        intent.putExtra("userInfo", notice.getSender());
                        intent.putExtra("isSelf", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserInfoActy.class);
                        intent.putExtra("userInfo", notice.getSender());
                        if (notice.getSender().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.call_rl:
                // The checks run in this order: a missing login opens the login screen, a user
                // whose isChecked() is true gets a toast, an unloaded notice is ignored, and a
                // call to oneself is refused.
                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                if (currentUser == null) {
                    startActivity(new Intent(this, LoginActy.class));
                    return;
                }
                if (currentUser.isChecked()) {
                    ToastUtils2.showToast(this, getResources().getString(R.string.no_jumplawyer));
                    return;
                }
                if (notice == null) {
                    return;
                }
                if (currentUser.getuId() == notice.getSender().getuId()) {
                    ToastUtils2.showToast(this, "不能与自己发起直连");
                } else {
                    new OneToOneDialog(this, notice.getSender()).show();
                }
                break;
            case R.id.tv_tell_friend:
                if (notice != null) {
                    // The dialog is built once, with the notice loaded at the first tap, and
                    // reused on later taps.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(this, false, notice);
                    }

                    shareDialog.show();
                }
                break;
            case R.id.tv_order:
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    if (notice == null) {
                        return;
                    }
                    // For a notice already ordered, the praisePrevue callback clears the flag and
                    // relabels the button. Otherwise the cancelPraisePrevue callback sets the
                    // flag. The UI changes only when the callback finishes.
                    if (notice.isOrdered()) {
                        AppHelper.praisePrevue(Long.valueOf(prevueId), new FinishCallback() {
                            @Override
                            public void onFinish() {
                                notice.setIsOrdered(0);
                                orderButton.setText("预约");
                                ToastUtils2.showToast(AdNoticeDetailActy.this, "取消预约成功");
                            }
                        });
                    } else {
                        AppHelper.cancelPraisePrevue(Long.valueOf(prevueId), new FinishCallback() {
                            @Override
                            public void onFinish() {
                                notice.setIsOrdered(1);
                                orderButton.setText("取消预约");
                                ToastUtils2.showToast(AdNoticeDetailActy.this, "预约成功");
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(this, LoginActy.class));
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_ad_notice_detail);
        eventBus.register(this);
        prevueId = getIntentData();
        // With an empty id the screen closes without binding views, loading or attaching
        // listeners. The bus registration above is still balanced by onDestroy.
        if (TextUtils.isEmpty(prevueId)) {
            finishActivity();
        } else {
            initViews();
            loadNotice();
            setClickListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Type 6 (login change) recomputes whether the viewer is the sender and shows or hides the
     * order button to match; an expired notice keeps it hidden.
     */
    public void onEvent(final EventMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.getType()) {
                    // login state changed
                    case 6:
                        // A notice not yet loaded has no sender to compare, and showNotice applies
                        // the same visibility rule once it arrives.
                        if (notice == null) {
                            break;
                        }
                        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().getuId() == notice.getSenderUid()) {
                            orderButton.setVisibility(View.GONE);
                        } else if (!notice.isOverTime()) {
                            orderButton.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }
}
