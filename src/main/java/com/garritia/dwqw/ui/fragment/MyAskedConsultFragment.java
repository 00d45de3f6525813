/*
 * Pages through the consultation bills the current user has started, through the refresh/load-more
 * base fragment. Both base hooks call loadBills, which opens LoginActy when no user is logged in.
 * Otherwise it posts the pageNum/pageTime cursor with a fixed page size and passes each BillInfo
 * page to onRefreshComplete or onLoadMoreComplete. Failures show a toast and, for load-more, step
 * the page counter back by one.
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
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.BillList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.BillInfoAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MyAskedConsultFragment extends RefreshAndLoadMoreFragment<BillInfo> {

    private RecyclerView recyclerView;
    private BillInfoAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    protected void initViews(View view) {

        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new BillInfoAdapter(getContext(), false, this);
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        requestRefresh();
    }

    /**
     * Paging cursor kept across calls: pageNum is one-based, and pageTime holds the last cursor
     * returned by the server, with 0 for a fresh start.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    /**
     * Public, unlike the loaders in the other list fragments; isRefresh true restarts from page 1,
     * false asks for the next page.
     */
    public void loadBills(final boolean isRefresh)
    {
        // The redirect happens before the counters change, so the cursor is left exactly as it
        // was.
        if(AppSessionManager.getInstance().getCurrentUser() == null) {
            openActivity(LoginActy.class);
            return;
        }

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
        // Each request asks for at most 15 bills.
        params.put("pageSize", String.valueOf(15));

        // Only the mode is captured, not the page number, so a rollback lowers whatever pageNum
        // holds when the callback runs.
        final boolean refresh = isRefresh;
        RequestHelper.postForm(String.format(ApiEndpoints.billListByIdUrl,
                String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), params, new ResponseCallback<AbsResponse<BillList>>() {
            public void handleResponse(AbsResponse<BillList> response)
            {
                if(response != null && response.isSuccess() && response.getData() != null)
                {
                    // The cursor from this reply is kept for the next load-more.
                    pageTime = response.getData().getPageTime();

                    // The empty-state view only reacts to refresh results; load-more pages leave
                    // it as it is.
                    if (refresh) {
                        if (response.getData().getBillList().size() == 0) {
                            emptyText.setText("您还没有发起过咨询");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        onRefreshComplete(response.getData().getBillList());
                    }
                    else
                        onLoadMoreComplete(response.getData().getBillList());
                }
                else {
                    // Example: a load-more raised pageNum from 2 to 3; an unsuccessful reply sets
                    // it back to 2 so the next attempt asks for page 3 again.
                    if (!refresh)
                        pageNum -= 1;
                    ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error does the same one-step rollback for load-more and shows the same
                // toast.
                if (!refresh)
                    pageNum -= 1;
                ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
            }

            @Override
            public void onResponse(AbsResponse<BillList> response) {
                handleResponse(response);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_to_one_consult;
    }

    @Override
    protected void requestLoadMore() {
        loadBills(false);
    }

    @Override
    protected void requestRefresh() {
        loadBills(true);
    }
}
