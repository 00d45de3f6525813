/*
 * Shows a paged list of live and replay content rows under one tab and runs one shared inline
 * video player over that list. Pages come from a form POST keyed by an optional tag name, the
 * signed-in user, a server-supplied page time and a page number. Each result is turned into typed
 * rows and handed to the base class's refresh or load-more completion; untagged first pages are
 * also cached and shown at the next start. The adapter reports which row starts playing and hands
 * over that row's views, which are kept so the cover can be rebound when playback stops. Scroll
 * callbacks float the player in a small window while its row is hidden and dock it back when the
 * row returns.
 */
package com.garritia.dwqw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.view.normalview.TitleEditBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.ContentListData;
import com.garritia.dwqw.bean.ContentMediaInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.adapter.ContentListAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentTabItemFragment extends RefreshAndLoadMoreFragment {

    /**
     * First visible row recorded when scrolling last stopped; reset to 0 when a new play action
     * starts or the tab is hidden.
     */
    public int scrollIdlePosition;
    private MainActy mainActivity;
    private int initialPosition = 0;
    public int playPosition = -1;
    private RecyclerView recyclerView;
    private ContentListAdapter adapter;
    private String tagName;
    private FrameLayout emptyView;
    private TextView emptyResultText;
    private ImageView emptyIcon;
    private ACache cache;

    /**
     * Updated on every scroll and read when the small window closes, to decide whether the playing
     * row is still on screen.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    TitleEditBar titleBar;
    /**
     * One player helper shared by every row; the adapter is given the same instance in initViews.
     */
    CenterDialogHelper videoPlayer;
    private TabLayout tabLayout;
    private FrameLayout fullContainer;
    private ShareDialog3 shareDialog;
    private ImageView coverImage;
    private FrameLayout listItemContainer;
    private ImageView listItemButton;
    private TextView mediaTagView;
    private ImageView upRoundImageView;
    private TextView durationView;
    /**
     * Row position mapped to playback position, restored from the session manager in initViews and
     * written back each time an entry changes.
     */
    private Map<Integer,Integer> playProgressMap;
    /**
     * Media of the row that last started playing; share uses it, and a non-null value means a
     * cover must be rebound when playback is torn down.
     */
    private Media currentMedia;

    /**
     * Row index of the current inline playback, or -1 when nothing plays; the scroll float logic
     * runs only while this is not -1.
     */
    private int playingPosition = -1;
    /**
     * Set when the header-overlap test floated the player, so the later off-screen test in the
     * same callback does not dock it again.
     */
    private boolean isSmallShowing = false;

    /**
     * Dismisses any open share dialog before building a new one, so at most one is on screen.
     */
    private void showShareDialog(Media media) {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog3 (getActivity(), media);
        shareDialog.show();
    }

    /**
     * Joins comma-separated tags with two leading spaces each, so "a,b" becomes "  a  b"; an empty
     * string gives the fixed fallback text. tags must not be null, because split runs before any
     * check.
     */
    private String formatLawyerTags(String tags) {
        String t = "";
        String[] tagArraay = tags.split(",");
        if(!tags.isEmpty() && tagArraay.length > 0) {
            for (int i = 0; i < tagArraay.length; i++) {
                t += "  " + tagArraay[i];
            }
        } else {
            t = "暂未选择专业";
        }
        return t;
    }

    /**
     * Puts the player back onto the row views stored by onMediaPlay and reloads that row's cover,
     * then redraws the whole list; coverImage and the other views must already be set from an
     * earlier play.
     */
    private void bindVideoPlayer(boolean showMedial) {
        AppHelper.loadContextImagePlain((Context) getActivity(), coverImage, currentMedia.getCoverUrl());
        videoPlayer.addVideoPlayer(playingPosition,coverImage, "RecyclerView2List", listItemContainer, listItemButton, mediaTagView, durationView, upRoundImageView, showMedial);
        adapter.notifyDataSetChanged();
    }

    /**
     * Server cursor for paging: 0 on refresh, afterwards whatever the last successful response
     * returned.
     */
    private long pageTime = 0;
    private int pageNum = 1;
    private ArrayList<ContentListData> contentList = new ArrayList<>();
    /**
     * Builds one page of rows: refresh resets both cursors, load-more advances the page number,
     * and the callback either completes the matching load or rolls the page back.
     */
    private void loadContentPage(final boolean isRefresh) {
        // The list is rebuilt for each request, so it holds only the rows of the latest page.
        contentList.clear();
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            // The page number moves forward before the request is sent and moves back when the
            // request fails.
            pageNum += 1;
        }

        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(tagName)) {
            params.put("tagName", tagName);
        }

        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        }

        params.put("pageTime", pageTime + "");
        params.put("pageNum", String.valueOf(pageNum));
        RequestHelper.postForm(ApiEndpoints.audioContentUrl, params, new ResponseCallback<AbsResponse<ContentMediaInfo>>() {
            @Override
            public void onResponse(AbsResponse<ContentMediaInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Stored before the rows are built so the next load-more continues from this
                    // response.
                    pageTime = response.getData().getPageTime();
                    // Live entries become type-1 rows and are added before the type-2 replay rows;
                    // each publisher's tag string is reformatted for display first.
                    if(response.getData().getLiveList().size() > 0 ) {
                        for (int i = 0; i < response.getData().getLiveList().size() ; i ++ ) {
                            ContentListData liveData = new ContentListData();
                            liveData.setType(1);
                            liveData.setLive(response.getData().getLiveList().get(i));
                            String t = formatLawyerTags(liveData.getLive().getPublisher().getLawyerTags());
                            liveData.getLive().getPublisher().setLawyerTagsAll(t);
                            contentList.add(liveData);
                        }
                    }

                    if(response.getData().getLiveReplList().size() > 0 ) {
                        for (int i = 0; i < response.getData().getLiveReplList().size() ; i ++ ) {
                            ContentListData replData = new ContentListData();
                            replData.setType(2);
                            replData.setMedia(response.getData().getLiveReplList().get(i));
                            String t = formatLawyerTags(replData.getMedia().getPublisher().getLawyerTags());
                            replData.getMedia().getPublisher().setLawyerTagsAll(t);
                            contentList.add(replData);
                        }
                    }

                    // Only a refresh decides the empty view; an empty load-more page just appends
                    // nothing.
                    if(isRefresh) {
                        if (contentList.size() == 0) {
                            emptyResultText.setText("暂无符合条件的内容");
                            emptyIcon.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        onRefreshComplete(contentList);

                        // Only untagged pages are cached, matching the read in initViews.
                        if (TextUtils.isEmpty(tagName) && cache != null ) {
                            cache.put("contentPageData", contentList);
                        }
                    } else {
                        onLoadMoreComplete(contentList);
                    }
                } else {
                    // An unsuccessful or empty response undoes the page advance so a retry asks
                    // for the same page.
                    if (!isRefresh) {
                        pageNum -= 1;
                    }
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Same rollback as above for a transport failure.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                onLoadError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_tab_item_frag;
    }

    private void initVideoPlayer() {
       // Uses the full-screen container found in onAttach, which runs first; it stays null when
       // the host is not MainActy.
       videoPlayer = new CenterDialogHelper(getActivity());
        videoPlayer.setFullViewContainer(fullContainer);
        videoPlayer.setHideStatusBar(true);
    }

    @Override
    protected void initViews(View view) {

        // Clears any playing row left from an earlier view.
        playingPosition = -1;
        // Restores saved per-row progress, or starts an empty map when none is stored.
        if(AppSessionManager.getInstance().getContentVideoPosition(getActivity()) != null) {
            playProgressMap = AppSessionManager.getInstance().getContentVideoPosition(getActivity());
        } else {
            playProgressMap = new HashMap<>();
        }
        // Screen size is copied into static fields of MediaDetailActy for its own use.
        MediaDetailActy.screenWidth = DeviceUtil.getScreenWidth(getActivity());
        MediaDetailActy.screenHeight = DeviceUtil.getScreenHeight(getActivity());

        cache = ACache.get(getContext());
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);

        emptyResultText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        initVideoPlayer();

        adapter = new ContentListAdapter(getActivity());
        // Shares the player so the adapter can attach it to a row when play starts.
        adapter.setVideoManager(videoPlayer);
        adapter.setShowLoadMore(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Floats or docks the player as the list scrolls, but only while a row of this list is
        // playing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                //大于等于0说明有播放
                if (videoPlayer.getPlayPosition() >= 0 && videoPlayer.getPlayTAG().equals("RecyclerView2List") && playingPosition != -1) {

                    // The player's local visible rectangle tells how much of its top is clipped;
                    // for example, with a 100-pixel title bar and 48-pixel tabs, a rect.top of 200
                    // floats the player, and a rect.top of 120 docks it.
                    Rect rect = new Rect();
                    videoPlayer.getGsyVideoPlayer().getLocalVisibleRect(rect);

                    // The test runs only while the playing row's view is still laid out.
                    if(layoutManager.findViewByPosition(playingPosition) != null)
                    {
                        if(rect.top >= 0) {
                            if(rect.top > (titleBar.getHeight() + tabLayout.getHeight())) {

                                if (!videoPlayer.isSmall() && !videoPlayer.isFull()) {
                                    isSmallShowing = true;
                                    // The small window is screen-wide and as tall as the post
                                    // media dimension.
                                    int width = CommonUtil.getScreenWidth(getActivity());
                                    int height = (int) (getResources().getDimension(R.dimen.post_media_height));
                                    videoPlayer.showSmallVideo(new Point(width, height));
                                }
                            } else {
                                isSmallShowing = false;
                                if(videoPlayer.isSmall()) {
                                    videoPlayer.smallVideoToNormal();
                                }
                            }
                        }
                    }

                    // Second test: a playing row below the last visible row also floats the
                    // player, unless the first test already did.
                    int p = videoPlayer.getPlayPosition();
                    if (!isSmallShowing) {
                        if (p > lastVisiblePosition) {
                                if (!videoPlayer.isSmall() && !videoPlayer.isFull()) {
                                    int width = CommonUtil.getScreenWidth(getActivity());
                                    int height = (int) (getResources().getDimension(R.dimen.post_media_height));
                                    videoPlayer.showSmallVideo(new Point(width, height));
                                }
                        } else {
                            if(videoPlayer.isSmall()) {
                                videoPlayer.smallVideoToNormal();
                            }
                        }
                    }
                }
            }
        });

        // Records the first visible row whenever scrolling stops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //已经停止滑动
                        scrollIdlePosition = layoutManager.findFirstVisibleItemPosition();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Hooks the adapter's play events into this fragment's player state.
        adapter.setContentListener(new ContentListAdapter.ContentActionListener() {
            @Override
            public void onPreAction() {
                // Before a new play action, docks any small window, stops every video, restores
                // the previous row's cover and clears the play position, so a new row starts from
                // a clean state.
                scrollIdlePosition = 0;
                if(videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if(currentMedia != null) {
                    bindVideoPlayer(true);
                }
                videoPlayer.setPlayPositionAndTag(-1,"RecyclerView2List");
                playingPosition = -1;
            }

            @Override
            public void onMediaPlay(int position, Media media, Map<Object,Object> viewGroup) {
                // Keeps the new row and its views for later cover rebinding; the map keys must
                // match those the adapter fills.
                playingPosition = position;
                currentMedia = media;
                coverImage = (ImageView)viewGroup.get("imageView");
                listItemContainer = (FrameLayout)viewGroup.get("list_item_container");
                listItemButton = (ImageView)viewGroup.get("listItemBtn");
                mediaTagView = (TextView)viewGroup.get("media_tag");
                durationView = (TextView)viewGroup.get("durationTv");
                upRoundImageView = (ImageView)viewGroup.get("upRoundImageView");
                // When the player is in state 2, the progress of the row still held by the player
                // is saved before the switch.
                if(videoPlayer.getGsyVideoPlayer().getCurrentState() == 2) {
                    playProgressMap.put(videoPlayer.getPlayPosition(), videoPlayer.getGsyVideoPlayer().getCurrentPositionWhenPlaying());
                    AppSessionManager.getInstance().saveContentVideoPosition(getActivity(), playProgressMap);
                }
            }
        });

        // getArguments() must be non-null here. The cached page is shown only when tagName is
        // empty, since only untagged loads write it.
        tagName = getArguments().getString("tagName");
        // An untagged tab shows the cached page at once, before the delayed network load replaces
        // it.
        if(TextUtils.isEmpty(tagName) && cache != null && cache.getAsObject("contentPageData") != null) {
            onRefreshComplete((ArrayList<ContentListData>) cache.getAsObject("contentPageData"));
        }

        // Player-wide callbacks for completion, preparation and leaving the small window.
        videoPlayer.setVideoAllCallBack(new VideoEventAdapter(){

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                // On completion, docks the player, restores the row's cover, and resets that row's
                // saved progress to 0 when the state is 6.
                if(videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }

                bindVideoPlayer(false);

                if(videoPlayer.getGsyVideoPlayer().getCurrentState() == 6) {
                    playProgressMap.put(videoPlayer.getPlayPosition(),0);
                    AppSessionManager.getInstance().saveContentVideoPosition(getActivity(), playProgressMap);
                }

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("Duration " + videoPlayer.getDuration() + " CurrentPosition " + videoPlayer.getCurrentPositionWhenPlaying());
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                // When the small window is closed while the playing row is outside the last
                // recorded visible range, the player is released and the list redrawn.
                if (videoPlayer.getPlayPosition() >= 0&&videoPlayer.getPlayTAG().equals("RecyclerView2List")) {
                    //当前播放的位置
                    int position = videoPlayer.getPlayPosition();
                    //不可视的是时候
                    if ((position < firstVisiblePosition || position > lastVisiblePosition)) {
                           videoPlayer.releaseVideoPlayer();
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        videoPlayer.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickShareMedia() {
                if(currentMedia != null) {
                    showShareDialog(currentMedia);
                }
            }

            @Override
            public void clickCloseSmallMedia() {
                // Closing the small window restores the cover and clears the play position.
                bindVideoPlayer(true);
                playingPosition = -1;
                videoPlayer.setPlayPositionAndTag(-1,"RecyclerView2List");
            }
        });

        // Checks the network each time playback reports a positive position.
        videoPlayer.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int position, String netState) {
                if(position > 0) {
                    // A file URL or Wi-Fi connection sets the application's loggedIn flag when the
                    // device is connected over Wi-Fi.
                    if(netState.startsWith("file") || CommonUtil.isWifiConnected(getActivity())) {
                        if(NetworkUtils.isConnected(getActivity()) && CommonUtil.isWifiConnected(getActivity())) {
                            if(!BaseApplication2.getInstance().loggedIn) {
                                BaseApplication2.getInstance().setLoggedIn(true);
                            }
                        }
                    } else {
                        // On mobile data with the flag set, playback is paused and a
                        // continue-or-cancel dialog is shown.
                        if(BaseApplication2.getInstance().loggedIn && NetworkUtils.isConnected(getActivity()) && NetworkUtils.isMobileConnected(getActivity())) {
                            // Playback is paused only when no dialog is already showing.
                            if(videoPlayer.dialog != null) {
                                if(!videoPlayer.dialog.isShowing()) {
                                    GSYVideoManager.onPause();
                                    LogUtils.error("后面的暂停", "1");
                                }
                            } else {
                                GSYVideoManager.onPause();
                                LogUtils.error("第一次暂停", "1");
                            }
                            videoPlayer.showDialog(getActivity(), "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    BaseApplication2.getInstance().setLoggedIn(true);
                                    GSYVideoPlayer.releaseAllVideos();
                                    bindVideoPlayer(false);
                                    playingPosition = -1;
                                    videoPlayer.setPlayPositionAndTag(-1,"RecyclerView2List");
                                }

                                @Override
                                public void onCancel() {
                                    BaseApplication2.getInstance().setLoggedIn(false);
                                    GSYVideoManager.onResume();
                                }
                            });
                        }
                    }
                }
            }
        });

            // The first network load is delayed by 500 ms; the Handler is created inside
            // runOnUiThread, so it posts to the main thread.
            getActivity().runOnUiThread(new Runnable() {           //延时加载首页数据
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadContentPage(true);
                        }
                    }, 500);
                }
            });

        // Registered here and unregistered in onDestroy, so events arrive only while the fragment
        // exists.
        eventBus.register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActy) {
            mainActivity = (MainActy) activity;
            fullContainer = (FrameLayout) mainActivity.findViewById(R.id.video_full_container);
            tabLayout = (TabLayout) mainActivity.findViewById(R.id.tabs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        videoPlayer.releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();

        eventBus.unregister(this);
    }

    /**
     * Event code 37 clears the playing row and forces a refresh with the spinner shown; work is
     * posted to the UI thread because it touches views.
     */
    public void onEvent(final EventMessage event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(event.getCode() == 37) {
                    playingPosition = -1;
                    refreshContent(true);
                }
            }
        });
    }

    @Override
    protected void requestLoadMore() {
        loadContentPage(false);
    }

    @Override
    protected void requestRefresh() {
        loadContentPage(true);
    }

    /**
     * With hasEvent, sets loadState to 2, starts the load and shows the spinner; it does nothing
     * when the refresh layout is absent.
     */
    public void refreshContent(boolean hasEvent) {
        if(hasEvent) {
            if (getSwipeRefreshLayout() != null) {
                loadState = 2;
                requestRefresh();
                // Posted so the spinner is set after the current message finishes.
                getSwipeRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout().setRefreshing(true);
                    }
                });
            }
        } else {
           requestRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the global player together with the fragment.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(!isVisibleToUser) {
            scrollIdlePosition = 0;
            if(videoPlayer != null) {
                if(videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if(currentMedia != null) {
                    bindVideoPlayer(true);
                }
                videoPlayer.setPlayPositionAndTag(-1,"RecyclerView2List");
                playingPosition = -1;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
