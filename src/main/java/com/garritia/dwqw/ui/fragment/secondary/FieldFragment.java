/*
 * Shows one practice-area page as a mixed list of banners, tags, news, recommended content and
 * lawyers, built by a chain of form posts in which each success callback starts the next request.
 * requestRefresh sets refreshChainRunning and calls loadBanners, which clears the shared pageData;
 * loadLawyerTags, loadNews, loadTopBanners and loadEliteList each append typed MainPageData rows,
 * and loadLawyers(true) appends the first lawyer page, passes pageData to onRefreshComplete and
 * caches it. Load-more calls loadLawyers(false), which pages with pageNum and the server's
 * pageTime. The tag id, title and customer-service name come from AppSessionManager's secondary
 * map; the last refreshed list is cached per screen height and shown at startup until fresh data
 * arrives.
 */
package com.garritia.dwqw.ui.fragment.secondary;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.BannerInfo;
import com.garritia.dwqw.bean.BaseEliteInfoList;
import com.garritia.dwqw.bean.EliteInfoList;
import com.garritia.dwqw.bean.LawyerInfo;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.MainPageData;
import com.garritia.dwqw.bean.NewsHomeList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.field.FieldPageAdapter;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.view.VpSwipeRefreshLayout;
import com.garritia.dwqw.view.XRecyclerView;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that owns the list and the action bar, and routes clicks from the back button, the
 * customer-service bar and the back-to-top button through one onClick.
 */
public class FieldFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener{
    /**
     * Shared row buffer for the whole refresh chain: loadBanners clears it on success and every
     * later step appends in order, so row order is banner, tags, news, top banner, recommended
     * rows, lawyers. The load-more path clears it, so there it holds only the new page.
     */
    public ArrayList<MainPageData> pageData = new ArrayList<>();
    /**
     * Recommended rows built by loadEliteList; cleared on each successful response and then
     * appended to pageData.
     */
    private List<MainPageData> eliteList = new ArrayList<>();

    private MainActy mainActy;

    /**
     * Lawyer page index: reset to 1 on refresh, raised by one for each load-more, and lowered
     * again when a load-more page comes back empty.
     */
    private int pageNum = 1;
    /**
     * Paging cursor taken from each lawyer response and sent back with the next page request; 0
     * starts a fresh listing.
     */
    private long pageTime = 0;
    /**
     * True from requestRefresh until the refresh chain ends with its data or an error.
     */
    private boolean refreshChainRunning = false;
    private com.garritia.dwqw.view.XRecyclerView recyclerView;

    private FieldPageAdapter adapter;
    /**
     * Parent tag sent with every request in the chain; refreshData replaces it from the secondary
     * map before a refresh starts.
     */
    private int tagId=0;
    private String tagName="";
    /**
     * Updated on every scroll and used to check whether a lawyer row sits at either edge of the
     * screen.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    private ACache cache;
    View rootView;
    private ImageView backButton, rightButton;
    private TextView titleView;
    private LinearLayout actionBarLayout;
    private ImmersionBar immersionBar;
    private VpSwipeRefreshLayout refreshLayout;
    //专业领域账号
    private RelativeLayout customerServiceLayout;
    private TextView customerServiceNameView;
    /**
     * Read from the secondary map in refreshData; while it is null or empty the customer-service
     * bar stays hidden.
     */
    private String customerServiceName;
    private LinearLayout secondCodeLayout;
    private ImageView emptyImage, toppingImage;
    FastScrollManger layoutManager;


    /**
     * Binds the title bar views and sets their look. It needs mainActy, which onAttach sets only
     * when the host is a MainActy, because the status bar setup uses that activity's ImmersionBar.
     */
    private void initActionBar(View view){
        actionBarLayout = (LinearLayout) view.findViewById(R.id.action_bar_rl);
        titleView = (TextView) view.findViewById(R.id.tb_tv);
        rightButton = (ImageView) view.findViewById(R.id.tb_right);
        backButton = (ImageView) view.findViewById(R.id.tb_left);
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setImageResource(R.drawable.home_search_bg);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.back_icon);
        titleView.setTextColor(getResources().getColor(R.color.black));

        // tagName is still empty on first setup; onHiddenChanged fills the title once the fragment
        // is shown.
        titleView.setText(tagName);
        immersionBar = mainActy.getImmersionBar();

