/*
 * Shows a paged list of official issues fetched from the server, on top of BaseListActivity.
 * initData sets the title and adapter and triggers the first refresh; requestRefresh and
 * loadMoreData both go through loadIssues. Paging state lives in pageNum and pageTime: pageTime is
 * taken from each successful response and sent with the next request, and a refresh resets both. A
 * successful refresh replaces the shown data and a load-more appends to it.
 */
package com.garritia.dwqw.ui.acty;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.OfficialQuestionAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 官方话题
 */
public class QuestionOfficalActy extends BaseListActivity<Issue> {
    /**
     * 1-based index of the page most recently requested.
     */
    private int pageNum = 1;
    /**
     * Value the server returned with the last successful page, sent back with the next request; 0
     * before any page and after a refresh.
     */
    private long pageTime = 0;
    private ArrayList<Issue> issueList = new ArrayList<Issue>();
    private OfficialQuestionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_offical_question;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "官方话题");
        adapter = new OfficialQuestionAdapter(this);
        setAdapter(adapter);
        requestRefresh();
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // The title bar's back button closes the list with RESULT_OK.
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            default:
                break;
        }
    }

    /**
     * A refresh resets to page 1 and pageTime 0. A load-more advances pageNum before sending, and
     * rolls it back if the request fails.
     */
    private void loadIssues(final boolean refresh) {
        issueList.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        // Every request sends the current user id and a fixed page size of 15; for example, the
        // second load-more after a refresh sends pageNum 3 with the pageTime from the previous
        // response.
        Map<String, String>params = new HashMap<String,String>();
        params.put("userId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        params.put("pageSize", "15");
        RequestHelper.postForm(ApiEndpoints.officialIssueListUrl, params, new ResponseCallback<AbsResponse<IssueList>>() {
            // On error a message is shown and the list stays as it was.
            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) {
                    pageNum--;
                }
                onLoadError();
            }

            public void handleResponse(AbsResponse<IssueList> response) {
                // Only a non-null, successful response with data updates pageTime and the list;
                // anything else leaves both untouched.
                if (null != response && response.isSuccess() && null != response.getData()) {
                    pageTime = response.getData().getPageTime();
                    issueList = response.getData().getIssueList();
                    // The refresh flag captured from the call decides whether the page replaces or
                    // extends the shown list.
                    if (refresh) {
                        refreshData(issueList);
                    } else {
                        appendData(issueList);
                    }
                }
            }

            @Override
            public void onResponse(AbsResponse<IssueList> o) {
                handleResponse(o);
            }
        });
    }

}
