/*
 * Viewer-side screen shown when a live broadcast ends, showing the publisher's avatar, nickname,
 * the cover image and how many people watched. onCreate reads the Live from the intent, finds the
 * views, wires clicks and sets which stat layouts show. loadUserInfo then fills in the publisher
 * data and starts fetchWatchCount. The watch count arrives later through a ResponseCallback, is
 * kept in watchCount and written by showWatchCount. Tapping the avatar or the follow button opens
 * the publisher's profile in UserInfoActy, and the back button and back key finish the screen.
 */
package com.garritia.dwqw.ui.acty.ilive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.WatchObject;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 观众端结束直播
 */
public class LiveUserExitActivity extends InputValidationActivity {

    private ImageView coverImage;
    private RoundedImageView avatarView;
    private TextView userNameView;
    private TextView userCountView;
    private TextView followButton;
    private TextView backButton;

    private LinearLayout fansIncomeLayout;
    private LinearLayout fansCountLayout;
    private LinearLayout userCountLayout;
    private LinearLayout incomeCountLayout;

    /**
     * Starts at 0, so the count shows 0 when the request fails or returns no data.
     */
    private int watchCount = 0;

    private Live live;
    private User publisher;

    /**
     * Signed-in user from AppSessionManager, compared with the publisher to decide whether the
     * follow button shows.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_live_exit);

        live = (Live) this.getIntent().getSerializableExtra("live");
        // Only this lookup is guarded, because loadUserInfo and fetchWatchCount read live and
        // publisher directly. A Live with a publisher is therefore expected under "live".
        if (live != null) {
            publisher = live.getPublisher();
        }

        initViews();
        bindListeners();
        // Runs before loadUserInfo, which may hide the follow button that this step makes visible.
        updateLayoutVisibility();
        loadUserInfo();
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.image_exit_bg);

        avatarView = (RoundedImageView) findViewById(R.id.avatar);

        userNameView = (TextView) findViewById(R.id.user_name);
        userCountView = (TextView) findViewById(R.id.user_count);

        fansIncomeLayout = (LinearLayout) findViewById(R.id.ll_fans_income);
        fansCountLayout = (LinearLayout) findViewById(R.id.ll_fans_count);
        userCountLayout = (LinearLayout) findViewById(R.id.ll_user_count);
        incomeCountLayout = (LinearLayout) findViewById(R.id.ll_income_count);

        followButton = (TextView) findViewById(R.id.tv_bottom_foucs);
        backButton = (TextView) findViewById(R.id.tv_bottom_back);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void updateLayoutVisibility() {
        // When the layout contains fansCountLayout, INVISIBLE hides the fans-count and income
        // blocks but keeps their space, so the visible fans-income and user-count blocks keep
        // their positions.
        if (this.fansCountLayout != null) {
            fansIncomeLayout.setVisibility(View.VISIBLE);
            fansCountLayout.setVisibility(View.INVISIBLE);
            userCountLayout.setVisibility(View.VISIBLE);
            incomeCountLayout.setVisibility(View.INVISIBLE);
        } else {
            fansIncomeLayout.setVisibility(View.GONE);
        }
        followButton.setVisibility(View.VISIBLE);
    }

    private void loadUserInfo() {
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Follow shows only for a signed-in viewer who is not the publisher. For example, no
            // session, or the publisher watching their own ended broadcast, hides it.
            if (currentUser.getuId() != live.getPublisher().getuId()) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
        } else {
            followButton.setVisibility(View.GONE);
        }

        // The request is asynchronous, so the avatar, name and cover below are set before the
        // count arrives.
        fetchWatchCount();
        AppHelper.loadAvatar(this, avatarView, publisher.getAvatarThubmnail());
        userNameView.setText(publisher.getNickName());
        // 加载封面图片
        AppHelper.loadImageWithBackground(this, coverImage, live.getCoverUrl(), 1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the avatar and the follow button open the publisher's profile rather than
            // acting on this screen.
            case R.id.avatar: case R.id.tv_bottom_foucs:
                openUserInfo();
                break;
            case R.id.tv_bottom_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void openUserInfo() {
        final Intent intent = new Intent(this, UserInfoActy.class);
        intent.putExtra("userInfo", publisher);
        intent.putExtra("isSelf", false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showWatchCount() {
        // Concatenating with "" makes a String, because setText(int) would treat the number as a
        // string resource id; for example, a watchCount of 128 displays "128".
        userCountView.setText("" + watchCount);
    }

    private void fetchWatchCount() {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", String.valueOf(live.getLiveId()));
        RequestHelper.getWithParams(ApiEndpoints.watchPeopleNumUrl, params, new ResponseCallback<AbsResponse<WatchObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a failed request the field still gets the current value, initially 0.
                showWatchCount();
            }

            @Override
            public void onResponse(AbsResponse<WatchObject> response) {
                // watchCount changes only on a successful response that carries data; otherwise
                // the previous value is shown unchanged.
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        watchCount = response.getData().getWatchPeopleNum();
                    }
                }
                showWatchCount();
            }
        });
    }

}
