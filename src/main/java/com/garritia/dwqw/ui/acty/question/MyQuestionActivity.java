/*
 * Shows the current user's own questions in a paged list, with inline video playback and deletion
 * after a confirmation. initData wires the views, the adapter and the video helper, shows any
 * cached first page, then requests a refresh. Refresh and load-more both go through loadIssues,
 * which refills the shared issueList and passes it to the base list's refreshData or appendData.
 * The paging cursor pageTime and the page counter pageNum persist between requests, and each
 * successful response supplies the pageTime sent on the next one. Playback runs through the
 * CenterDialogHelper; on mobile data a prompt pauses the video until the user chooses.
 */
package com.garritia.dwqw.ui.acty.question;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.IssueLongClickListener;
import com.garritia.dwqw.ui.issue.adapter.MyQuestionAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的问题
 */

public class MyQuestionActivity extends BaseListActivity implements IssueLongClickListener {
    /**
     * Scratch list shared by every loadIssues call: it is cleared when a request starts and filled
     * by the response before being handed to the list (and, on refresh, to the cache).
     */
    private ArrayList<IssueList> issueList;
    private LinearLayout emptyView;
    private TextView questionButton;
    /**
     * Server cursor for paging: 0 on refresh, then replaced by the pageTime of each successful
     * response.
     */
    private long pageTime = 0;
    /**
     * 1 after a refresh, incremented before each load-more and decremented again if that request
     * fails.
     */
    private int pageNum = 1;
    private ACache cache;
    private RecyclerView recyclerView;
    private MyQuestionAdapter adapter;
    private ShareDialog3 shareDialog;
    /**
     * Confirmation text chosen in onItemChildClick from the issue's deposit and consulting state.
     */
    private String deleteHint = "";
    CenterDialogHelper videoPlayer;
    private FrameLayout fullContainer;

    private Map<Integer, Integer> playPositions;
    //记录播放的位置
    private int playPosition = -1;

    private ImageView coverView;
    private FrameLayout playerContainer;
    private TextView titleView;
    private TextView durationView;
    private ImageView closeButton;
    private ImageView playButton;
    private Media currentMedia;

    /**
     * Sends a form PUT with the issue id and isShow "4". The row at position is removed locally
     * only if the response succeeds with non-null data; a request error shows the toast "删除失败"
     * (delete failed), and a non-success response leaves the list untouched.
     */
    private void deleteIssue(final Issue issue, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("issueId", "" + issue.getIssueId());
        params.put("isShow", "4");
        RequestHelper.putForm(ApiEndpoints.updateIssueShowUrl, params, new ResponseCallback<AbsResponse<String>>() {
            public void handleResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        adapter.getItems().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(final Request request, final Exception e) {
                ToastUtils2.showToast(MyQuestionActivity.this, "删除失败");
            }

            @Override
            public void onResponse(AbsResponse<String> response) {
                handleResponse(response);
            }
        });
    }

    /**
     * Dismisses any share dialog still showing before a new one is built, so only one is on
     * screen.
     */
    private void showShareDialog(Media media) {
        if (shareDialog != null && shareDialog.isShowing())
            shareDialog.dismiss();
        shareDialog = new ShareDialog3(MyQuestionActivity.this, media);
        shareDialog.show();
    }

