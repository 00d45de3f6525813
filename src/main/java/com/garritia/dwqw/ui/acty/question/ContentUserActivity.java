/*
 * Shows a paged list of user questions, filtered by law-tag category and sort order, whose rows
 * can play video inline. initData wires the views and the video helper, shows any issues and tags
 * cached in ACache, then calls loadLawyerTags to fetch the tag tree. Once tags are bound,
 * bindFilterData registers the filter listeners and calls loadIssues(true), so the issue list
 * reloads with the chosen parent tag. Filter choices, pull-to-refresh and load-more all go through
 * loadIssues, which shares the pageNum and pageTime paging state across requests. Playback goes
 * through CenterDialogHelper, and playPosition and currentMedia identify the row that is playing.
 */
package com.garritia.dwqw.ui.acty.question;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.network.callback.ResponseCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FilterData;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.issue.adapter.UserIssueAdapter;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.QuestionFilterView;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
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
 *
 * 根据法律问题
 */
public class ContentUserActivity extends BaseListActivity {

    private UserIssueAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private TextView emptyResultText;
    private ImageView emptyImage;
    private QuestionFilterView filterView;
    private FastScrollManger layoutManager;

    /**
     * Paging cursor from the server: reset to 0 on refresh, then replaced by each successful
     * response and sent back with the next request.
     */
    private long pageTime = 0;
    private int pageNum = 1;

    private TextView categoryText;
    private TextView sortText;
    private ImageView toTopButton;

    private String categoryName = "";
    /**
     * Sort key sent as sortType; initData replaces this default with "1", and the sort listener
     * replaces it with the chosen index.
     */
    private String sortType = "0";

    private ArrayList<IssueList> issueLists;
    private LawyertagList lawyerTagList;

    /**
     * Set by the filter listeners and consumed by the next issue response, which scrolls to the
     * top and clears it.
     */
    private boolean needScrollToTop = false;

    CenterDialogHelper videoHelper;
    private FrameLayout fullContainer;
    /**
     * Row of the player that is playing; -1 means none.
     */
    private int playPosition = -1;
    private Map<Integer, Integer> playPositions;
    int firstVisibleItem;
    private ImageView coverImage;
    private FrameLayout smallVideoContainer;
    private ImageView startButton;
    private TextView titleView;
    private TextView timeView;
    private ImageView shareButton;
    private Media currentMedia;
    private ACache cache;
    private ShareDialog3 shareDialog;
    private String actionUrl = "";

    /**
     * Parent category used to filter issues; 0 until set from actionUrl, a type choice or the
     * first tag in the tag response.
     */
    private int parentTagId = 0;
    private String parentTagName = "";
    private int childTagId = 0;
    private String childTagName = "";

    /**
     * Dismisses any share dialog still showing, so that only one is open, then builds a new one
     * for the given media.
     */
    private void showShareDialog(Media media) {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        shareDialog = new ShareDialog3(this, media);
        shareDialog.show();
    }

    /**
     * Reloads the cover of currentMedia, re-attaches the player at playPosition under the list tag
     * and rebinds the whole list. isListLoop is passed through to the helper, and every caller
     * checks currentMedia for null first.
     */
    private void refreshVideoPlayer(boolean isListLoop) {
        AppHelper.loadContextImagePlain(this, coverImage, currentMedia.getCoverUrl());
        videoHelper.addVideoPlayer(playPosition,
                coverImage,
                "RecyclerView2List",
                smallVideoContainer, startButton, titleView, timeView, shareButton, isListLoop);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page of issues. A refresh resets to page 1 with pageTime 0. A load-more advances
     * pageNum first and steps it back on error or on an unusable response, so that page is asked
     * for again. Example: on page 3 a failed load-more sets pageNum to 4, then back to 3.
     */
    private void loadIssues(boolean isRefresh) {
        // Local list that shadows the field of the same name; each call fills its own list from
        // its own response.
        final ArrayList<IssueList> issueLists = new ArrayList<>();
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }

        final Map<String, String> map = new HashMap<>();
        // uId is sent only when a user is logged in.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        }
        // Chooses the filter key. An empty child tag, or the child tag named 全部, filters by
        // parentTagId; any other child tag filters by childTagId alone. Example: 全部 under parent 5
        // sends parentTagId=5, while a child with id 12 sends childTagId=12.
        if (!TextUtils.isEmpty(childTagName)) {
            if (childTagName.equals("全部")) {
                map.put("parentTagId", parentTagId + "");
            } else {
                map.put("childTagId", childTagId + "");
            }
        } else {
            map.put("parentTagId", parentTagId + "");
        }
        map.put("sortType", sortType);
        map.put("pageTime", pageTime + "");
        map.put("pageNum", String.valueOf(pageNum));

        final boolean refresh = isRefresh;
        RequestHelper.postForm(ApiEndpoints.issueUserListUrl, map, new ResponseCallback<AbsResponse<IssueList>>() {
            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
                if (!refresh) {
                    pageNum--;
                }
            }

            @Override
            public void onResponse(AbsResponse<IssueList> issueResponse) {
                handleResponse(issueResponse);
            }

            public void handleResponse(AbsResponse<IssueList> issueResponse) {
                if (issueResponse != null && issueResponse.isSuccess() && issueResponse.getData() != null) {
                    // Keeps the server's pageTime so the next page continues from the same point.
                    pageTime = issueResponse.getData().getPageTime();
                    // Each returned issue is wrapped in an IssueList with setType123(1) before it
                    // reaches the adapter.
                    for (int i = 0; i < issueResponse.getData().getIssueList().size(); i++) {
                        IssueList issueList = new IssueList();
                        issueList.setIssue(issueResponse.getData().getIssueList().get(i));
                        issueList.setType123(1);
                        issueLists.add(issueList);
                    }
                    // Only a refresh changes the empty view and the cache; a load-more that
                    // returns nothing appends an empty list.
                    if (refresh) {
                        if (issueLists.size() == 0) {
                            emptyResultText.setText("暂无符合条件的内容");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        refreshData(issueLists);
                        // The first page is cached under contentUserAllData so loadCachedData can
                        // show it when the screen opens again.
                        if (cache != null) {
                            cache.put("contentUserAllData", issueLists);
                        }
                    } else {
                        appendData(issueLists);
                    }
                } else if (!refresh) {
                    pageNum--;
                }
                // Checked on every response, successful or not. onError does not reach this, so a
                // pending flag stays set until the next response arrives.
                if (needScrollToTop) {
                    recyclerView.scrollToPosition(0);
                    needScrollToTop = false;
                }
            }
        });
    }

