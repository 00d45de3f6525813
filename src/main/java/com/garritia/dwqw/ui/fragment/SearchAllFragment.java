/*
 * Runs a combined search for the text in the host activity's search_et field and lists up to three
 * users and up to three issues, each group led by a header row. loadSearchResult sends the query,
 * flattens the response into UserAndPlay rows in resultList and hands them to the base fragment's
 * refresh or load-more completion. When one group has more than three hits and the other is empty,
 * it swaps the activity's fragment_container to a user-only fragment or to
 * SearchMediaAndGroupFragment, both created lazily and kept in fields; tapping the search field
 * swaps to the history fragment. It also sets the static SearchActy.searchVisible flag and reruns
 * the search on type-5 EventBus events.
 */
package com.garritia.dwqw.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.UserAndPlay;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.SearchResultAdapter;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * The list adapter lives in the base class's adapter field, which initViews fills with a
 * SearchResultAdapter.
 */
public class SearchAllFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SearchHistoryFragment historyFragment;
    private SearchUserOnlyFragment userOnlyFragment;
    private SearchMediaAndGroupFragment mediaAndGroupFragment;

    /**
     * Rebuilt from scratch on each successful response: user header and user rows first, then
     * issue header and issue rows.
     */
    List<UserAndPlay> resultList = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        EventBus.getDefault().register(this);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // The adapter receives the search text present when the view is built; each query reads
        // the field again in loadSearchResult.
        adapter = new SearchResultAdapter(getActivity(), ((EditText) getActivity().findViewById(
                R.id.search_et)).getText().toString());
        adapter.setLoading(true);
        setAdapter(this.adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The first search starts as soon as the view exists, so the host activity must already
        // contain search_et.
        loadSearchResult(true);

        // Points the activity's back image and search field at this fragment's onClick, replacing
        // whichever listeners another fragment set.
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override
    protected void requestLoadMore() {
        loadSearchResult(false);
    }

    @Override
    protected void requestRefresh() {
        loadSearchResult(true);
    }

    /**
     * 进入搜索界面
     */
    public SearchHistoryFragment getHistoryFragment() {
        // Created once and reused, so each swap back to history puts the same instance into the
        // container.
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    /**
     * 搜索仅有用户时
     */
    public SearchUserOnlyFragment getUserOnlyFragment() {
        if (userOnlyFragment == null) {
            userOnlyFragment = new SearchUserOnlyFragment();
        }
        return userOnlyFragment;
    }

    /**
     * 搜索结果只有问题时
     */
    public SearchMediaAndGroupFragment getMediaAndGroupFragment() {
        if (mediaAndGroupFragment == null) {
            mediaAndGroupFragment = new SearchMediaAndGroupFragment();
        }
        return mediaAndGroupFragment;
    }

    /**
     * 搜索页点击事件
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // Tapping the search field leaves the results and returns to the history screen.
            case R.id.search_et:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragment_container, getHistoryFragment()).commit();
                }
                break;
            default:
                break;

        }
    }

    private void loadSearchResult(final boolean refresh) {
        Map<String,String> params = new HashMap<>();
        // The query and limitNum "10" go with every request; currentUid is added only for a
        // logged-in user.
        params.put("condition", ((EditText) getActivity().findViewById(
                R.id.search_et)).getText().toString());
        params.put("limitNum", "10");
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("currentUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }

        RequestHelper.postForm(String.format(ApiEndpoints.searchNewQueryUrl),
                params, new ResponseCallback<AbsResponse<UserAndPlay>>() {
                    @Override
                    public void onResponse(AbsResponse<UserAndPlay> response) {
                        if (null != response && response.isSuccess() && null != response.getData()) {
                            // 用户
                            resultList.clear();
                            // Reset before each parse; it becomes true only if this response
                            // triggers a swap to a single-group fragment.
                            SearchActy.searchVisible = false;
                            int moreCount = 0;
                            synchronized (this) {
                                // The user group is capped at three rows, e.g. 5 users give
                                // moreCount 3 and 2 users give 2.
                                if (response.getData().getUserList().size() > 3) {
                                    moreCount =  3;
                                } else {
                                    moreCount = response.getData().getUserList().size();
                                }
                                for (int i = 0; i < moreCount; i ++) {
                                    // Only the first pass adds the type-1 header row, so it sits
                                    // just above the user rows.
                                    if (i == 0) {
                                        if (moreCount > 0) {
                                            UserAndPlay data = new UserAndPlay();
                                            data.setType(1);
                                            // A userTotal above three marks the header as having
                                            // more, e.g. userTotal 7 with 3 rows listed sets
                                            // UserMoreShow true.
                                            if (response.getData().getUserTotal() > 3) {
                                                // With many users and no issue in this response, the
                                                // container switches to the user-only fragment.
                                                if (response.getData().getIssueList().size() == 0
                                                        && moreCount != 0) {
                                                    if (getActivity() != null) {
                                                        SearchActy.searchVisible = true;
                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(
                                                                R.id.fragment_container, getUserOnlyFragment()).commit();
                                                    }
                                                }
                                                data.setUserMoreShow(true);
                                            } else {
                                                data.setUserMoreShow(false);
                                            }
                                            resultList.add(data);
                                        }
                                    }
                                    if (moreCount > 0) {
                                        UserAndPlay data = new UserAndPlay();
                                        // Each shown user becomes one type-3 row after the header.
                                        data.setType(3);
                                        data.setUser(response.getData().getUserList().get(i));
                                        resultList.add(data);
                                    }
                                }
                            }

                            // 问题
                            int moreAvCount = 0;
                            // Issues are capped at three rows the same way, with a type-2 header
                            // and type-4 rows.
                            if (response.getData().getIssueList().size() > 3) {
                                moreAvCount =  3;
                            } else {
                                moreAvCount = response.getData().getIssueList().size();
                            }
                            for (int i = 0; i < moreAvCount; i ++) {
                                if (i == 0) {
                                    if (moreAvCount > 0) {
                                        UserAndPlay data = new UserAndPlay();
                                        if (response.getData().getIssueTotal() > 3) {
                                            // The issue-only switch checks userTotal from the
                                            // server, while the user-only switch above checks the
                                            // size of the returned issue list.
                                            if (response.getData().getUserTotal() == 0
                                                    && moreAvCount != 0) {
                                                if (getActivity() != null) {
                                                    SearchActy.searchVisible = true;
                                                    getActivity().getSupportFragmentManager().beginTransaction().replace(
                                                            R.id.fragment_container, getMediaAndGroupFragment()).commit();
                                                }
                                            }
                                            data.setAVMoreShow(true);
                                        } else {
                                            data.setAVMoreShow(false);
                                        }
                                        data.setType(2);
                                        resultList.add(data);
                                    }
                                }
                                if (moreAvCount > 0) {
                                    UserAndPlay data = new UserAndPlay();
                                    data.setType(4);
                                    data.setIssue(response.getData().getIssueList().get(i));
                                    resultList.add(data);
                                }
                            }

                            // 空数据
                            if (response.getData().getIssueList().size() == 0 && response.getData().getUserList().size() == 0) {
                                    if (getView() != null) {
                                        getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                        getView().findViewById(R.id.empty_result).setVisibility(View.VISIBLE);
                                        ((TextView) getView().findViewById(R.id.empty_result)).setText("搜索无相关内容");
                                    }
                            } else {
                                    if (getView() != null) {
                                        getView().findViewById(R.id.empty_view).setVisibility(View.GONE);
                                        getView().findViewById(R.id.empty_result).setVisibility(View.GONE);
                                    }
                            }

                            // A refresh replaces the list with resultList; for load-more
                            // resultList is emptied first, so onLoadMoreComplete gets no new rows.
                            if (refresh){
                                onRefreshComplete(resultList);
                            } else {
                                resultList.clear();
                                onLoadMoreComplete(resultList);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only reports the error to the base class; the current
                        // rows are kept.
                        onLoadError();
                    }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Registration happens in initViews and removal here, so each view creation registers once
        // and each teardown removes it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events may be posted from any thread, so the check and refresh run on the UI thread; only
     * type 5 reruns the search.
     */
    public void onEvent(final EventMessage event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 5) {
                    requestRefresh();
                }
            }
        });
    }

    public void bindClickListeners() {
        // Both views belong to the activity, not this fragment, so they are looked up through
        // getActivity().
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }
}
