/*
 * Lists the questions the current user has answered, one page per request, using the
 * refresh/load-more base fragment. Both base hooks go through loadIssues, which keeps a
 * pageNum/pageTime cursor across calls and passes each page to onRefreshComplete or
 * onLoadMoreComplete. refreshList lets other code start a reload, optionally showing the swipe
 * spinner first. A failed or unsuccessful reply shows a toast and, for load-more, moves the page
 * counter back.
 */
package com.garritia.dwqw.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.QuestionAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAnswerFragment extends RefreshAndLoadMoreFragment<Issue> {

    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    private ArrayList<IssueList> issueLists = new ArrayList<IssueList>();

    @Override
    protected void initViews(View view)
    {
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new QuestionAdapter(getContext(), 1);
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        requestRefresh();
    }

    /**
     * With set true, the refresh runs only when a swipe layout exists; it sets loadState to 2 and
     * shows the spinner first. With set false, it refreshes without touching either.
     */
    public void refreshList(boolean set)
    {
        if(set) {
            if(getSwipeRefreshLayout() != null) {
                loadState = 2;
                getSwipeRefreshLayout().setRefreshing(true);

                requestRefresh();
            }
        }
        else {
            requestRefresh();
        }
    }

    /**
     * Paging cursor shared by successive requests: pageNum is one-based, and pageTime comes from
     * the last successful reply, with 0 for a fresh start.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    /**
     * 加载用户回答过的提问列表
     */
    private void loadIssues(boolean isRefresh)
    {
        // A refresh restarts from page 1 with an empty cursor; a load-more asks for the next page
        // number.
        if(isRefresh)
        {
            pageNum = 1;
            pageTime = 0;
        }
        else
            pageNum += 1;
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);

        // Both values are captured so the callback acts on this request's mode and page, even if a
        // later call has changed pageNum by the time it runs.
        final boolean refresh = isRefresh;
        final int requestedPage = pageNum;
        RequestHelper.postForm(String.format(ApiEndpoints.issueAnswerListUrl,
                String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), params, new ResponseCallback<AbsResponse<IssueList>>() {
            public void handleResponse(AbsResponse<IssueList> response)
            {
                if(response != null && response.isSuccess() && response.getData() != null)
                {
                    // Saved so the next load-more sends the server's cursor from this reply.
                    pageTime = response.getData().getPageTime();

                    // The empty-state view is only changed on refresh; load-more pages never show
                    // or hide it.
                    if (refresh) {
                        if (response.getData().getIssueList().size() == 0) {
                            emptyText.setText("您还没有回答过提问");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        onRefreshComplete(response.getData().getIssueList());
                    }
                    else
                        onLoadMoreComplete(response.getData().getIssueList());
                }
                else {
                    // Roll back only if no later call has moved the counter. Example: a load-more
                    // raised pageNum to 3 and fails while it is still 3, so it returns to 2. If a
                    // refresh has reset it to 1 in the meantime, the check fails and 1 is kept.
                    if (!refresh && pageNum == requestedPage)
                        pageNum = requestedPage - 1;
                    ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport errors use the same guarded rollback and the same toast as an
                // unsuccessful reply.
                if (!refresh && pageNum == requestedPage)
                    pageNum = requestedPage - 1;
                ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
            }

            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                handleResponse(response);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_question_or_answer;
    }

    @Override
    protected void requestLoadMore() {
        loadIssues(false);
    }

    @Override
    protected void requestRefresh() {
        loadIssues(true);
    }
}
