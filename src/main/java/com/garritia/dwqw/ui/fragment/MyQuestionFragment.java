/*
 * Shows the logged-in user's own questions as a paged list, with an empty-state panel and a button
 * for publishing a new question. requestRefresh and requestLoadMore call loadIssues, which posts
 * uId, pageNum and pageTime. loadIssues then sends the returned issue list to onRefreshComplete or
 * onLoadMoreComplete and stores the response's pageTime for the next page. The publish button
 * opens PublishQuestionActy with request code 1231. When that activity returns RESULT_OK,
 * onActivityResult reloads from page 1. Unsuccessful responses and network errors both show the
 * same toast.
 */
package com.garritia.dwqw.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.adapter.QuestionAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的提问.
 */
public class MyQuestionFragment extends RefreshAndLoadMoreFragment<Issue> {

    private RecyclerView recyclerView;
    private ArrayList<IssueList> issues = new ArrayList<>();
    private QuestionAdapter questionAdapter;
    private TextView questionButton;
    private LinearLayout emptyView;

    /**
     * Set to 1 on refresh and incremented before each load-more request.
     */
    private int pageNum = 1;

    /**
     * Cursor sent with each request: 0 on refresh, then the pageTime of the last successful
     * response.
     */
    private long pageTime = 0;

    /**
     * Same paging scheme as the other lists: refresh resets pageNum to 1 and pageTime to 0, and
     * load-more advances pageNum first. Without a logged-in user no request is sent, because the
     * user id is read from getCurrentUser().
     */
    private void loadIssues(final boolean refresh) {
        // Returning here happens before the paging fields change, so a load-more attempt while
        // logged out does not advance pageNum.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            return;
        }
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            ++pageNum;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");

        // The user id appears twice, once in the formatted URL and once as the uId form field.
        RequestHelper.postForm(String.format(ApiEndpoints.issueListByIdUrl, String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), map, new ResponseCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    pageTime = response.getData().getPageTime();
                    // On refresh the list is handed on before the empty check. The panel is shown
                    // only when this first page has zero issues.
                    if (refresh) {
                        onRefreshComplete(response.getData().getIssueList());
                        if (response.getData().getIssueList().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        onLoadMoreComplete(response.getData().getIssueList());
                    }
                } else {
                    ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
            }
        });
    }

    @Override
    protected void initViews(View v) {
        // Views are found through getView() rather than the v parameter, so the fragment's root
        // view must already exist when initViews runs.
        emptyView=(LinearLayout)getView().findViewById(R.id.empty_view_for_question);
        questionButton = (TextView) getView().findViewById(R.id.question_btn);
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A logged-out user is sent to LoginActy. Otherwise the publish screen opens with
                // code 1231, the value that onActivityResult checks.
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                     openActivity(LoginActy.class);
                } else {
                    startActivityForResult(new Intent(getActivity(), PublishQuestionActy.class), 1231);
                }
            }
        });
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        questionAdapter = new QuestionAdapter(getContext(), 2);
        questionAdapter.setLoading(false);
        setAdapter(questionAdapter);
        recyclerView.setAdapter(questionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loads the first page once the list and adapter are in place.
        requestRefresh();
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

    /**
     * Only the pair RESULT_OK and request code 1231 triggers a reload. Any other result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK && requestCode == 1231) {
            loadIssues(true);
        }
    }
}