    /**
     * Loads the cover image first, then hands the cover, container and control views to the helper
     * under the list tag "RecyclerView2List" and the current playPosition, forwarding isBack.
     * Afterwards it rebinds every row.
     */
    private void playVideo(boolean isBack) {
        AppHelper.loadContextImagePlain((Context) this, coverView, currentMedia.getCoverUrl());
        videoPlayer.addVideoPlayer(playPosition, coverView, "RecyclerView2List", playerContainer, playButton, titleView,
                durationView, closeButton, isBack);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: a refresh sends pageNum 1 and pageTime 0; two load-mores then send 2 and 3. If the
     * request for 3 fails, pageNum drops back to 2, so the next load-more asks for 3 again.
     */
    private void loadIssues(final boolean isRefresh) {
        issueList.clear();
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        // uId is sent only when a user is signed in.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        }
        params.put("pageTime", pageTime + "");
        params.put("pageNum", String.valueOf(pageNum));
        // The URL takes the user id from getCurrentUserId(), which is 0 without a user, while the
        // uId form field above is left out then.
        RequestHelper.postForm(String.format(ApiEndpoints.myIssueListUrl, AppSessionManager.getInstance().getCurrentUserId()),
                params, new ResponseCallback<AbsResponse<IssueList>>() {
                    public void handleResponse(final AbsResponse<IssueList> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null) {
                                // The cursor is stored before the rows are copied, so the next
                                // load-more sends the server's value.
                                pageTime = response.getData().getPageTime();
                                for (int i = 0; i < response.getData().getIssueList().size(); i++) {
                                    // Each Issue is wrapped in its own IssueList with type123 set
                                    // to 1 before being added.
                                    IssueList issues = new IssueList();
                                    issues.setIssue(response.getData().getIssueList().get(i));
                                    issues.setType123(1);
                                    issueList.add(issues);
                                }
                                // Only a refresh toggles the empty view and writes the result to
                                // the cache under "MyQuestionData", so the cache holds just the
                                // first page. A non-success response or null data changes nothing
                                // and does not call onLoadError.
                                if (isRefresh) {
                                    if (issueList.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    refreshData(issueList);
                                    if (cache != null) {
                                        cache.put("MyQuestionData", issueList);
                                    }
                                } else {
                                    // A load-more appends the new page and leaves the empty view
                                    // as it is.
                                    appendData(issueList);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(final Request request, final Exception e) {
                        // Undoes the increment made for this load-more; a failed refresh keeps
                        // pageNum at 1.
                        if (!isRefresh) pageNum--;
                        onLoadError();
                    }

                    @Override
                    public void onResponse(AbsResponse<IssueList> response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Also creates the cache that loadIssues writes to. The cast assumes the stored object is the
     * ArrayList that loadIssues put there.
     */
    private void loadCachedIssues() {
        cache = ACache.get(this);
        if (cache != null && cache.getAsObject("MyQuestionData") != null) {
            refreshData((ArrayList<IssueList>) cache.getAsObject("MyQuestionData"));
        }
    }

    /**
     * Has to run before the adapter is built, because the adapter receives this helper. The
     * full-screen container must already be looked up.
     */
    private void initVideoPlayer() {
        videoPlayer = new CenterDialogHelper(this);
        videoPlayer.setFullViewContainer(fullContainer);
        videoPlayer.setHideStatusBar(true);
        playPosition = -1;
        playPositions = new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_my_question_new;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getResources().getString(R.string.my_question));
        emptyView = (LinearLayout) findViewById(R.id.empty_view_for_question);
        questionButton = (TextView) findViewById(R.id.question_btn);
        // A signed-out user is sent to login; a signed-in user opens the publish screen with
        // request code 1231.
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    startActivity(LoginActy.class);
                } else {
                    startActivityForResult(new Intent(MyQuestionActivity.this, PublishQuestionActy.class), 1231);
                }
            }
        });
        // Looked up before initVideoPlayer, which passes it to the helper as the full-screen
        // container.
        fullContainer = (FrameLayout) findViewById(R.id.video_full_container);
        // Created before loadCachedIssues and requestRefresh, because loadIssues clears it.
        issueList = new ArrayList<>();
        initVideoPlayer();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyQuestionAdapter(this);
        adapter.setVideoHelper(videoPlayer);
        adapter.setLongClickListener(this);
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // The cached first page is shown straight away and is then replaced by the network
        // refresh.
        loadCachedIssues();
        requestRefresh();
        // On an adapter action, any small-window video is restored to normal size and all players
        // are released. The player views are then rebuilt, and the play position is reset to -1 in
        // both the helper and this activity.
        adapter.setActionListener(new MyQuestionAdapter.OnIssueActionListener() {
            @Override
            public void onAction() {
                if (videoPlayer.isSmall()) videoPlayer.smallVideoToNormal();
                GSYVideoPlayer.releaseAllVideos();
                if (currentMedia != null) {
                    playVideo(true);
                }
                videoPlayer.setPlayPositionAndTag(-1, "RecyclerView2List");
                playPosition = -1;
            }
        });
        // When a video finishes, playVideo(false) rebuilds the player views.
        videoPlayer.setVideoAllCallBack(new VideoEventAdapter() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (currentMedia != null) playVideo(false);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
            }
        });

        videoPlayer.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickCloseSmallMedia() {

            }

            @Override
            public void clickShareMedia() {
                if (currentMedia != null) showShareDialog(currentMedia);
            }
        });

