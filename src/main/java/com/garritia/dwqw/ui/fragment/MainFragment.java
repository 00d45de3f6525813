/*
 * Drives a scrolling home feed: a refresh fires a fixed chain of form POSTs (banners, tags, news,
 * secondary banners, structured configs, then lawyers), and each step appends typed MainPageData
 * items to the shared pageData list before calling the next. Every step moves on to the next
 * request whether it succeeds or fails, so a single refresh always ends in loadLawyers(true). That
 * call hands the built list to onRefreshComplete and caches it under a key made from the screen
 * height. The cached copy is shown at startup before the network chain runs. Load-more reuses
 * loadLawyers with the next page. A scroll listener fades the title bar and status bar between a
 * transparent look and the common_bg look, and shows a back-to-top button.
 */
package com.garritia.dwqw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.BannerInfo;
import com.garritia.dwqw.bean.BaseEliteInfoList;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.EliteInfoList;
import com.garritia.dwqw.bean.FreeZe;
import com.garritia.dwqw.bean.LawyerInfo;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.LiveInfo;
import com.garritia.dwqw.bean.MainPageData;
import com.garritia.dwqw.bean.NewsHomeList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.elite.HomeAdapter;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.VpSwipeRefreshLayout;
import com.garritia.dwqw.view.XRecyclerView;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Home feed fragment; it also serves as the click listener for the search icon, the avatar, the
 * title bar and the back-to-top button.
 */
public class MainFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {
    /**
     * Working list shared by the whole refresh chain: loadBanners clears it and each later step
     * appends to it. loadLawyers(false) also clears it, so during load-more it holds only the new
     * page.
     */
    public ArrayList<MainPageData> pageData = new ArrayList<>();
    /**
     * Flags passed into addItemIfAbsent for item types 1, 2 and 5; they only matter when pageData
     * is empty at the time of the check.
     */
    private boolean tagItemAdded = false;
    private boolean newsItemAdded = false;
    private boolean bannerItemAdded = false;
    /**
     * Scratch list for the structured-config items; it is rebuilt on each successful response and
     * then appended to pageData as a block.
     */
    private List<MainPageData> elitePageData = new ArrayList<>();
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private XRecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Set only when the host is a MainActy; initTitleBar reads its ImmersionBar, so this fragment
     * must be attached to a MainActy before initViews runs.
     */
    private MainActy mainActivity;