    /**
     * Shows cached issues and tags before the network calls in initData answer. It also creates
     * the cache object that loadIssues and loadLawyerTags write to. Unlike bindFilterData, it sets
     * the filter data without registering listeners or loading issues.
     */
    private void loadCachedData() {
        cache = ACache.get(this);
        if (cache != null && cache.getAsObject("contentUserAllData") != null) {
            ArrayList<IssueList> caches = (ArrayList<IssueList>) cache.getAsObject("contentUserAllData");
            refreshData(caches);
        }
        if (cache != null && cache.getAsObject("contentUserAllTagData") != null) {
            final LawyertagList cachedTags = (LawyertagList) cache.getAsObject("contentUserAllTagData");
            filterView.setFilterData(new FilterData(cachedTags));
            filterView.setFocusable(true);
            filterView.setFocusableInTouchMode(true);
            filterView.requestFocus();
            filterView.requestFocusFromTouch();
        }
    }

    /**
     * Requests the full tag tree with needAll=1. On a network error or an unusable response it
     * reports the error, and if tags are cached it binds them so the filter and issue list still
     * load.
     */
    private void loadLawyerTags() {
        Map<String, String> map = new HashMap<>();
        map.put("needAll", "1");
        RequestHelper.postForm(ApiEndpoints.lawTagShowAllListUrl, map, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
                if (cache != null && cache.getAsObject("contentUserAllTagData") != null) {
                    final LawyertagList caches = (LawyertagList) cache.getAsObject("contentUserAllTagData");
                    bindFilterData(caches);
                }
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> lawyertagListAbsResponse) {
                handleResponse(lawyertagListAbsResponse);
            }

            public void handleResponse(AbsResponse<LawyertagList> lawyertagListAbsResponse) {
                // A missing tag list counts as a failure, and the cached tags are bound as in
                // onError.
                if (lawyertagListAbsResponse == null || !lawyertagListAbsResponse.isSuccess() ||
                        lawyertagListAbsResponse.getData() == null || lawyertagListAbsResponse.getData().getLawTagList() == null) {
                    onLoadError();
                    if (cache != null && cache.getAsObject("contentUserAllTagData") != null) {
                        final LawyertagList caches = (LawyertagList) cache.getAsObject("contentUserAllTagData");
                        bindFilterData(caches);
                    }
                    return;
                }

                // Builds a fresh list from the response with one parent tag marked selected.
                lawyerTagList = new LawyertagList();
                ArrayList<LawyerTag> lawyerTags = new ArrayList<>();
                // With a parentTagId preset from actionUrl, the tag with that id is selected and
                // its name taken. If no tag matches, nothing is selected and parentTagName keeps
                // its value.
                if (parentTagId > 0) {
                    for (int i = 0; i < lawyertagListAbsResponse.getData().getLawTagList().size(); i++) {
                        if (lawyertagListAbsResponse.getData().getLawTagList().get(i).getTagId() == parentTagId) {
                            parentTagName = lawyertagListAbsResponse.getData().getLawTagList().get(i).getTagName();
                            lawyertagListAbsResponse.getData().getLawTagList().get(i).setIsSelect(true);
                        }
                        lawyerTags.add(lawyertagListAbsResponse.getData().getLawTagList().get(i));
                    }
                } else {
                    // Without a preset id, the first tag is selected and its id and name become
                    // the current parent. Example: tags with ids [5, 7] give parentTagId 5.
                    for (int i = 0; i < lawyertagListAbsResponse.getData().getLawTagList().size(); i++) {
                        if (i == 0) {
                            lawyertagListAbsResponse.getData().getLawTagList().get(0).setIsSelect(true);
                            parentTagName = lawyertagListAbsResponse.getData().getLawTagList().get(0).getTagName();
                            parentTagId = lawyertagListAbsResponse.getData().getLawTagList().get(0).getTagId();
                        }
                        lawyerTags.add(lawyertagListAbsResponse.getData().getLawTagList().get(i));
                    }
                }
                categoryText.setText(parentTagName);

                // An empty tag list leaves lawyerTagList without a list set, but it is still bound
                // and cached.
                if (!lawyertagListAbsResponse.getData().getLawTagList().isEmpty()) {
                    lawyerTagList.setLawTagList(lawyerTags);
                }
                // bindFilterData ends with loadIssues(true), so issues reload under the parent tag
                // chosen above.
                bindFilterData(lawyerTagList);
                if (cache != null) {
                    cache.put("contentUserAllTagData", lawyerTagList);
                }
            }
        });
    }

    /**
     * Creates the helper that owns the player and its full-screen container, with no row playing.
     * It runs before the adapter is built so that adapter.setHelper receives it.
     */
    private void initVideoHelper() {
        videoHelper = new CenterDialogHelper(this);
        videoHelper.setFullViewContainer(fullContainer);
        videoHelper.setHideStatusBar(true);
        playPosition = -1;
        playPositions = new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_content_user;
    }

    /**
     * Binds the tags to the filter view and registers its listeners. Each category, type or sort
     * choice changes the request state, reloads page 1 and asks for a scroll to the top. Because
     * the method ends with loadIssues(true), every call starts a reload.
     */
    public void bindFilterData(LawyertagList child) {
        filterView.setFilterData(new FilterData(child));

        filterView.setOnFilterClickListener(new QuestionFilterView.FilterClickListener() {
            @Override
            public void onFilterSelected(int tab) {
                // Tapping a tab selects its first sub-item.
                filterView.selectSubTab(tab, 0);
            }
        });

        filterView.setOnItemCategoryClickListener(new QuestionFilterView.CategoryClickListener() {
            @Override
            public void onCategorySelected(LawyerTag item) {
                if (item.getTagName().equals("全部")) {
                    categoryName = "";
                } else {
                    categoryName = item.getTagName();
                }
                loadIssues(true);
                needScrollToTop = true;
            }
        });

        filterView.setOnItemTypeClickListener(new QuestionFilterView.TypeClickListener() {
            @Override
            public void onTypeSelected(LawyerTag item) {
                // A type choice sets the child and parent ids together; loadIssues then filters by
                // childTagId unless the name is 全部.
                childTagName = item.getTagName();
                childTagId = item.getTagId();
                parentTagId = item.getParentId();
                loadIssues(true);
                needScrollToTop = true;
            }
        });

        filterView.setOnItemSortClickListener(new QuestionFilterView.SortClickListener() {
            @Override
            public void onSortSelected(int position) {
                // The list index becomes the sortType sent to the server; for example, position 2
                // sends "2".
                sortType = position + "";
                loadIssues(true);
                needScrollToTop = true;
            }
        });
        filterView.setFocusable(true);
        filterView.setFocusableInTouchMode(true);
        filterView.requestFocus();
        filterView.requestFocusFromTouch();
        loadIssues(true);
    }


    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.search_icon, getResources().getString(R.string.all_advisory));
        // When actionUrl carries parentTagId, its id and name preset the parent category that
        // loadLawyerTags marks and loadIssues filters by.
        if (getIntent() != null) {
            actionUrl = getIntent().getStringExtra("actionUrl");
            Uri uri = Uri.parse(actionUrl);
            String host = uri.getHost();
            String path = uri.getPath();
            if (actionUrl.contains("parentTagId")) {
                //actionUrl中带参数
                parentTagId = Integer.parseInt(uri.getQueryParameter("parentTagId"));
                parentTagName = uri.getQueryParameter("parentTagName");
            }
        }
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyResultText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        fullContainer = (FrameLayout) findViewById(R.id.video_full_container);

        filterView = (QuestionFilterView) findViewById(R.id.filter_view);
        issueLists = new ArrayList<>();
        categoryText = (TextView) filterView.findViewById(R.id.tv_category);
        sortText = (TextView) filterView.findViewById(R.id.tv_sort);
        toTopButton = (ImageView) findViewById(R.id.toppingImg);
        toTopButton.setOnClickListener(this);
        // Starts with sortType "1" and sets the sort tab label to match.
        sortType = "1";
        sortText.setText("最新回复");

        initVideoHelper();

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        layoutManager = new FastScrollManger(this);


        adapter = new UserIssueAdapter(this);
        adapter.setHelper(videoHelper);
        adapter.setLoading(false);
        setAdapter(adapter);
        // The adapter is handed both to the base class and directly to the RecyclerView.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Cached data goes on screen first, and creating the cache here lets later responses be
        // saved; loadLawyerTags then fetches fresh tags and triggers the issue load.
        loadCachedData();
        loadLawyerTags();

        // On an adapter action, stops playback: returns a small window to normal size, releases
        // all players, rebuilds the player for currentMedia and marks no row as playing.
        adapter.setListener(new UserIssueAdapter.ActionListener() {
            @Override
            public void onAction() {
                if (videoHelper.isSmall()) {
                    videoHelper.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if (currentMedia != null) {
                    refreshVideoPlayer(true);
                }
                videoHelper.setPlayPositionAndTag(-1, "RecyclerView2List");
                playPosition = -1;
            }
        });

        videoHelper.setVideoAllCallBack(new VideoEventAdapter() {

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // When a video ends, rebuilds the player for currentMedia without looping.
                super.onAutoComplete(url, objects);
                if (currentMedia != null) {
                    refreshVideoPlayer(false);
                }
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

        // The player's share button opens the share dialog for currentMedia, if there is one.
        videoHelper.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickShareMedia() {
                if (currentMedia != null) {
                    showShareDialog(currentMedia);
                }
            }

            @Override
            public void clickCloseSmallMedia() {

            }
        });

        videoHelper.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int position, String url) {
                // Before a list video at a position above 0 streams over mobile data, pauses it
                // and asks the user. BaseApplication2.loggedIn works as the ask flag here: the
                // prompt appears only while it is true. Cancel sets the flag false and resumes
                // playback; Confirm sets it true, releases the players and resets playback. Local
                // file URLs and Wi-Fi skip the prompt.
                if (position>0){
                    if(!url.startsWith("file") && !CommonUtil.isWifiConnected(ContentUserActivity.this)){
                        if(BaseApplication2.getInstance().loggedIn && NetworkUtils.isNetworkAvailable(ContentUserActivity.this) && NetworkUtils.isMobileConnected(ContentUserActivity.this)) {
                            // Pauses unless the prompt is already on screen, then shows the
                            // prompt.
                            if (videoHelper.dialog!=null){
                                if (!videoHelper.dialog.isShowing()){
                                    GSYVideoManager.onPause();
                                    LogUtils.error("后面的暂停","1");
                                }
                            }else {
                                GSYVideoManager.onPause();
                                LogUtils.error("第一次暂停","1");
                            }
                            videoHelper.showDialog(ContentUserActivity.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                @Override
                                public void onCancel() {
                                    BaseApplication2.getInstance().setLoggedIn(false);
                                    GSYVideoManager.onResume();
                                }

                                @Override
                                public void onConfirm() {
                                    BaseApplication2.getInstance().setLoggedIn(true);

                                    GSYVideoPlayer.releaseAllVideos();
                                    if (currentMedia != null) {
                                        refreshVideoPlayer(false);
                                    }
                                    playPosition = -1;
                                    videoHelper.setPlayPositionAndTag(-1, "RecyclerView2List");
                                }
                            });
                        }
                    }else if(NetworkUtils.isNetworkAvailable(ContentUserActivity.this)
                            && CommonUtil.isWifiConnected(ContentUserActivity.this)
                            && !BaseApplication2.getInstance().loggedIn){
                        BaseApplication2.getInstance().setLoggedIn(true);
                    }
                }
            }
        });

        // The back-to-top button shows when more than 12 items are loaded and the first visible
        // row is past 12, and hides otherwise. With 12 or fewer items its visibility is left as it
        // was. Example: with 30 items and row 15 at the top, the button shows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                assert recyclerView != null;
                if (adapter.getItems().size() > 12) {
                    if (firstVisibleItem > 12) {
                        toTopButton.setVisibility(View.VISIBLE);
                    } else {
                        toTopButton.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    public void loadMoreData() {
        loadIssues(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // tb_left closes the screen, tb_right opens search, and toppingImg scrolls smoothly to the
        // top and hides the button.
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivity();
                break;

            case R.id.tb_right: //搜索关键词
                startActivity(SearchActy.class);
                break;

            case R.id.toppingImg:
                recyclerView.smoothScrollToPosition(0); // 慢慢回到顶部
                toTopButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void requestRefresh() {
        loadIssues(true);
    }

}
