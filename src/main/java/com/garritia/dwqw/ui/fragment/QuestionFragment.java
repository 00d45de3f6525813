/*
 * Shows a paged list of issues filtered by a tag and a sort choice, on top of a refresh/load-more
 * base fragment. A refresh first fetches the tag list in loadLawyerTags, whose result builds the
 * filter view in showFilter, which then starts the first page fetch with loadIssues(true);
 * load-more calls loadIssues(false) directly. tagName, sortType, pageNum and pageTime are shared
 * state that the filter callbacks and responses update and that every issue request reads.
 * Successful tag lists and first pages are written to ACache, and on network errors those cached
 * copies are shown instead. The EventBus subscription runs from initViews to onDestroy, so events
 * of type 40 can reload the tags in that span.
 */
package com.garritia.dwqw.ui.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.baseframe.view.highlight.position.OnBottomPosCallback;
import com.garritia.baseframe.view.highlight.shape.RectLightShape;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FilterData;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.adapter.IssueListAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.view.QuestionFilterView;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Each list row is an IssueList that wraps one issue from the server response, built in
 * loadIssues.
 */
public class QuestionFragment extends RefreshAndLoadMoreFragment<IssueList> implements View.OnClickListener{

    private TextView questionBtn;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every successful tag fetch; when the server returns tags, its list starts with
     * the blank tag inserted in loadLawyerTags.
     */
    private LawyertagList lawyerTagList;  // 服务的类别
    private IssueListAdapter issueAdapter;

    private QuestionFilterView filterView;

    /**
     * Copied from the tapped category tag and sent with every issue request until another tag is
     * chosen.
     */
    private String tagName = "";          // 选择的标签
    /**
     * Holds the sort tab position as a decimal string, e.g. position 2 becomes "2"; it stays empty
     * until a sort tab is tapped.
     */
    private String sortType = "";

    /**
     * Set by the filter callbacks just after they start a request, and read and cleared by the
     * response handler that runs later, so only that response scrolls the list.
     */
    private boolean scrollToTop = false;  // 列表是否需要滚动到顶部

    /**
     * Non-null only while the first-time guide is still pending; the layout listener nulls it
     * after showing, so the guide appears at most once.
     */
    public HighLight highLight = null;
    private LinearLayout filterLayout;

    private ACache cache;

    /**
     * Cleared at the start of every loadIssues call, refresh or load-more, so it holds only the
     * rows parsed from the latest successful response when handed to the base class.
     */
    private ArrayList<IssueList> issuePageData = new ArrayList<IssueList>();

    /**
     * Paging is 1-based: a load-more raises this before sending, and a failed load-more lowers it
     * again so the same page is asked for next time.
     */
    private int pageNum = 1;  // 页码，用于分页需求
    /**
     * Reset to 0 on refresh, then replaced by the value from each successful response and sent
     * back with the next request.
     */
    private long pageTime = 0;

