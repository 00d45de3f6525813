/*
 * Shows a paged list of issues filtered by a law tag and a sort order, with the filter bar and the
 * first page restored from cache at start. initData reads the "from" mode and the parent tag from
 * the intent. It then shows cached data and calls loadTags, whose callback builds the tag list
 * with one entry marked selected. That callback passes the list to setupFilter, which wires the
 * filter listeners and requests the first page. Every filter change, refresh or load-more goes
 * through loadIssues. loadIssues shares pageNum and pageTime with its own callback and reads the
 * tag and sort fields that the listeners set.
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
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FilterData;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.issue.adapter.LawyerIssueAdapter;
import com.garritia.dwqw.view.QuestionFilterView;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentLawyerActivity extends BaseListActivity {

    private LawyerIssueAdapter issueAdapter;
    private QuestionFilterView filterView;
    private LawyertagList tagList;
    /**
     * This is the cursor the server returns with each page. It is sent back on the next request
     * and reset to 0 on refresh.
     */
    private long pageTime = 0;
    private int pageNum = 1;
    /**
     * This is true only until the first successful tag load. While it is set, the tag callback
     * selects the synthetic "全部" entry and writes the parent name into the category label.
     */
    private boolean firstLoad;
    /**
     * This is the intent extra that picks the mode. With 0 the full tag list is requested and the
     * type tag drives the issue query. With any other value the children of parentTagId are
     * requested and categoryId drives the query.
     */
    private int from;

    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private String categoryName = "";
    /**
     * 0 means no child category is chosen, so loadIssues sends parentTagId instead of childTagId.
     */
    private int categoryId = 0;
    private String sortType = "3";
    private FastScrollManger layoutManager;
    int firstVisiblePosition;
    private TextView categoryView;
    private ACache cache;//缓存
    private ArrayList<IssueList> issueLists;
    /**
     * A listener sets this when the filter changes. The next issue callback scrolls to the top and
     * clears it.
     */
    private boolean scrollToTop = false;
    private ImageView toppingImage;
    private TextView sortView;
    private String actionUrl = "";
    private int parentTagId = 0;
    private String parentTagName = "";
    private int typeTagId = 0;
    private String typeTagName = "";

    /**
     * Refresh resets to page 1 with pageTime 0. Load-more advances pageNum before the request and
     * steps it back if the request fails. For example, after page 3 a load-more asks for 4, and a
     * failure returns pageNum to 3. Results are gathered into a new local list, not the field of
     * the same name.
     */
    private void loadIssues(final boolean refresh) {
        final ArrayList<IssueList> issueLists = new ArrayList<>();
        // 更新数据
        if (refresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum += 1;
        }
        Map<String, String> params = new HashMap<>();
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        }
        // With from 0, no type chosen sends parentTagId. The "全部" type sends its id as
        // parentTagId, and any other type sends its id as childTagId. In the other mode categoryId
        // decides between parentTagId and childTagId.
        if (from == 0) {
            if (!TextUtils.isEmpty(typeTagName)) {
                if (typeTagName.equals("全部")) {
                    params.put("parentTagId", "" + typeTagId);
                }else {
                    params.put("childTagId", "" + typeTagId);
                }
            }else {
                params.put("parentTagId", "" + parentTagId);
            }
        }else {
            if (categoryId == 0) {
                params.put("parentTagId", "" + parentTagId);
            }else {
                params.put("childTagId", "" + categoryId);
            }
        }
        params.put("sortType", sortType);
        params.put("pageTime", pageTime + "");
        params.put("pageNum", String.valueOf(pageNum));
        // 调用问题列表接口
        RequestHelper.postForm(ApiEndpoints.issueListForExpertUrl, params, new ResponseCallback<AbsResponse<IssueList>>() {
            public void handleResponse(AbsResponse<IssueList> response) {
                // A null, failed or empty-data response changes nothing on screen, only rolls back
                // a load-more, and does not call onLoadError.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The new cursor is stored before the page is shown, so the next load-more
                    // continues from this response.
                    pageTime = response.getData().getPageTime();
                    for (int i = 0; i < response.getData().getIssueList().size(); i++) {
                        IssueList answer = new IssueList();
                        answer.setIssue(response.getData().getIssueList().get(i));
                        answer.setType123(1);
                        issueLists.add(answer);
                    }
                    // Only a refresh can show the empty view or hide it, and only a refresh
                    // replaces the cache. An empty load-more simply appends nothing.
                    if (refresh) {
                        if (issueLists.size() == 0) {
                            emptyText.setText("暂无符合条件的内容");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        refreshData(issueLists);
                        if (cache != null) {
                            cache.put("contentAllLawyerData", issueLists);
                        }
                    } else {
                        appendData(issueLists);
                    }
                } else if (!refresh) {
                    pageNum--;
                }
                // This runs even when the response failed, so a filter change still returns the
                // list to the top.
                if (scrollToTop) {
                    recyclerView.scrollToPosition(0);
                    scrollToTop = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // This mirrors the rollback in handleResponse, so pageNum only stays advanced when
                // a page has arrived.
                if (!refresh) {
                    pageNum -= 1;
                }
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                handleResponse(response);
            }
        });
    }

    /**
     * Shows the last cached first page and tag list before any network reply. Only the filter data
     * and focus are set here. Listeners and the issue request come later through setupFilter once
     * loadTags answers.
     */
    private void loadCache() {
        cache = ACache.get(this);
        if (cache != null && (ArrayList<IssueList>) cache.getAsObject("contentAllLawyerData") != null) {
            ArrayList<IssueList> list = (ArrayList<IssueList>) cache.getAsObject("contentAllLawyerData");
            refreshData(list);
        }
        if (cache != null && (LawyertagList) cache.getAsObject("contentAllLawyerTagData") != null) {
            LawyertagList lawyertagList = (LawyertagList) cache.getAsObject("contentAllLawyerTagData");
            filterView.setFilterData(new FilterData(lawyertagList));
            filterView.setFocusable(true);
            filterView.setFocusableInTouchMode(true);
            filterView.requestFocus();
            filterView.requestFocusFromTouch();
        }
    }

    /**
     * Mode 0 asks for all tags with needAll=1. The other mode asks for the children of
     * parentTagId, so it depends on initData having parsed that id first.
     */
    private void loadTags() {
        Map<String, String> params = new HashMap<>();
        String url;
        if (from == 0) {
            params.put("needAll", "1");
             url = ApiEndpoints.lawTagShowAllListUrl;
        }else {
            params.put("parentId", "" + parentTagId);
             url = ApiEndpoints.lawTagShowListUrl;
        }
        RequestHelper.postForm(url, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            public void handleResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getLawTagList() != null) {
                    // Each reply builds a fresh list and rebuilds the selection state from the
                    // current parentTagId and categoryId.
                    tagList = new LawyertagList();
                    ArrayList<LawyerTag> lawyerTags = new ArrayList<>();
                    if (parentTagId > 0) {
                        // In child mode a synthetic "全部" tag with id 0 is put first. The returned
                        // tag whose id equals categoryId is marked selected and supplies
                        // parentTagName. With categoryId 0, as on first load, the synthetic tag is
                        // selected and the name is cleared.
                        if (from == 1) {
                            LawyerTag allTag = new LawyerTag();
                            allTag.setTagName("全部");
                            allTag.setTagId(0);
                            if (firstLoad) {
                                allTag.setIsSelect(true);
                                parentTagName = "";
                            }
                            lawyerTags.add(allTag);
                            for (int i = 0; i < response.getData().getLawTagList().size(); i++) {
                                if (response.getData().getLawTagList().get(i).getTagId() == categoryId) {
                                    parentTagName = response.getData().getLawTagList().get(i).getTagName();
                                    response.getData().getLawTagList().get(i).setIsSelect(true);
                                }
                                lawyerTags.add(response.getData().getLawTagList().get(i));
                            }
                            if (categoryId == 0) {
                                parentTagName = "";
                                lawyerTags.get(0).setIsSelect(true);
                            }
                        } else {
                            // In mode 0 with a known parent, the returned tag matching parentTagId
                            // is marked selected and names the category.
                            for (int i = 0; i < response.getData().getLawTagList().size(); i++) {
                                if (response.getData().getLawTagList().get(i).getTagId() == parentTagId) {
                                    parentTagName = response.getData().getLawTagList().get(i).getTagName();
                                    response.getData().getLawTagList().get(i).setIsSelect(true);
                                }
                                lawyerTags.add(response.getData().getLawTagList().get(i));
                            }
                        }
                    }else {
                        // With no parent id (0 or less), the first returned tag becomes the
                        // selection. Its id and name are taken as parentTagId and parentTagName
                        // for later requests. An empty list leaves both unchanged.
                        for (int i = 0; i < response.getData().getLawTagList().size(); i++) {
                            if (i == 0) {
                                response.getData().getLawTagList().get(0).setIsSelect(true);
                                parentTagName = response.getData().getLawTagList().get(0).getTagName();
                                parentTagId = response.getData().getLawTagList().get(0).getTagId();
                            }
                            lawyerTags.add(response.getData().getLawTagList().get(i));
                        }
                    }
                    if (firstLoad) {
                        categoryView.setText(parentTagName);
                    }
                    firstLoad = false;
                    // An empty server list leaves tagList without a tag list, but setupFilter is
                    // still called and still triggers the first issue load.
                    if (response.getData().getLawTagList().size() > 0) {
                        tagList.setLawTagList(lawyerTags);
                    }
                    setupFilter(tagList);
                    if (cache != null) {
                        cache.put("contentAllLawyerTagData", tagList);
                    }
                } else {
                    // Both failure paths fall back to the cached tags. setupFilter then requests
                    // issues even though the tag request failed. With no cached tags, no issue
                    // request is made.
                    onLoadError();
                    if (cache != null && cache.getAsObject("contentAllLawyerTagData") != null) {
                        setupFilter((LawyertagList) cache.getAsObject("contentAllLawyerTagData"));
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
                if (cache != null && (LawyertagList) cache.getAsObject("contentAllLawyerTagData") != null) {
                    LawyertagList lawyertagList = (LawyertagList) cache.getAsObject("contentAllLawyerTagData");
                    setupFilter(lawyertagList);
                }
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                handleResponse(response);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_content_user;
    }

    /**
     * Installing the filter always ends with loadIssues(true), so each tag load or fallback also
     * reloads page 1.
     */
    public void setupFilter(LawyertagList list) {
        filterView.setFilterData(new FilterData(list));
        filterView.setOnFilterClickListener(new QuestionFilterView.FilterClickListener() {
            @Override
            public void onFilterSelected(int type) {
                // The sub-tab index passed depends only on the mode, not on the tab type clicked.
                if (from == 0) {
                    filterView.selectSubTab(type, 0);
                }else {
                    filterView.selectSubTab(type, 1);
                }
            }
        });
        filterView.setOnItemCategoryClickListener(new QuestionFilterView.CategoryClickListener() {
            @Override
            public void onCategorySelected(LawyerTag category) {
                // The synthetic "全部" tag clears the name, and its id 0 makes loadIssues fall back
                // to parentTagId.
                if (category.getTagName().equals("全部")) {
                    categoryName = "";
                }else {
                    categoryName = category.getTagName();
                }
                categoryId = category.getTagId();
                loadIssues(true);
                // This is set after the request is issued. The asynchronous callback reads it when
                // the response arrives.
                scrollToTop = true;
            }
        });
        filterView.setOnItemTypeClickListener(new QuestionFilterView.TypeClickListener() {
            @Override
            public void onTypeSelected(LawyerTag category) {
                // Type choices only affect the query in mode 0. In the other mode loadIssues
                // ignores typeTagName and typeTagId.
                typeTagName = category.getTagName();
                typeTagId = category.getTagId();
                loadIssues(true);
                scrollToTop = true;
            }
        });
        filterView.setOnItemSortClickListener(new QuestionFilterView.SortClickListener() {
            @Override
            public void onSortSelected(int sort) {
                sortType = String.valueOf(sort);
                loadIssues(true);
                scrollToTop = true;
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
        // parentTagId is taken from the actionUrl query only when the URL contains that key.
        // Otherwise it stays 0, and loadTags adopts the first returned tag.
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
            actionUrl = getIntent().getStringExtra("actionUrl");
            Uri mUri = Uri.parse(actionUrl);
            mUri.getHost();
            mUri.getPath();
            if (actionUrl.contains("parentTagId")) {
                parentTagId = Integer.parseInt(mUri.getQueryParameter("parentTagId"));
                parentTagName = mUri.getQueryParameter("parentTagName");
            }
        }
        if (from == 1) {
            initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.search_icon, getResources().getString(R.string.advisory_list));
        }else {
            initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.search_icon, getResources().getString(R.string.all_advisory));
        }
        // This must be set before loadTags so that the first reply sets the category label and the
        // default selection.
        firstLoad = true;
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        filterView = (QuestionFilterView) findViewById(R.id.filter_view);
        issueLists = new ArrayList<>();
        categoryView = (TextView) filterView.findViewById(R.id.tv_category);
        sortView = (TextView) filterView.findViewById(R.id.tv_sort);
        toppingImage = (ImageView) findViewById(R.id.toppingImg);
        toppingImage.setOnClickListener(this);
        sortType = "3";
        sortView.setText("");

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        layoutManager = new FastScrollManger(this);
        issueAdapter = new LawyerIssueAdapter(this);
        issueAdapter.setLoading(false);
        setAdapter(issueAdapter);
        recyclerView.setAdapter(issueAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // The cache is read before loadTags so that cached content is visible while the tag
        // request is in flight. loadCache also creates the cache that both callbacks write to.
        loadCache();

        loadTags();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                assert recyclerView != null;
                // The button's visibility changes only when the adapter holds more than 12 items.
                // With 12 or fewer it keeps whatever state it had. Past that, it shows once the
                // first visible position exceeds 12.
                if (issueAdapter.getItems().size() > 12) {
                    if (firstVisiblePosition > 12) {
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        toppingImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        // This goes through the same pageNum increment and rollback as any other load-more.
        loadIssues(false);
    }

    @Override
    protected void requestRefresh() {
        loadIssues(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivity();
                break;

            case R.id.tb_right:
                startActivity(SearchActy.class);
                break;

            case R.id.toppingImg:
                // The button hides immediately, and the scroll listener shows it again only if the
                // list is still past position 12.
                recyclerView.smoothScrollToPosition(0);
                toppingImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the first-load flag so that a tag reply arriving after destroy does not
        // write the category label.
        firstLoad = false;
    }
}
