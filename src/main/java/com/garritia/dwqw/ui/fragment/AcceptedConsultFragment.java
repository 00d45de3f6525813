/*
 * Lists the consultations the current lawyer has accepted, page by page, in a pull-to-refresh list
 * that loads more pages on demand. Both refresh and load-more go through loadBills, which tracks a
 * page number and a server-supplied pageTime cursor and posts them with the user id. The returned
 * bills go to the base class through onRefreshComplete or onLoadMoreComplete. A failed load-more
 * rolls the page number back so the next attempt asks for the same page. An empty first page shows
 * the empty view.
 */
package com.garritia.dwqw.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.BillList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.BillInfoAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:已服务的咨询
 */
public class AcceptedConsultFragment extends RefreshAndLoadMoreFragment<BillInfo> {
    /**
     * Page number sent with each request; it starts at 1 and goes back to 1 on every refresh.
     */
    private int pageNum = 1;
    /**
     * Cursor the server returns with each page and that is sent back on the next request; reset to
     * 0 on refresh.
     */
    private long pageTime = 0;
    private BillInfoAdapter billAdapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_to_one_consult;
    }

    @Override
    protected void initViews(View view) {
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        billAdapter = new BillInfoAdapter(getContext(), true, AcceptedConsultFragment.this);
        billAdapter.setLoading(false);
        setAdapter(billAdapter);
        recyclerView.setAdapter(billAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fetches the first page as soon as the views are built.
        requestRefresh();
    }

    /**
     * With showIndicator true, the spinner is shown and a refresh is requested only if the swipe
     * layout exists; if it does not, nothing is loaded. With false, the refresh starts without
     * touching the spinner.
     */
    public void refresh(boolean showIndicator) {
        if (showIndicator) {
            if (getSwipeRefreshLayout() != null) {
                loadState = 2;
                getSwipeRefreshLayout().setRefreshing(true);
                requestRefresh();
            }
        } else {
            requestRefresh();
        }
    }

    /**
     * Example: after a refresh pageNum is 1, and two load-mores send 2 and then 3. If the request
     * for 3 fails, pageNum drops back to 2, so the next load-more asks for 3 again. Page size is
     * fixed at 15.
     */
    public void loadBills(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        // Requires a current user; its id goes both into the form fields and into the URL through
        // the format string.
        params.put("lawyerId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        params.put("pageSize", String.valueOf(15));
        String url = String.format(ApiEndpoints.billListUrl, String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        RequestHelper.postForm(url, params, new ResponseCallback<AbsResponse<BillList>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isRefresh) {
                    pageNum--;
                }
                ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
            }

            @Override
            public void onResponse(AbsResponse<BillList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The cursor is saved before branching, so the next load-more continues from
                    // this page whether this call was a refresh or a load-more.
                    pageTime = response.getData().getPageTime();
                    if (isRefresh) {
                        // Only a refresh decides whether the empty view shows; an empty load-more
                        // page is simply handed to onLoadMoreComplete.
                        if (response.getData().getBillList().size() == 0) {
                            emptyText.setText("您还没有接受过咨询");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        onRefreshComplete(response.getData().getBillList());
                    } else {
                        onLoadMoreComplete(response.getData().getBillList());
                    }

                } else {
                    // Same rollback as in onError, here for a response that arrived but reports
                    // failure or carries no data.
                    if (!isRefresh) {
                        pageNum--;
                    }
                    ToastUtils2.showToast(getActivity(), "加载列表失败，请稍后重试！");
                }

            }
        });
    }

    @Override
    protected void requestRefresh() {
        loadBills(true);
    }

    @Override
    protected void requestLoadMore() {
        loadBills(false);
    }
}