    /*Title Bar*/
    private RelativeLayout titleBarLayout;
    private ImageView logoImage;
    private TextView logoText;
    private ImageView searchImage;
    private ImageView avatarImage;
    /**
     * Shared with the activity; every statusBarDarkFont(...) call here must be followed by init()
     * for the font colour to be applied.
     */
    private ImmersionBar immersionBar;
    //底下横线
    private TextView iconLine;
    //向上置顶
    private ImageView toppingImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity leaves mainActivity null.
        if (activity instanceof MainActy) {
            mainActivity = (MainActy) activity;
        }
    }
    /**
     * Disk cache holding the last refreshed feed, under the key "mainPageData" plus the screen
     * height in pixels.
     */
    private ACache cache;
    /**
     * 某接口需要的参数
     */
    private int pageNum = 1;
    /**
     * Paging cursor returned by the lawyer-list response. It is sent back with the next page
     * request and reset to 0 on refresh.
     */
    private long pageTime = 0;
    /**
     * Guard against overlapping refreshes. It becomes true once the first banner response (or
     * error) arrives, and false again when the lawyer-list response ends the chain. A refresh
     * started in between returns at once.
     */
    private boolean bannerLoaded = false;

    @Override
    protected void initViews(View rootView) {
        // The registration lets onEvent receive EventMessage posts; onDestroy removes it.
        EventBus.getDefault().register(this);
        //获取屏幕宽高
        MediaDetailActy.screenWidth = DeviceUtil.getScreenWidth(getActivity());
        MediaDetailActy.screenHeight = DeviceUtil.getScreenHeight(getActivity());

        // Must run before the scroll listener below is created, because that listener reads
        // titleBarLayout's layout params in its field initializer.
        initTitleBar(rootView);
        cache = ACache.get(getContext());
        recyclerView = (XRecyclerView) getRecyclerView();
        swipeRefreshLayout = (VpSwipeRefreshLayout) getSwipeRefreshLayout();
        //阻止子视图获取焦点
        swipeRefreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Item changes must not resize the RecyclerView itself, which lets it skip a full relayout
        // on adapter updates.
        recyclerView.setHasFixedSize(true);
        toppingImage = (ImageView) rootView.findViewById(R.id.toppingImg);
        toppingImage.setOnClickListener(this);

        WindowManager wm1 = this.getActivity().getWindowManager();
        // The raw display size is passed to HomeAdapter, apart from the DeviceUtil values stored
        // on MediaDetailActy above.
        int screenWidth = wm1.getDefaultDisplay().getWidth();
        int screenHeight = wm1.getDefaultDisplay().getHeight();
        final FastScrollManger layoutManager = new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(getActivity(), screenWidth, screenHeight);
        adapter.setLoading(false);
        // Registers the same adapter with the base fragment, whose onRefreshComplete and
        // onLoadMoreComplete are used later; the RecyclerView also gets it on the next line.
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //缓存删除类型为4和6的条目
        if (cache!=null && cache.getAsObject("mainPageData" + DeviceUtil.getScreenHeight(BaseApplication.getInstance2().getBaseContext())) != null) {
            // The key must match the one used by the cache.put calls in loadLawyers, so both use
            // the same screen height.
            ArrayList<MainPageData> cachedData = (ArrayList<MainPageData>) cache.getAsObject("mainPageData" + DeviceUtil.getScreenHeight(BaseApplication.getInstance2().getBaseContext()));
            if (cachedData != null && cachedData.size() > 0) {
                // Walks backwards so that removing index i does not shift the items not yet
                // checked.
                for (int i = cachedData.size() - 1; i >= 0; i--) {
                    if (cachedData.get(i).getType()==4){
                        cachedData.remove(i);
                    } else if (cachedData.get(i).getType()==6){
                        cachedData.remove(i);
                    }
                }
                // Shows the cached feed at once; the network refresh on the next line replaces it
                // when the chain finishes.
                onRefreshComplete(cachedData);
            }
        }
        requestRefresh();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy since the last reset. It is an estimate of how far the list has
            // scrolled from the top and is set back to 0 whenever item 0 is fully visible again.
            private int mVerticalOffset = 0;
            private int target = 0;
            // Captured once when the listener is built, so later changes to the title bar's params
            // object are seen but a replaced params object would not be.
            ViewGroup.LayoutParams mlayoutParams = titleBarLayout.getLayoutParams();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked when the scroll state changes, for example after a fling settles, so the
                // bar is reset even if onScrolled left a partial fade.
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Only resets when the offset is not already 0, which keeps this from redoing the
                // bar styling on every idle state change at the top.
                if (mVerticalOffset != 0 && firstItem == 0) {
                    mVerticalOffset=0;
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        avatarImage.setImageResource(R.drawable.no_login_top);
                    }

                    logoText.setTextColor(getResources().getColor(R.color.white));
                    searchImage.setImageResource(R.drawable.home_search_bg);
                    immersionBar.statusBarDarkFont(false).init();
                    iconLine.setVisibility(View.GONE);
                    // A blend ratio of 0.0 gives exactly the transparent colour.
                    titleBarLayout.setBackgroundColor(ColorUtils.blendARGB(getActivity().getResources().getColor(R.color.transparent), getActivity().getResources().getColor(R.color.common_bg), 0.0f));

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top of the first attached child is negative once any row has scrolled under
                // the top edge, so pull-to-refresh is allowed only while the list is at its very
                // top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);


                //获取Y轴偏移量
                mVerticalOffset += dy;
                //标题栏布局的高度加上状态栏的高度
                target = mlayoutParams.height + ImmersionBar.getStatusBarHeight(getActivity());
                // Three cases. Within one bar height of the top, the background fades in
                // proportion. Past it, but with item 0 fully visible again, the offset is reset to
                // transparent. Otherwise the bar is forced fully opaque, but only if it is not
                // already.
                if (mVerticalOffset <= target) {
                    //根据当前Y轴偏移百分比，设置该View的透明度，实现渐变。
                    float offsetAlpha = (float) mVerticalOffset / target;
                    // Example: target 200 px and offset 50 gives alpha 0.25, so the background is
                    // a quarter of the way from transparent to common_bg, with dark icons and
                    // status bar font. At offset 0 the white, light-font style is used instead.
                    if (offsetAlpha > 0) {

                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            avatarImage.setImageResource(R.drawable.no_login_head);
                        }
                        logoText.setTextColor(getResources().getColor(R.color.black));
                        searchImage.setImageResource(R.drawable.search_icon);
                        immersionBar.statusBarDarkFont(true).init();
                    } else {

                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            avatarImage.setImageResource(R.drawable.no_login_top);
                        }
                        logoText.setTextColor(getResources().getColor(R.color.white));
                        searchImage.setImageResource(R.drawable.home_search_bg);
                        immersionBar.statusBarDarkFont(false).init();
                    }

                    iconLine.setVisibility(View.GONE);
                    titleBarLayout.setBackgroundColor(ColorUtils.blendARGB(getActivity().getResources().getColor(R.color.transparent), getActivity().getResources().getColor(R.color.common_bg), offsetAlpha));
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    mVerticalOffset=0;
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        avatarImage.setImageResource(R.drawable.no_login_top);
                    }
                    logoText.setTextColor(getResources().getColor(R.color.white));
                    searchImage.setImageResource(R.drawable.home_search_bg);
                    immersionBar.statusBarDarkFont(false).init();
                    iconLine.setVisibility(View.GONE);
                    titleBarLayout.setBackgroundColor(ColorUtils.blendARGB(getActivity().getResources().getColor(R.color.transparent), getActivity().getResources().getColor(R.color.common_bg), 0.0f));
                }else if (((ColorDrawable) titleBarLayout.getBackground()).getColor() != getActivity().getResources().getColor(R.color.common_bg)) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        avatarImage.setImageResource(R.drawable.no_login_head);
                    }
                    logoText.setTextColor(getResources().getColor(R.color.black));
                    searchImage.setImageResource(R.drawable.search_icon);
                    iconLine.setVisibility(View.VISIBLE);
                    immersionBar.statusBarDarkFont(true).init();
                    titleBarLayout.setBackgroundColor(ColorUtils.blendARGB(getActivity().getResources().getColor(R.color.transparent), getActivity().getResources().getColor(R.color.common_bg), 1.0f));
                }
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                assert recyclerView != null;
                // The back-to-top button is only toggled when the adapter holds more than 12
                // items; with 12 or fewer its visibility is left as it is.
                if (adapter.getItems().size() > 12) {
                    if (lastVisiblePosition > 12) {
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        toppingImage.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main;
    }

    @Override
    protected void requestLoadMore() {
        // Load-more only fetches the next lawyer page; the banner, tag, news and config items from
        // the last refresh stay in the adapter.
        loadLawyers(false);
    }

    @Override
    protected void requestRefresh() {
        // A refresh always starts at the head of the chain; loadBanners returns early while
        // bannerLoaded is true.
        loadBanners();
    }

    public void refresh(boolean showProgress) {

        // An in-progress pull refresh already has a chain running, so a second one is not started.
        if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
            return;
        }
        if(showProgress){
            if(getSwipeRefreshLayout() != null){
                // loadState belongs to the base fragment.
                loadState = 2;
                requestRefresh();
                // setRefreshing is posted so it runs after the layout has been measured; calling
                // it directly may not show the spinner.
                getSwipeRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout().setRefreshing(true);
                    }
                });
            }
        }else {
            requestRefresh();
        }
    }

    /**
     * Appends mainPageData unless pageData already holds an item of the given type. The scan
     * overwrites the passed flag: it ends true on the first match and false otherwise, so the
     * caller's flag decides only when pageData is empty. Example: pageData has types [1, 7], type
     * 2 gives false after the last item, so the news item is added. The flag is a copy and is
     * never written back to the caller's field.
     */
    private void addItemIfAbsent(ArrayList<MainPageData> pageData, MainPageData mainPageData, int type, boolean added) {
        for (int i = 0; i < pageData.size(); i++) {
            MainPageData itemData = pageData.get(i);
            if (itemData.getType() == type) {
                added = true;
                break;
            } else {
                added = false;
            }
        }
        if (!added) {
            pageData.add(mainPageData);
        }
    }

    private void initTitleBar(View rootView) {
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.action_icon_bar_rl);
        logoImage = (ImageView) rootView.findViewById(R.id.tb_logo);
        logoText = (TextView) rootView.findViewById(R.id.tb_logo_text);
        searchImage = (ImageView) rootView.findViewById(R.id.tb_right);
        avatarImage = (ImageView) rootView.findViewById(R.id.user_avatar);
        iconLine = (TextView) rootView.findViewById(R.id.icon_line);
        logoImage.setVisibility(View.GONE);
        logoText.setVisibility(View.VISIBLE);

        logoText.setTextColor(getResources().getColor(R.color.white));
        searchImage.setImageResource(R.drawable.home_search_bg);
        iconLine.setVisibility(View.GONE);

        // Uses the activity's ImmersionBar so the status-bar style set here and in the scroll
        // listener applies to the whole window.
        immersionBar = mainActivity.getImmersionBar();
        // Pads the title bar by the status-bar height so it sits under a translucent status bar.
        ImmersionBar.setTitleBar(getActivity(), titleBarLayout);
        immersionBar
                .statusBarDarkFont(false)
                .init();
        titleBarLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

    }

    //请求律师user列表
    private void loadLawyers(final boolean refresh) {
        // A refresh restarts paging; pageData is not cleared here because it already holds the
        // items built earlier in the chain.
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            // Load-more keeps only the new page in pageData, which is what onLoadMoreComplete
            // receives.
            pageData.clear();
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isLiveRep", "0");
        params.put("orderBy", "1");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            // The user id is sent only when someone is logged in; anonymous requests omit it.
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }
        RequestHelper.postForm(ApiEndpoints.lawyerListUrl, params, new ResponseCallback<AbsResponse<LawyerInfo>>() {
            @Override
            public void onSuccess(AbsResponse<LawyerInfo> response) {
                // Reaching this callback ends the refresh chain, so a new refresh may start.
                bannerLoaded = false;

                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Stored before the list is read so the next load-more request continues from
                    // this response's cursor.
                    pageTime = response.getData().getPageTime();
                    if (response.getData().getLawyerList() != null && response.getData().getLawyerList().size() > 0) {
                        for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                            MainPageData data = new MainPageData();
                            data.setLawyerDetails(response.getData().getLawyerList().get(i));
                            data.setType(10);
                            // Only the first lawyer of page 1 is marked first; items on later
                            // pages keep MainPageData's default flag.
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
                    if (refresh) {
                        onRefreshComplete(pageData);
                        Log.e("shauxin",pageData.size()+"");
                        // An empty result is not cached, so a failed refresh does not overwrite a
                        // good cached feed.
                        if (cache != null && pageData.size()>0) {
                            cache.put("mainPageData" + DeviceUtil.getScreenHeight(BaseApplication.getInstance2().getBaseContext()), pageData);
                        }
                    } else {
                        if (pageData.size() == 0) {
                            // An empty page undoes the increment, so the next load-more asks for
                            // the same page again.
                            pageNum--;
                        }
                        onLoadMoreComplete(pageData);
                    }

                } else {
                    // A failed response still shows whatever the earlier steps added, such as
                    // banners, tags or news.
                    if (refresh) {
                        onRefreshComplete(pageData);

                        if (cache != null && pageData.size()>0) {
                            cache.put("mainPageData" + DeviceUtil.getScreenHeight(BaseApplication.getInstance2().getBaseContext()), pageData);
                        }
                    } else {
                        if (pageData.size() == 0) {
                            pageNum--;
                        }
                        onLoadMoreComplete(pageData);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                bannerLoaded = false;
                if (refresh) {
                    // On a network error the refresh result is shown and cached only if earlier
                    // steps added something.
                    if (pageData.size() > 0) {
                        onRefreshComplete(pageData);
                        if (cache != null) {
                            cache.put("mainPageData" + DeviceUtil.getScreenHeight(BaseApplication.getInstance2().getBaseContext()), pageData);
                        }
                    }
                } else {
                    if (pageData.size() == 0) {
                        pageNum--;
                    }
                    onLoadMoreComplete(pageData);
                }
                // Called for both refresh and load-more errors, after the partial data has been
                // handed to the adapter.
                onLoadError();
            }
        });
    }

    /**
     * 第一次请求，获取律师标签
     */
    private void loadLawyerTags(final MainPageData bannerData) {
        Map<String, String> params = new HashMap<>();
        if(AppSessionManager.getInstance().getSysConfigTwo(getActivity())!=null) {
            ConfigBean configBean = AppSessionManager.getInstance().getSysConfigTwo(getActivity());
            // pageSize is 1000 unless the config's programValue is non-empty and not "0" and
            // programValue2 is non-empty, in which case programValue2 is used. Example:
            // programValue "1" with programValue2 "8" sends 8; programValue "0" sends 1000.
            if (TextUtils.isEmpty(configBean.getStructuredConfig1().getProgramValue())) {
                params.put("pageSize", "1000");
            } else {
                if (configBean.getStructuredConfig1().getProgramValue().equals("0")) {
                    params.put("pageSize", "1000");
                } else {
                    if (!TextUtils.isEmpty(configBean.getStructuredConfig1().getProgramValue2())) {
                        params.put("pageSize", configBean.getStructuredConfig1().getProgramValue2());
                    } else {
                        params.put("pageSize", "1000");
                    }
                }
            }
        }else {
            params.put("pageSize", "1000");
        }
        params.put("needAll", "1");
        params.put("pageNum", "1");
        RequestHelper.postForm(ApiEndpoints.lawTagShowAllListUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onSuccess(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getLawTagList() != null && response.getData().getLawTagList().size() > 0) {
                        List<LawyerTag> lawyerTags = response.getData().getLawTagList();
                        if(AppSessionManager.getInstance().getSysConfigTwo(getActivity())!=null){
                            ConfigBean configBean = AppSessionManager.getInstance().getSysConfigTwo(getActivity());
                            // The same condition as the pageSize choice. When it holds, one extra
                            // tag built from the config is appended to the response's own list.
                            // getParentRId must be numeric, or parseInt throws
                            // NumberFormatException inside this callback.
                            if(!TextUtils.isEmpty(configBean.getStructuredConfig1().getProgramValue())&&!configBean.getStructuredConfig1().getProgramValue().equals("0")){
                                LawyerTag lawyerTag=new LawyerTag();
                                lawyerTag.setTagId(Integer.parseInt(configBean.getStructuredConfig1().getParentRId()));
                                lawyerTag.setTagImage(configBean.getStructuredConfig1().getProgramValue1());
                                lawyerTag.setTagName(configBean.getStructuredConfig1().getProgramValue3());
                                lawyerTags.add(lawyerTag);
                            }
                        }
                        // The banner holder from loadBanners also carries the tags and becomes a
                        // single type-1 item. If the tag list is empty it is not added, and its
                        // banner data is dropped with it.
                        bannerData.setTagList(lawyerTags);
                        bannerData.setType(1);
                        addItemIfAbsent(pageData, bannerData, 1, tagItemAdded);
                    }
                    // The chain goes on to news whatever happens to the tags.
                    loadNews();
                } else {
                    loadNews();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadNews();

            }
        });
    }

    private void updateAvatar() {
        if (avatarImage != null) {
            User user = AppSessionManager.getInstance().getCurrentUser();
            if (user != null) {
                // A logged-in user's avatar is loaded from the thumbnail URL, with gender and
                // verified status passed through; otherwise the no-login head image is shown.
                AppHelper.loadImageSized(getActivity(), avatarImage, user.getAvatarThubmnail(), user.getGender(),user.getVerifiedStatus());
            } else {
                GlideImageLoader.loadAvatarResource(this.getActivity(), avatarImage, R.drawable.no_login_head);

            }
        }
    }

    private void loadBanners() {
        // See bannerLoaded: while one chain is in flight, further refresh or event calls do
        // nothing.
        if (bannerLoaded) {
            return;
        }
        // A one-element array so the anonymous callback can replace the holder while the reference
        // itself stays final.
        final MainPageData[] data1 = {new MainPageData()};
        Map<String, String> params = new HashMap<>();
        params.put("position", "1");
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.bannerListUrl, params, new ResponseCallback<AbsResponse<BannerInfo>>() {
            @Override
            public void onSuccess(AbsResponse<BannerInfo> response) {

                if (response != null && response.isSuccess() && response.getData() != null) {
                    bannerLoaded = true;
                    // The list is cleared only when the banner response arrives, so the previous
                    // items stay visible during the request.
                    pageData.clear();
                    if (response.getData().getBannerList() != null) {

                        if (response.getData().getBannerList().size() > 0) {
                            // With an empty banner list the holder from above is passed on with no
                            // banner info, so a type-1 item can still be built from tags alone.
                            data1[0] = new MainPageData();
                            data1[0].setBannerInfo(response.getData());
                        }
                        loadLawyerTags(data1[0]);
                        // Live info is a separate request run alongside the chain, only for a
                        // logged-in user whose isChecked is true.
                        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            loadLiveInfo();
                        }
                    } else {
                        loadLawyerTags(data1[0]);
                    }
                } else {
                    // Failure paths still mark the chain as started, clear the list and continue
                    // with tags.
                    bannerLoaded = true;
                    pageData.clear();
                    loadLawyerTags(data1[0]);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                bannerLoaded = true;
                pageData.clear();
                loadLawyerTags(data1[0]);
            }
        });
    }

    /**
     * 请求快讯
     */

    private void loadNews() {
        Map<String, String> params = new HashMap<>();
        // The news feed request takes no paging; the whole feed becomes one type-2 item.
        params.put("receiverType", "1");
        RequestHelper.postForm(ApiEndpoints.messageNewsFeedUrl, params, new ResponseCallback<AbsResponse<NewsHomeList>>() {
            @Override
            public void onSuccess(AbsResponse<NewsHomeList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getNewsFeedList() != null && response.getData().getNewsFeedList().size() > 0) {
                        MainPageData messageData = new MainPageData();
                        messageData.setNewsList(response.getData().getNewsFeedList());
                        messageData.setType(2);
                        // Added only when the feed is non-empty.
                        addItemIfAbsent(pageData, messageData, 2, newsItemAdded);
                    }
                    // Every branch goes on to the secondary banners.
                    loadSecondaryBanners();
                } else {
                    loadSecondaryBanners();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadSecondaryBanners();
            }
        });
    }

    /**
     * 请求position为5的横幅
     */
    private void loadSecondaryBanners() {
        Map<String, String> params = new HashMap<>();
        // Same banner endpoint as loadBanners, but for position 5; a non-empty result becomes one
        // type-5 item.
        params.put("position", "5");
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.bannerListUrl, params, new ResponseCallback<AbsResponse<BannerInfo>>() {
            @Override
            public void onSuccess(AbsResponse<BannerInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getBannerList() != null) {
                        MainPageData data2 = new MainPageData();
                        {
                            if (response.getData().getBannerList().size() > 0) {
                                data2 = new MainPageData();
                                data2.setBannerInfo(response.getData());
                                data2.setType(5);
                                // Skipped when pageData already holds a type-5 item.
                                addItemIfAbsent(pageData, data2, 5, bannerItemAdded);
                            }
                        }
                    }
                    // Both paths go on to the structured-config step.
                    loadEliteInfo();

                } else {
                    loadEliteInfo();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadEliteInfo();
            }
        });
    }

    private void loadEliteInfo() {
        HashMap<String, String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.structuredConfigListUrl, params, new ResponseCallback<AbsResponse<BaseEliteInfoList>>() {
            @Override
            public void onSuccess(AbsResponse<BaseEliteInfoList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Cleared only on a successful response; on failure the previous elite items
                    // are left in this list but are not appended to pageData.
                    elitePageData.clear();
                    if (response.getData().getStructuredConfigInfoList().size() > 0) {
                        List<EliteInfoList> eliteInfoLists=response.getData().getStructuredConfigInfoList();
                        for (int i = 0; i <eliteInfoLists.size() ; i++) {
                            // Config type maps to item type: 1 gives one type-7 item per lawyer, 2
                            // gives one type-8 item, 4 gives type 13, 5 gives type 14, 6 gives one
                            // type-16 item per lawyer, and any other type gives one type-9 item
                            // per lawyer. The per-lawyer kinds are skipped when the lawyer list is
                            // null.
                            if(eliteInfoLists.get(i).getType()==1){
                                if(eliteInfoLists.get(i).getLawyerList()!=null) {
                                    for (int j = 0; j < eliteInfoLists.get(i).getLawyerList().size(); j++) {
                                        MainPageData data1 = new MainPageData();
                                        data1.setType(7);
                                        data1.setEliteInfo(eliteInfoLists.get(i).getLawyerList().get(j));
                                        data1.setEliteInfoList(eliteInfoLists.get(i));
                                        // Example: a group of 3 lawyers gives first/middle/last
                                        // flags of (true,false), (false,false), (false,true). A
                                        // group of 1 gives both flags true on the same item.
                                        if (j == 0) {
                                            data1.setFirst(true);
                                        } else {
                                            data1.setFirst(false);
                                        }
                                        if (j == eliteInfoLists.get(i).getLawyerList().size() - 1) {
                                            data1.setLast(true);
                                        } else {
                                            data1.setLast(false);
                                        }
                                        elitePageData.add(data1);
                                    }
                                }
                            }else if(eliteInfoLists.get(i).getType()==2){
                                // Single-card kinds carry only the config entry, with no
                                // per-lawyer detail.
                                MainPageData data = new MainPageData();
                                data.setType(8);
                                data.setEliteInfoList(eliteInfoLists.get(i));
                                elitePageData.add(data);
                            }else if(eliteInfoLists.get(i).getType()==4){
                                MainPageData data = new MainPageData();
                                data.setType(13);
                                data.setEliteInfoList(eliteInfoLists.get(i));
                                elitePageData.add(data);
                            }else if(eliteInfoLists.get(i).getType()==5){
                                MainPageData data = new MainPageData();
                                data.setType(14);
                                data.setEliteInfoList(eliteInfoLists.get(i));
                                elitePageData.add(data);
                            } else if(eliteInfoLists.get(i).getType()==6){
                                if(eliteInfoLists.get(i).getLawyerList()!=null) {
                                    for (int j = 0; j < eliteInfoLists.get(i).getLawyerList().size(); j++) {
                                        MainPageData data1 = new MainPageData();
                                        data1.setType(16);
                                        data1.setEliteInfo(eliteInfoLists.get(i).getLawyerList().get(j));
                                        data1.setEliteInfoList(eliteInfoLists.get(i));
                                        if (j == 0) {
                                            data1.setFirst(true);
                                        } else {
                                            data1.setFirst(false);
                                        }
                                        if (j == eliteInfoLists.get(i).getLawyerList().size() - 1) {
                                            data1.setLast(true);
                                        } else {
                                            data1.setLast(false);
                                        }
                                        elitePageData.add(data1);
                                    }
                                }
                            }else{
                                if(eliteInfoLists.get(i).getLawyerList()!=null) {
                                    for (int j = 0; j < eliteInfoLists.get(i).getLawyerList().size(); j++) {
                                        MainPageData data1 = new MainPageData();
                                        data1.setType(9);
                                        data1.setEliteInfo(eliteInfoLists.get(i).getLawyerList().get(j));
                                        data1.setEliteInfoList(eliteInfoLists.get(i));
                                        if (j == 0) {
                                            data1.setFirst(true);
                                        } else {
                                            data1.setFirst(false);
                                        }
                                        if (j == eliteInfoLists.get(i).getLawyerList().size() - 1) {
                                            data1.setLast(true);
                                        } else {
                                            data1.setLast(false);
                                        }
                                        elitePageData.add(data1);
                                    }
                                }
                            }
                        }
                        // Config items follow the banner, tag, news and secondary-banner items,
                        // and come before the lawyer items that loadLawyers(true) appends.
                        pageData.addAll(elitePageData);
                        // Every branch ends the chain with a lawyer-list refresh.
                        loadLawyers(true);
                    }
                    else  {
                        loadLawyers(true);
                    }
                } else  {
                    loadLawyers(true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadLawyers(true);
            }
        });
    }


    private void loadLiveInfo() {
        Map<String, String> params = new HashMap<>();
        // Reads the current user without a null check; the only caller in this code runs it when a
        // checked user is logged in.
        params.put("currentId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        params.put("pageSize", "100");
        RequestHelper.postForm(ApiEndpoints.liveAllUrl, params, new ResponseCallback<AbsResponse<LiveInfo>>() {
            @Override
            public void onSuccess(AbsResponse<LiveInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getLiveList().size() > 0) {
                        MainPageData liveInfoData = new MainPageData();
                        liveInfoData.setType(3);
                        liveInfoData.setLiveList(response.getData().getLiveList());
                        for (int i = 0; i < response.getData().getLiveList().size(); i++) {
                            final int liveIndex = i;
                            // Compares each live's publisher id with the current user id, and only
                            // the user's own lives trigger a status request.
                            if (AppSessionManager.getInstance().getCurrentUser() != null && response.getData().getLiveList().get(i).getPublisherId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The index is copied into a final local so the Runnable
                                        // reads the value from this loop pass.
                                        requestLiveStatus(response.getData().getLiveList().get(liveIndex).getLiveId());
                                    }
                                });
                            }
                        }
                    }
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });



    }

    /**
     * Sends a PUT with the user and live ids; both callbacks ignore the outcome.
     */
    private void requestLiveStatus(long liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        params.put("liveId", liveId + "");
        RequestHelper.putForm(ApiEndpoints.appFlowCutUrl, params, new ResponseCallback<AbsResponse<FreeZe>>() {

            public void onSuccess(AbsResponse<FreeZe> response) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before any handling.
        VdsAgent.onClick(this, v);
        // Clicks close together are debounced: a click soon after the last one is ignored.
        if (!ClickUtils.isRecentClick(this.getActivity())) {
            switch (v.getId()) {
                case R.id.tb_right:
                    startActivity(new Intent(getActivity(), SearchActy.class));
                    break;
                case R.id.user_avatar:
                    startActivity(new Intent(getActivity(), MineActivity.class));
                    break;
                case R.id.toppingImg:
                    // After a smooth scroll back to the top, the listener's onScrolled and
                    // onScrollStateChanged calls restore the transparent title bar.
                    recyclerView.smoothScrollToPosition(0);
                    toppingImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 列表中可见的首尾位置
     */
    int firstVisiblePosition;
    int lastVisiblePosition;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus finds this handler by its onEvent name; it may be called on the posting
     * thread, so the work is moved to the UI thread.
     */
    public void onEvent(final EventMessage event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads only for event code 43 when getNoUser is not 1; loadBanners still
                // returns early while a chain is running.
                if (event.getCode() == 43 && AppSessionManager.getInstance().getNoUser(getActivity()) != 1) {
                    loadBanners();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view, the avatar is refreshed in case the login state changed while
        // hidden.
        if (!hidden) { //更新头像
            updateAvatar();

            if (recyclerView != null && immersionBar != null) {
                // At the top of the list the bar is transparent, so the light status-bar font is
                // set back, since other screens may have changed it.
                if (!recyclerView.canScrollVertically(-1)) {
                    immersionBar.statusBarDarkFont(false).init();
                }
            }


        }

        // While the first-show tip is active, the fragment's visibility is recorded: 1 when shown,
        // 0 when hidden.
        if (BaseApplication.getInstance2().isFirstShowTip()) {
            if (hidden) {
                AppSessionManager.getInstance().saveIsMain(getActivity(),0);
            }else {
                AppSessionManager.getInstance().saveIsMain(getActivity(),1);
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
        // The avatar is reloaded on every resume.
        updateAvatar();
        if(AppSessionManager.getInstance().getCurrentUser()!=null){
            // A logged-in user with the first-show tip active gets a refresh with the spinner
            // shown.
            if(BaseApplication.getInstance2().isFirstShowTip()){
                AppSessionManager.getInstance().saveIsMain(getActivity(),1);
                refresh(true);
            }
        }

    }
}
