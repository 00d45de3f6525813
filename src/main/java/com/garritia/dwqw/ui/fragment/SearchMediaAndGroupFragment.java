/*
 * Shows paged issue search results for the text in the hosting activity's search box, and uses
 * that box and the back image to swap fragments in the activity's container. initViews builds the
 * adapter, hooks the key and click listeners and starts the first load. The base class's refresh
 * and load-more callbacks both lead into loadData, which posts a form request and turns each
 * returned issue into a list row. pageNum and pageTime persist between calls as the paging cursor
 * and are reset together on refresh. The all-results and history fragments are created once and
 * reused on every navigation.
 */
package com.garritia.dwqw.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.UserAndPlay;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.adapter.SearchResultAdapter;
import com.garritia.dwqw.utils.SearchHistory;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果之Issue
 */
public class SearchMediaAndGroupFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {
    /**
     * Reused buffer for the rows of one response; it is cleared at the start of each success
     * callback, so it holds only the latest page, never the whole list.
     */
    private List<UserAndPlay> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Page counter sent to the server; refresh puts it back to 1 and each load-more adds one
     * before the request is sent, so it advances even if that request then fails.
     */
    private int pageNum = 1;
    /**
     * Cursor taken from the last successful response; 0 marks a fresh search, and that is what
     * lets the header row be added.
     */
    private long pageTime = 0;
    private SearchAllFragment searchAllFragment;
    private SearchHistoryFragment searchHistoryFragment;

    /**
     * Builds the query from the search text, the paging state and the current user id, then hands
     * the rows to the base class through onRefreshComplete or onLoadMoreComplete, chosen by
     * refresh.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        // The text is read from the activity's EditText each time a request is built, so a
        // load-more uses whatever is in the box at that moment.
        map.put("condition", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");
        map.put("pageSize", "10");
        map.put("currentUid", AppSessionManager.getInstance().getCurrentUserId() + "");
        RequestHelper.postForm(String.format(ApiEndpoints.searchNewQueryPagingUrl), map, new ResponseCallback<AbsResponse<UserAndPlay>>() {
            public void onSuccess(AbsResponse<UserAndPlay> response) {
                items.clear();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    for (int i = 0; i < response.getData().getIssueList().size(); i++) {
                        // A type 2 header row is added before the first issue only while pageTime
                        // is still 0. After a refresh returning 3 issues the rows are header,
                        // issue, issue, issue (4 rows); a later load-more returning 2 issues gives
                        // just 2 issue rows.
                        if (i == 0 && pageTime == 0 && response.getData().getIssueList().size() > 0) {
                            UserAndPlay userAndPlay = new UserAndPlay();
                            userAndPlay.setType(2);
                            userAndPlay.setAVMoreShow(false);

                            items.add(userAndPlay);
                        }

                        if (response.getData().getIssueList().size() > 0) {
                            // Each returned issue becomes one type 4 row that wraps it.
                            UserAndPlay userAndPlay1 = new UserAndPlay();
                            userAndPlay1.setType(4);
                            userAndPlay1.setIssue(response.getData().getIssueList().get(i));
                            items.add(userAndPlay1);
                        }
                    }
                    // Stored after the loop, so the header check above still sees the cursor from
                    // before this page.
                    pageTime = response.getData().getPageTime();
                    if (refresh) {
                        onRefreshComplete(items);
                    } else {
                        onLoadMoreComplete(items);
                    }
                } else {
                    // A null response, a failed status or null data all end here, the same way as
                    // a transport error.
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<UserAndPlay> response) {
                onSuccess(response);
            }
        });
    }


    @Override protected void initViews(View view) {
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // The adapter gets the current search text when it is created; setAdapter registers it
        // with the base class before it is attached to the RecyclerView.
        adapter = new SearchResultAdapter(getActivity(), ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        adapter.setLoading(true);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listeners go on the activity's views, not this fragment's, and setOnKeyListener
        // replaces any earlier listener, so the fragment that ran initViews last owns the box.
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press saves history once. Enter
                // does not reload this list; it hides the keyboard, stores the text under
                // "search_history" and switches to the all-results fragment.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    SearchHistory.saveHistory(getActivity(), "search_history", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
                    if (getActivity()!= null) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchAllFragment()).commit();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
        // The first load starts only after the adapter is attached and marked as loading.
        loadData(true);
        bindClickListeners();
    }

    @Override protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override protected void requestLoadMore() {
        loadData(false);
    }

    @Override protected void requestRefresh() {
        loadData(true);
    }

    public void bindClickListeners() {
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    /**
     * Creates the fragment on first use and caches it, so every navigation to it reuses one
     * instance.
     */
    public SearchAllFragment getSearchAllFragment() {
        if (searchAllFragment == null) {
            searchAllFragment = new SearchAllFragment();
        }

        return searchAllFragment;
    }

    public SearchHistoryFragment getSearchHistoryFragment() {
        if (searchHistoryFragment == null) {
            searchHistoryFragment = new SearchHistoryFragment();
        }

        return searchHistoryFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    //标记为真时直接结束活动，否则回到综合搜索页
                    if (SearchActy.searchVisible) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchAllFragment()).commit();
                    }
                }
                break;
            // Tapping the search box swaps in the history fragment.
            case R.id.search_et:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchHistoryFragment()).commit();
                }
                break;
        }
    }

}
