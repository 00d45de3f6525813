/*
 * Drives a RecyclerView inside a SwipeRefreshLayout with pull-to-refresh and scroll-triggered
 * load-more. The loadState field keeps the two kinds of request from overlapping: each starts only
 * when the state is idle. The subclass answers requestRefresh or requestLoadMore by calling
 * onRefreshComplete, onLoadMoreComplete or onLoadError. setAdapter must be called before the user
 * can scroll or pull.
 */
package com.garritia.baseframe.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.garritia.baseframe.R;
import com.garritia.baseframe.ui.LoadMoreScrollListener;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ToastUtils2;

import java.util.List;

public abstract class RefreshAndLoadMoreFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    // 0: loading more, 1: idle, 2: refreshing
    protected int loadState = 1;
    protected BaseLoadMoreAdapter adapter;
    protected long lastRefreshTime = 0;
    /**
     * When true, scroll-triggered load-more is skipped; stopRefreshing sets it, and so does any
     * refresh result of fewer than three items.
     */
    protected boolean noMoreData = false;

    protected abstract void requestLoadMore();

    protected abstract void requestRefresh();

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_loadmore_layout;
    }

    protected void markNoMoreData() {
        noMoreData = true;
    }

    protected void markHasMoreData() {
        noMoreData = false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void onLoadError() {
        // stopRefreshing resets loadState to 1 only when the refresh layout exists; without the
        // layout, the state stays 0.
        loadState = 0;
        stopRefreshing();
        ToastUtils2.showToast(getActivity(), "服务器出小差了,请刷新重试");

        // stopRefreshing has just cleared the spinner, so when the layout exists this first branch
        // is normally skipped and the load-more footer is hidden instead.
        if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
            getSwipeRefreshLayout().setRefreshing(false);
        } else if (adapter != null) {
            adapter.setShowLoadMore(false);
        }
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            markNoMoreData();
            loadState = 1;
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound before super.onActivityCreated, so the subclass's initViews, which is
        // called from there, already finds recyclerView and swipeRefreshLayout set.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(getBaseActy()) {
            @Override
            public void onLoadMore() {
                // Lets only one load-more start while the list is idle and stops paging after the
                // last page; adapter must already be set.
                if (loadState == 1 && !noMoreData) {
                    loadState = 0;
                    lastRefreshTime = System.currentTimeMillis();
                    adapter.setShowLoadMore(true);
                    requestLoadMore();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Replaces the scheme set two lines up, so the spinner shows app_base.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_base));
        super.onActivityCreated(savedInstanceState);
    }

    public void setAdapter(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        // A pull that arrives while a load-more is running is refused, and the spinner is hidden
        // at once.
        if (loadState == 1) {
            loadState = 2;
            lastRefreshTime = System.currentTimeMillis();
            adapter.setShowLoadMore(false);
            adapter.setLoading(true);
            requestRefresh();
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onLoadMoreComplete(final List<T> items) {
        int delayTime = 0;
        // A request that returned in under a second has its result held for a full second, not
        // just the remainder: a reply after 300 ms is shown at about 1300 ms. new Handler() uses
        // the calling thread's Looper, so this must be called on a thread that has one.
        long interval = System.currentTimeMillis() - lastRefreshTime;
        if (interval < 1000) {
            delayTime = 1000;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadState = 1;
                // A null or empty result ends paging for the adapter, but noMoreData itself is not
                // set here.
                if (items == null || items.isEmpty()) {
                    adapter.setLoadState(false, false);
                    ToastUtils2.showToast(getActivity(), "没有更多数据了");
                } else {
                    adapter.addItems(items);
                    adapter.setLoadState(true, false);
                }
                adapter.notifyDataSetChanged();
            }
        }, delayTime);
    }

    public void onRefreshComplete(final List<T> items) {
        int delayTime = 0;
        long interval = System.currentTimeMillis() - lastRefreshTime;
        if (interval < 1000) {
            delayTime = 1000;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null && adapter != null) {
                    loadState = 1;
                    swipeRefreshLayout.setRefreshing(false);
                    // Fewer than three items counts as the last page: 2 items mark no more data, 3
                    // items mark more.
                    if (items == null || items.size() == 0 || items.size() == 1 || items.size() == 2) {
                        markNoMoreData();
                    } else {
                        markHasMoreData();
                    }
                    // A refresh replaces the whole list, clearing the old items before adding the
                    // new ones.
                    adapter.getItems().clear();
                    if (items != null) {
                        adapter.addItems(items);
                    }
                    adapter.notifyDataSetChanged();
                    if (items == null || items.size() == 0) {
                        if (adapter != null && !adapter.isFullSpan()) {
                        }
                    }
                }
            }
        }, delayTime);
    }
}