        ImmersionBar.setTitleBar(getActivity(), actionBarLayout);
        immersionBar.statusBarDarkFont(true).init();
        actionBarLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Used only to test whether a refresh produced any rows of types 7, 8, 9, 10 or 16.
     */
    private List<MainPageData> filteredList = new ArrayList<>();

    /**
     * 加载律师数据
     *
     * @param clearData true 为刷新，false 为加载更多
     */
    private void loadLawyers(final boolean clearData) {
        // A refresh restarts paging at page 1 with cursor 0. A load-more clears the shared buffer
        // and asks for the next page, so the callback reports only that page's rows.
        if (clearData) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageData.clear();
            pageNum += 1;
        }

        Map<String, String> param = new HashMap<>();
        param.put("isLiveRep", "0");
        param.put("orderBy", "1");
        param.put("pageNum", "" + pageNum);
        param.put("pageTime", "" + pageTime);
        param.put("parentTagId", "" + tagId);
        // uId is sent only when a user is signed in; otherwise the request goes without it.
        if (AppSessionManager.getInstance().getCurrentUser() != null)
        param.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());

        RequestHelper.postForm(ApiEndpoints.lawyerListUrl, param, new ResponseCallback<AbsResponse<LawyerInfo>>() {
            @Override
            public void onResponse(AbsResponse<LawyerInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The cursor from this response is stored before the rows are read, so the
                    // next load-more continues after this page.
                    pageTime = response.getData().getPageTime();
                    if ((response.getData().getLawyerList() != null && response.getData().getLawyerList().size() > 0)) {
                        for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                            MainPageData data = new MainPageData();
                            data.setLawyerDetails(response.getData().getLawyerList().get(i));
                            // Lawyers whose profession id equals the one from DeviceUtil become
                            // type 17 rows, and all others become type 10.
                            if (DeviceUtil.getProfessionId() == response.getData().getLawyerList().get(i).getLawyer().getProfessionId()) {
                                data.setType(17);
                            } else {
                                data.setType(10);
                            }
                            // Only page 1 marks its first lawyer row; load-more rows keep the
                            // default first flag.
                            if (pageNum == 1) {
                                if (i == 0) {
                                    data.setFirst(true);
                                } else {
                                    data.setFirst(false);
                                }
                            }
                            pageData.add(data);
                        }
                    }
                    // Type 17 is not in this set. A refresh that returns only lawyers of the
                    // device's profession, with no recommended rows, leaves filteredList empty and
                    // shows secondCodeLayout.
                    if (clearData) {
                        filteredList.clear();
                        for (int i = 0; i < pageData.size(); i++) {
                            if (pageData.get(i).getType() == 7 || pageData.get(i).getType() == 8 || pageData.get(i).getType() == 9 || pageData.get(i).getType() == 10 || pageData.get(i).getType() == 16) {
                               filteredList.add(pageData.get(i));
                            }
                        }
                        if (filteredList != null && filteredList.size() == 0) {
                           secondCodeLayout.setVisibility(View.VISIBLE);
                        } else {
                           secondCodeLayout.setVisibility(View.GONE);
                        }

                        // The flag is cleared before onRefreshComplete so refreshData can start a
                        // new chain as soon as the list is shown.
                        refreshChainRunning = false;
                        onRefreshComplete(pageData);
                        // Cached under "FieldData" plus the screen height; initViews reads the
                        // same key at startup.
                        if(cache !=null)
                            cache.put("FieldData"+ DeviceUtil.getScreenHeight(BaseApplication.getInstance().getBaseContext()), pageData);
                    } else {
                        // An empty page undoes the pageNum increase, so the next load-more asks
                        // for the same page again: page 3 empty leaves pageNum at 2, and the retry
                        // requests 3.
                        if (pageData.size() == 0) {
                            pageNum --;
                        }
                        onLoadMoreComplete(pageData);
                    }
                } else {
                    // Only a refresh owns refreshChainRunning, so a failed load-more leaves the
                    // flag as it was.
                    if (clearData) refreshChainRunning = false;
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                if (clearData) refreshChainRunning = false;
                onLoadError();
            }
        });

    }


    /**
     * 加载banner
     */
    private void loadBanners() {
        // First step of the refresh chain (banner position 4). A success clears pageData and adds
        // one type 11 row when banners exist, then moves on to the tags; any failure ends the
        // chain with onLoadError.
        Map<String, String> param = new HashMap<>();
        param.put("position", "4");
        if (AppSessionManager.getInstance().getCurrentUser() != null)
        param.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        param.put("pageNum", "1");
        param.put("pageTime", "0");
        param.put("tagId", ""+tagId);
        RequestHelper.postForm(ApiEndpoints.bannerListUrl, param, new ResponseCallback<AbsResponse<BannerInfo>>() {
            @Override
            public void onResponse(AbsResponse<BannerInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Clearing here rather than in requestRefresh keeps the old rows in the buffer
                    // when this first request fails.
                    pageData.clear();
                    if (response.getData().getBannerList() != null && response.getData().getBannerList().size() > 0) {
                        MainPageData data = new MainPageData();
                        data.setBannerInfo(response.getData());
                        data.setType(11);
                        pageData.add(data);
                    }
                    // Called even when the banner list is empty, so missing banners only drop the
                    // row and keep the chain going.
                    loadLawyerTags();
                } else {
                    refreshChainRunning = false;
                    onLoadError();
                }
            }
            @Override
            public void onError(Request request, Exception error) {
                refreshChainRunning = false;
                onLoadError();
            }
        });
    }

    /**
     * 加载律师标签
     */
    private void loadLawyerTags() {
        // Second step: adds one type 1 row holding all child tags of tagId, then loads news; a
        // failed or unsuccessful response ends the chain.
        Map<String, String> param = new HashMap<>();
        param.put("parentId", tagId + "");
        RequestHelper.postForm(ApiEndpoints.lawTagShowListUrl, param, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getLawTagList() != null && response.getData().getLawTagList().size() > 0) {
                        MainPageData data = new MainPageData();
                        data.setTagList(response.getData().getLawTagList());
                        data.setType(1);
                        pageData.add(data);
                    }
                    loadNews();
                } else {
                    refreshChainRunning = false;
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                refreshChainRunning = false;
                onLoadError();
            }
        });
    }

    /**
     * 加载新闻
     */
    private void loadNews() {
        // Third step: adds one type 2 row holding the news feed for tagId, then loads the top
        // banners; failure ends the chain.
        Map<String, String> params = new HashMap<>();
        params.put("receiverType", "1");
        params.put("tagId", "" + tagId);
        RequestHelper.postForm(ApiEndpoints.messageNewsFeedUrl, params, new ResponseCallback<AbsResponse<NewsHomeList>>() {
            @Override
            public void onResponse(AbsResponse<NewsHomeList> response) {
                if (null != response && response.isSuccess() && response.getData() != null) {
                   //添加新闻相关
                    if (response.getData().getNewsFeedList() != null && response.getData().getNewsFeedList().size() > 0) {
                        MainPageData data = new MainPageData();
                        data.setNewsList(response.getData().getNewsFeedList());
                        data.setType(2);
                        pageData.add(data);
                    }
                    loadTopBanners();
                } else {
                   refreshChainRunning = false;
                   onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                refreshChainRunning = false;
                onLoadError();
            }
        });
    }

    /**
     * 加载banner
     */
    private void loadTopBanners() {
        // Fourth step (banner position 6): adds a type 15 row when banners exist. A failed or
        // unsuccessful response also goes on to loadEliteList, so this is the one step whose
        // failure never stops the chain.
        Map<String, String> param = new HashMap<>();
        param.put("position", "6");
        if (AppSessionManager.getInstance().getCurrentUser() != null)
        param.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        param.put("tagId", tagId+"");
        param.put("pageNum", "1");
        param.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.bannerListUrl, param, new ResponseCallback<AbsResponse<BannerInfo>>() {
            @Override
            public void onResponse(AbsResponse<BannerInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getBannerList() != null && response.getData().getBannerList().size() > 0) {
                        MainPageData data = new MainPageData();
                        data.setBannerInfo(response.getData());
                        data.setType(15);
                        pageData.add(data);
                    }
                    //加载推荐律所 ---- 推荐律师
                    loadEliteList();
                } else {
                    //加载推荐律所 ---- 推荐律师
                    loadEliteList();
                }
            }
            @Override
            public void onError(Request request, Exception error) {
                loadEliteList();
            }
        });
    }

    /**
     * 加载推荐律师
     */
    private void loadEliteList() {
        // Fifth step: turns each structured config into rows. Config type 1 gives one type 7 row
        // per lawyer, 2 gives one type 8 row, 4 gives one type 13 row, 5 gives one type 14 row, 6
        // gives one type 16 row per lawyer, and any other type gives one type 9 row per lawyer.
        Map<String, String> param = new HashMap<>();
        param.put("tagId", tagId+"");
        RequestHelper.postForm(ApiEndpoints.structuredConfigListUrl, param, new ResponseCallback<AbsResponse<BaseEliteInfoList>>() {
            @Override
            public void onResponse(AbsResponse<BaseEliteInfoList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Example: configs [type 1 with 3 lawyers, type 2] produce rows 7 (first), 7,
                    // 7, 8.
                    eliteList.clear();
                    if (response.getData().getStructuredConfigInfoList().size() > 0) {
                        List<EliteInfoList> list = response.getData().getStructuredConfigInfoList();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType() == 1) {
                                if (list.get(i).getLawyerList() != null) {
                                    for (int y = 0; y < list.get(i).getLawyerList().size(); y++) {
                                        MainPageData data = new MainPageData();
                                        data.setType(7);
                                        data.setEliteInfo(list.get(i).getLawyerList().get(y));
                                        data.setEliteInfoList(list.get(i));
                                        if (y == 0) {
                                            data.setFirst(true);
                                        } else {
                                            data.setFirst(false);
                                        }
                                        eliteList.add(data);
                                    }
                                }
                            } else if (list.get(i).getType() == 2) {
                                MainPageData data = new MainPageData();
                                data.setType(8);
                                data.setEliteInfoList(list.get(i));
                                eliteList.add(data);
                            } else if (list.get(i).getType() == 4) {
                                MainPageData data = new MainPageData();
                                data.setType(13);
                                data.setEliteInfoList(list.get(i));
                                eliteList.add(data);
                            } else if (list.get(i).getType() == 5) {
                                MainPageData data = new MainPageData();
                                data.setType(14);
                                data.setEliteInfoList(list.get(i));
                                eliteList.add(data);
                            } else if (list.get(i).getType() == 6) {
                                if (list.get(i).getLawyerList() != null) {
                                    for (int y = 0; y < list.get(i).getLawyerList().size(); y++) {
                                        MainPageData data = new MainPageData();
                                        data.setType(16);
                                        data.setEliteInfo(list.get(i).getLawyerList().get(y));
                                        data.setEliteInfoList(list.get(i));
                                        if (y == 0) {
                                            data.setFirst(true);
                                        } else {
                                            data.setFirst(false);
                                        }
                                        // Type 16 rows also mark the last lawyer of their config;
                                        // a config with one lawyer yields a single row that is
                                        // both first and last.
                                        if (y == list.get(i).getLawyerList().size() - 1) {
                                            data.setLast(true);
                                        } else {
                                            data.setLast(false);
                                        }
                                        eliteList.add(data);
                                    }
                                }
                            } else {
                                if (list.get(i).getLawyerList() != null) {
                                    for (int y = 0; y < list.get(i).getLawyerList().size(); y++) {
                                        MainPageData data = new MainPageData();
                                        data.setType(9);
                                        data.setEliteInfo(list.get(i).getLawyerList().get(y));
                                        data.setEliteInfoList(list.get(i));
                                        if (y == 0) {
                                            data.setFirst(true);
                                        } else {
                                            data.setFirst(false);
                                        }
                                        eliteList.add(data);
                                    }
                                }
                            }
                        }
                    }
                    // Recommended rows follow everything appended earlier and come before the
                    // lawyers that loadLawyers adds.
                    pageData.addAll(eliteList);
                    // A refresh-mode load: it resets paging and finally calls onRefreshComplete
                    // with the complete buffer.
                    loadLawyers(true);
                } else {
                    refreshChainRunning = false;
                    onLoadError();
                }

            }

            @Override
            public void onError(Request request, Exception error) {
                // A network error shows its message and still loads lawyers, so the page is built
                // without recommended rows; an unsuccessful response instead ends the chain.
                ToastUtils2.showToast(getActivity(), error.getMessage());
                loadLawyers(true);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        rootView = view;
        // Registered here and unregistered in onDestroy.
        eventBus.register(this);
        MediaDetailActy.screenWidth = DeviceUtil.getScreenWidth(getActivity());
        MediaDetailActy.screenHeight = DeviceUtil.getScreenHeight(getActivity());
        initActionBar(view);
        cache = ACache.get(getContext());
        recyclerView = (com.garritia.dwqw.view.XRecyclerView) getRecyclerView();
        refreshLayout = (VpSwipeRefreshLayout)getSwipeRefreshLayout();
        // The swipe layout keeps focus from passing to its child views.
        refreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        //置顶
        toppingImage = (ImageView) view.findViewById(R.id.toppingImg);
        toppingImage.setOnClickListener(this);
        customerServiceLayout = (RelativeLayout) view.findViewById(R.id.customer_service_rl);
        customerServiceNameView = (TextView) view.findViewById(R.id.customer_service_name);
        customerServiceLayout.setOnClickListener(this);
        secondCodeLayout = (LinearLayout) view.findViewById(R.id.second_code_ll);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);

        WindowManager winManager = getActivity().getWindowManager();
        int winWidth = winManager.getDefaultDisplay().getWidth();
        int winHeight = winManager.getDefaultDisplay().getHeight();
        adapter = new FieldPageAdapter(getActivity(), winWidth, winHeight);
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        layoutManager =  new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The cached list is shown first so the page has content while requestRefresh fetches
        // fresh data.
        if (cache != null && cache.getAsObject("FieldData"+DeviceUtil.getScreenHeight(BaseApplication.getInstance().getBaseContext())) != null) {
            ArrayList<MainPageData> cacheData = (ArrayList<MainPageData>) cache.getAsObject("FieldData"+DeviceUtil.getScreenHeight(BaseApplication.getInstance().getBaseContext()));
            if (cacheData != null && cacheData.size() > 0) {
                // Walking backwards lets rows of type 4 or 6 be removed without shifting the
                // indices still to be checked.
                for (int i = cacheData.size() - 1; i >= 0; i--) {
                    if (cacheData.get(i).getType() == 4) {
                        cacheData.remove(i);
                    } else if (cacheData.get(i).getType() == 6) {
                        cacheData.remove(i);
                    }
                }
                onRefreshComplete(cacheData);
            }
        }
        requestRefresh();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the first laid-out child is not scrolled
                // above the list's top edge, so a pull gesture in mid-list scrolls instead of
                // refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // These read the layoutManager field, so after onHiddenChanged installs a new
                // manager the listener uses the new one.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                assert recyclerView != null;
                // The back-to-top button shows only when the list holds more than 20 rows and a
                // lawyer row is at either edge of the screen.
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 20) {
                    if (recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition) instanceof FieldPageAdapter.LawyerHolder || recyclerView.findViewHolderForAdapterPosition(lastVisiblePosition) instanceof FieldPageAdapter.LawyerHolder) {
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        toppingImage.setVisibility(View.GONE);
                    }
                } else {
                    toppingImage.setVisibility(View.GONE);
                }
            }
        });
       // Covers the case where refreshData stored a name before these views existed and so could
       // not show it.
       if (customerServiceLayout != null && customerServiceNameView != null) {
           if (!TextUtils.isEmpty(customerServiceName)) {
               customerServiceLayout.setVisibility(View.VISIBLE);
               customerServiceNameView.setText(customerServiceName);
           } else {
               customerServiceLayout.setVisibility(View.GONE);
           }
       }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_field;
    }

    /**
     * 刷新数据
     * @param shouldLoadNew 是否显示刷新动画并重新加载
     */
    public void refreshData(boolean shouldLoadNew){
        // Skips the call while a chain is running or the spinner is showing, because a second
        // chain would clear and refill the same pageData underneath the first.
        if(refreshChainRunning || (getSwipeRefreshLayout()!=null && getSwipeRefreshLayout().isRefreshing())){
            return;
        }
        // The secondary map must hold an Integer under "tag_id"; the cast unboxes it, so a missing
        // value would throw here.
        tagId = (int) AppSessionManager.getInstance().getSecondaryMap(getActivity()).get("tag_id");
        customerServiceName = (String) AppSessionManager.getInstance().getSecondaryMap(getActivity()).get("customerService");
        if (customerServiceLayout != null && customerServiceNameView != null) {
            if (!TextUtils.isEmpty(customerServiceName)) {
                customerServiceLayout.setVisibility(View.VISIBLE);
                customerServiceNameView.setText(customerServiceName);
            } else {
                customerServiceLayout.setVisibility(View.GONE);
            }
        }
        if (shouldLoadNew) {
            if (getSwipeRefreshLayout() != null) {
                // With shouldLoadNew the spinner is turned on through post, which runs it after
                // the current layout pass; if the swipe layout is null, nothing is loaded at all.
                loadState = 2;
                requestRefresh();
                getSwipeRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout().setRefreshing(true);
                    }
                });
            }
        } else {
            // Without shouldLoadNew the chain runs with no spinner shown.
            requestRefresh();
        }
    }

    @Override
    protected void requestLoadMore() {
        // Uses the lawyer list only; the earlier chain steps are not repeated for later pages.
        loadLawyers(false);
    }

    @Override
    protected void requestRefresh() {
        // Set before the first request so refreshData rejects any overlapping call until the chain
        // ends.
        refreshChainRunning = true;
        loadBanners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActy stays null under any other host, and initActionBar then fails.
        if (activity instanceof MainActy) {
            this.mainActy = (MainActy) activity;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When ClickUtils.isRecentClick reports true the click is dropped, which keeps repeated
        // taps from starting the same action twice.
        if (ClickUtils.isRecentClick(getActivity())) {
            return;
        }
        switch (v.getId()) {
            case R.id.tb_left:
                Intent intent = new Intent(getActivity(), MainActy.class);
                intent.putExtra("string_data", "0");
                // The secondary flag is cleared together with the extra, as MainActy's back key
                // does, so MainActy reopens on the home tab instead of this page.
                AppSessionManager.getInstance().saveIsSecondary(getActivity(), 0);
                startActivity(intent);
                break;
            case R.id.customer_service_rl:
                // Opens a consultation with a randomly assigned service account through
                // ConsultHelper.
                ConsultHelper.connectRandomService(getActivity(), "1", 3, 0L, "");
                break;
            case R.id.toppingImg:
                // The button is hidden at once; the scroll listener shows it again once a lawyer
                // row reaches the screen edge in a list of more than 20 rows.
                recyclerView.smoothScrollToPosition(0);
                toppingImage.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        eventBus.unregister(this);
    }

    /**
     * Handler for EventMessage posts on the registered bus; it takes no action.
     */
    public void onEvent(EventMessage msg) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again the list gets a new adapter and layout manager when views exist,
        // and the title and status bar are refreshed from the secondary map.
        if (!hidden) {
            if (rootView != null) {
                recyclerView = (com.garritia.dwqw.view.XRecyclerView) getRecyclerView();
                refreshLayout = (VpSwipeRefreshLayout)getSwipeRefreshLayout();
                refreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                recyclerView.setHasFixedSize(true);
                WindowManager winManager = getActivity().getWindowManager();
                int winWidth = winManager.getDefaultDisplay().getWidth();
                int winHeight = winManager.getDefaultDisplay().getHeight();
                // The new adapter starts empty; its rows come from the next onRefreshComplete.
                adapter = new FieldPageAdapter(getActivity(), winWidth, winHeight);
                adapter.setLoading(false);
                setAdapter(adapter);
                recyclerView.setAdapter(adapter);
                layoutManager =  new FastScrollManger(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            }
            // The title changes only when the map holds a non-empty name; otherwise the previous
            // title stays.
            tagName = (String) AppSessionManager.getInstance().getSecondaryMap(getActivity()).get("tag_name");
            if (!TextUtils.isEmpty(tagName)) {
                if (titleView != null)
                titleView.setText(tagName);
            }
            // The status bar is reset to dark text, since the shared ImmersionBar may have been
            // changed while this page was hidden.
            if (immersionBar != null) {
                immersionBar.statusBarDarkFont(true).init();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {

        }
        // Refreshes only for a signed-in user and only when the application has raised its
        // need-refresh flag.
        if (AppSessionManager.getInstance().getCurrentUser() != null && BaseApplication.getInstance().isNeedRefresh()) {
            // The flag is cleared before refreshing, so later resumes do not reload the page again
            // for the same request.
            BaseApplication.getInstance().setNeedRefresh(false);
            refreshData(true);
        }
    }
}