    @Override
    protected void initViews(View view) {
        // Paired with the unregister in onDestroy; onEvent receives the posted EventMessage
        // objects.
        EventBus.getDefault().register(this);

        cache = ACache.get(getContext());

        questionBtn = (TextView) view.findViewById(R.id.question_btn);
        questionBtn.setOnClickListener(this);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        issueAdapter = new IssueListAdapter(getContext());
        issueAdapter.setLoading(false);
        setAdapter(issueAdapter);
        recyclerView.setAdapter(issueAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        filterView = (QuestionFilterView) view.findViewById(R.id.filter_view);

        // 引导蒙板
        if (BaseApplication.getInstance2().isQuestionFirstShowTip()) {
            // Created only when the first-show flag is set; otherwise it stays null and the layout
            // listener below does nothing.
            highLight = new HighLight(getActivity())
                    .anchor(getActivity().getWindow().getDecorView());
        }

        filterLayout = filterView.headLayout;
        if (BaseApplication.getInstance2().isQuestionFirstShowTip()) {
            // The filter header has no position until laid out, so its visibility is checked on a
            // global layout pass instead of right away.
            filterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener can fire on every layout pass; the flag and the null check make
                    // only the first pass with a pending guide show it.
                    if (BaseApplication.getInstance2().isQuestionFirstShowTip() && highLight != null) {
                        Rect rect = new Rect(filterLayout.getLeft(), filterLayout.getTop(), filterLayout
                                .getRight(), filterLayout.getBottom());
                        // A highlight area is added only if part of the header is on screen, but
                        // show() and the done mark below run either way.
                        if (filterLayout.getLocalVisibleRect(rect)) {
                            highLight
                                    .addHighLight(filterLayout, R.layout.lawyer_list_tip, new
                                            OnBottomPosCallback(10), new RectLightShape());
                        }
                        highLight.show();
                        // Recording the tip as done and clearing the field keeps later layout
                        // passes and later fragment instances from showing it again.
                        BaseApplication.getInstance2().markQuestionTipDone();
                        highLight = null;
                    }
                    // removeOnGlobalLayoutListener exists only from API 16; on older devices the
                    // listener stays attached and the null check keeps it idle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        filterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * 显示筛选条件
     * @param dataList 服务的类别列表
     */
    public void showFilter(LawyertagList dataList) {
        // A new FilterData is built from the given list on every call, both for fresh tags and for
        // the cached copy used after an error.
        filterView.setFilterData(new FilterData(dataList));

        // 处理点击效果
        filterView.setOnFilterClickListener(new QuestionFilterView.FilterClickListener() {
            @Override
            public void onFilterSelected(int position) {
                filterView.selectTab(position);
            }
        });

        filterView.setOnItemCategoryClickListener(new QuestionFilterView.CategoryClickListener() {
            @Override
            public void onCategorySelected(LawyerTag tag) {
                // The blank first tag inserted by loadLawyerTags takes this branch.
                if (tag.getTagName().equals("")) {
                    tagName = "";
                } else {
                    tagName = tag.getTagName();
                }

                // A new category restarts paging at page 1 with the new tagName.
                loadIssues(true);

                scrollToTop = true;
            }
        });

        filterView.setOnItemSortClickListener(new QuestionFilterView.SortClickListener() {
            @Override
            public void onSortSelected(int position) {
                // Tab position p is sent as its decimal string, e.g. tab 1 gives "1", and paging
                // restarts at page 1.
                sortType = String.valueOf(position);
                loadIssues(true);

                scrollToTop = true;
            }
        });

        filterView.setFocusable(true);
        filterView.setFocusableInTouchMode(true);
        filterView.requestFocus();
        filterView.requestFocusFromTouch();
        // Every call starts a fresh first-page request, so a tag reload always re-fetches the
        // issue list too.
        loadIssues(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_question;
    }

    @Override
    protected void requestLoadMore() {
        loadIssues(false);
    }

    @Override
    protected void requestRefresh() {
        // Pull-to-refresh reloads the tags first; the issue refresh follows from showFilter, so
        // one refresh makes two requests in sequence.
        loadLawyerTags();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.question_btn:
                // Without a logged-in user the button opens the login screen instead of the
                // publish screen.
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    openActivity(LoginActy.class);
                } else {
                    openActivity(PublishQuestionActy.class);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 根据搜索条件进行搜索并刷新列表
     * @param isRefresh 是否刷新
     */
    private void loadIssues(final boolean isRefresh) {
        // Example: after pages 1 to 3, a refresh sets pageNum to 1 and pageTime to 0, while a
        // load-more from page 3 sends page 4.
        if (isRefresh) {
            issuePageData.clear();
            pageNum = 1;
            pageTime = 0;
        } else {
            issuePageData.clear();
            pageNum = pageNum + 1;
        }

        Map<String,String> params = new HashMap<>();
        params.put("", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        params.put("", tagName);
        params.put("sortType", sortType);
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);

        RequestHelper.postForm(ApiEndpoints.issueListUrl, params, new ResponseCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                // Success needs a non-null response, its success flag and non-null data; anything
                // else takes the error branch below.
                if (null != response && response.isSuccess() && null != response.getData()) {
                    pageTime = response.getData().getPageTime();
                    // Each returned issue is wrapped in a new IssueList with setType123(1), the
                    // row form the adapter receives.
                    for (int i = 0; i < response.getData().getIssueList().size(); i ++) {
                        IssueList data = new IssueList();
                        data.setIssue(response.getData().getIssueList().get(i));
                        data.setType123(1);
                        issuePageData.add(data);
                    }
                    // Only refreshed first pages go into the cache under "questionPageData", so
                    // the fallback in onError always shows a first page.
                    if (isRefresh){
                        onRefreshComplete(issuePageData);
                        if (cache != null) {
                            cache.put("questionPageData", issuePageData);
                        }
                    } else {
                        onLoadMoreComplete(issuePageData);
                    }
                } else {
                    ToastUtils2.showToast(getActivity(), "");
                    // Undoes the increment from a failed load-more, e.g. 4 back to 3; a refresh
                    // stays at 1.
                    if (!isRefresh) {
                        pageNum--;
                    }
                    onLoadError();
                }

                // The scroll happens after success or failure, so a filter change always returns
                // the list to the top.
                if (scrollToTop) {
                    recyclerView.scrollToPosition(0);
                    scrollToTop = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Same rollback as a failed response, so the next load-more asks for the same
                // page.
                if (!isRefresh) {
                    pageNum--;
                }
                onLoadError();

                // The cached first page is passed to onRefreshComplete even when it was a
                // load-more that failed.
                if (cache != null && cache.getAsObject("questionPageData") != null) {
                    ArrayList<IssueList> data = (ArrayList<IssueList>) cache.getAsObject("questionPageData");
                    onRefreshComplete(data);
                }
            }
        });
    }

    private void loadLawyerTags() {
        // The tag request sends no form fields.
        HashMap<String,String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawTagAllUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (null != response && response.isSuccess() && null != response.getData()
                        && null != response.getData().getLawTagList()) {
                    lawyerTagList = new LawyertagList();
                    ArrayList<LawyerTag> mLawyerTagList = new ArrayList<>();
                    for (int i = 0; i < response.getData().getLawTagList().size(); i++) {
                        // A blank tag is inserted only before the first server tag, e.g. server
                        // tags [A, B] become [blank, A, B]; an empty server list gets no blank
                        // tag.
                        if (i == 0) {
                            // 在首项前插入默认标签
                            LawyerTag mTag = new LawyerTag();
                            mTag.setTagName("");
                            mLawyerTagList.add(mTag);
                        }
                        mLawyerTagList.add(response.getData().getLawTagList().get(i));
                    }
                    // With no server tags the new LawyertagList keeps no list, yet showFilter
                    // still runs with it.
                    if (response.getData().getLawTagList().size() > 0) {
                        lawyerTagList.setLawTagList(mLawyerTagList);
                    }

                    showFilter(lawyerTagList);

                    if (cache != null) {
                        // Cached for the error path below, which rebuilds the filter from the last
                        // good tag list.
                        cache.put("questionTagData", lawyerTagList);
                    }
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Rebuilding the filter from the cache also starts an issue request through
                // showFilter.
                onLoadError();

                if (cache != null && cache.getAsObject("questionTagData") != null) {
                    LawyertagList data = (LawyertagList) cache.getAsObject("questionTagData");
                    showFilter(data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in initViews so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every event schedules a delayed run on the main thread, but only type 40 leads to a tag
     * reload.
     */
    public void onEvent(final EventMessage event) {
        // A second's wait before the tags load again, without holding up the screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 40) {
                    loadLawyerTags();
                }
            }
        }, 1000);
    }

}