        videoPlayer.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            // Runs only for positions above 0. A value starting with "file" skips the mobile-data
            // check and goes to the Wi-Fi branch.
            @Override
            public void onMediaPlay(int position, String isWiFi) {

                if (position > 0) {
                    if (!isWiFi.startsWith("file") && !CommonUtil.isWifiConnected(MyQuestionActivity.this)) {
                        // The mobile-data prompt appears only while BaseApplication2's loggedIn
                        // flag is true. Cancelling sets it false, so later plays on mobile data go
                        // unprompted until the Wi-Fi branch sets it true again.
                        if (BaseApplication2.getInstance().loggedIn) {
                            if (NetworkUtils.isNetworkConnected(MyQuestionActivity.this) && NetworkUtils.isMobileConnected(MyQuestionActivity.this)) {

                                // Playback is paused only when no helper dialog is already
                                // showing. On the first prompt the dialog is still null, so it
                                // always pauses.
                                if (videoPlayer.dialog != null) {
                                    if (!videoPlayer.dialog.isShowing()) {
                                        GSYVideoManager.onPause();
                                        LogUtils.error("后面的暂停","1");
                                    }
                                } else {
                                    GSYVideoManager.onPause();
                                    LogUtils.error("第一次暂停","1");
                                }

                                // The prompt asks whether to keep playing over mobile data, with
                                // the buttons cancel and confirm.
                                videoPlayer.showDialog(MyQuestionActivity.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming sets the flag, releases all players, rebuilds
                                        // the player views and resets the play position to -1.
                                        BaseApplication2.getInstance().setLoggedIn(true);
                                        GSYVideoPlayer.releaseAllVideos();
                                        if (currentMedia != null) playVideo(false);
                                        playPosition = -1;
                                        videoPlayer.setPlayPositionAndTag(-1, "RecyclerView2List");
                                    }


                                    @Override
                                    public void onCancel() {
                                        // Cancelling clears the flag and resumes the paused video.
                                        BaseApplication2.getInstance().setLoggedIn(false);
                                        GSYVideoManager.onResume();
                                    }
                                });
                            }

                        }
                    } else {
                        // On a connected Wi-Fi network the flag is set back to true, so the
                        // mobile-data prompt can appear again.
                        if (NetworkUtils.isNetworkConnected(MyQuestionActivity.this) && CommonUtil.isWifiConnected(MyQuestionActivity.this)) {
                            if (!BaseApplication2.getInstance().loggedIn) {
                                BaseApplication2.getInstance().setLoggedIn(true);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(View view, final Object item, final int position) {
        switch (view.getId()) {
            case R.id.rl_user_avatar:
            case R.id.lawyer_msg_rl:
            case R.id.call_rl:
            case R.id.user_question_ll:
            case R.id.video_rl:
            case R.id.item_content_user_ll:
                final Issue issue = (Issue) item;
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    if (issue.getConsultingStates() == 1) {
                        if (issue.getTotalNum() > 0) {
                            deleteHint = getString(R.string.delete_advisory_no_refund);
                        } else {
                            deleteHint = getString(R.string.delete_advisory);
                        }
                    } else if (issue.getConsultingStates() == 2) {
                        deleteHint = getString(R.string.delete_advisory);
                    } else {
                        deleteHint = getString(R.string.delete_advisory_no_refund);
                    }
                } else {
                    deleteHint = getString(R.string.delete_advisory);
                }
                CommonUtils.showConfirmDialog(this, deleteHint, new CommonUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The position captured at click time is the row removed after a
                        // successful delete. Cancelling does nothing.
                        deleteIssue(issue, position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, 1, "", "");
                break;
        }
    }

    @Override
    public void loadMoreData() {
        loadIssues(false);
    }

    @Override
    protected void requestRefresh() {
        loadIssues(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivity();
                break;
            case R.id.tb_right:// 搜索
                startActivity(SearchActy.class);
                break;
        }
    }
}
