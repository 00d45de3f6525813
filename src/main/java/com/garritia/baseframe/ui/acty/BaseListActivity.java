/*
 * Base for pull-to-refresh list screens with load-more paging. onCreate sets the layout, finds the
 * RecyclerView and SwipeRefreshLayout, attaches a scroll listener and then calls initData, where a
 * subclass calls setAdapter. A pull calls requestRefresh and reaching the end calls loadMoreData;
 * the subclass answers with refreshData, appendData or onLoadError. The page field gates these so
 * only one request runs, and lastRequestTime holds fast answers back by a second.
 */
package com.garritia.baseframe.ui.acty;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garritia.baseframe.R;
import com.garritia.baseframe.ui.LoadMoreScrollListener;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ToastUtils2;

import java.util.List;

/**
 * 下拉刷新加载的Activity基类
 *
 */
public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Assigned in initViews; stays null before onCreate.
	 */
	public RecyclerView recyclerView;//recycleview

	/**
	 * Null until setAdapter; onLoadMore uses it unchecked, so setAdapter must run before the list
	 * can scroll to its end.
	 */
	protected BaseLoadMoreAdapter adapter;//recycleview adapter

	protected int page = 1; // 加载状态：1空闲 0加载更多中 2刷新中

	/**
	 * Stamped when a refresh or load-more starts; appendData and refreshData compare against it.
	 */
	protected long lastRequestTime = 0;//发起网络请求时间

	/**
	 * Only disableLoadMore changes it, and no method sets it back to true.
	 */
	private boolean loadMoreEnabled = true;//加载更多是否可用

	private SwipeRefreshLayout refreshLayout;

	private void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}



	private void initViews() {
		// The layout from getLayoutId must contain recycler_view and swipe_refresh_widget, or
		// these casts and calls fail.
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnScrollListener(new LoadMoreScrollListener(this) {
			@Override
			public void onLoadMore() {
				// Load-more and refresh both require page 1, so only one request runs at a time.
				// appendData, refreshData and onLoadError set page back to 1.
				if (canLoadMore() && page == 1) {
					page = 0;
					lastRequestTime = System.currentTimeMillis();
					// Shows the footer while the next page loads.
					adapter.setShowLoadMore(true);
					loadMoreData();
				}
			}
		});


		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		//下拉刷新回调
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_base));

		// Runs last, so initData can use both views.
		initData();
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();

	}

	@Override
	public void onScrolled(int totalDx, int totalDy) {

	}

	protected abstract void initData();

	protected int getLayoutId() {

		return R.layout.refresh_loadmore_layout;
	}

	public void setAdapter(BaseLoadMoreAdapter adapter) {

		this.adapter = adapter;
		// The adapter's loading flag follows isFooterEnabled, and the layout manager is set before
		// the adapter is attached.
		adapter.setLoading(isFooterEnabled());
		setLayoutManager(createLayoutManager());
		recyclerView.setAdapter(adapter);

	}




	public void appendData(final List<T> items){

		// The wait is a full second, not the remainder: an answer after 300 ms updates at about
		// 1300 ms, one after 1500 ms at once. new Handler() needs a thread with a Looper, normally
		// the main thread.
		int delayTime = 0;
		/*如果时间间隔小于1秒钟，1s后再执行*/
		if(System.currentTimeMillis() - lastRequestTime < 1000){
			delayTime = 1000;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				// items must not be null; an empty list marks the end of the data and shows a
				// no-more-data toast.
				if(items.isEmpty()){//返回集合没有元素
					adapter.setLoadState(false,false);
					ToastUtils2.showToast(BaseListActivity.this, "没有更多数据了");
				} else {
					adapter.addItems(items);
					adapter.setLoadState(true,false);
				}

			}
		}, delayTime);
	}
	
	//刷新数据
	public void refreshData(final List<T> items) {

		// Same one-second rule as appendData.
		int delayTime = 0;
		/**
		 * 距上次请求不足1s时延时1s再更新UI，否则立即更新
		 */
		if(System.currentTimeMillis() - lastRequestTime < 1000){
			delayTime = 1000;
		}

		if (items.size() == 0 && !adapter.isFullSpan()) {}

		new Handler().postDelayed(new Runnable () {  
			@Override  
			public void run() {
				// Returns without reset when a view or the adapter is missing.
				if (null == refreshLayout || null == adapter) return;

				page = 1;
				refreshLayout.setRefreshing(false);//取消刷新动画
				// Clears the adapter's list in place before adding, so the new page replaces the
				// old one.
				adapter.getItems().clear();
				adapter.addItems(items);
				adapter.notifyDataSetChanged();
			}
		},delayTime);
	}

	public void onLoadError(){
		// Back to idle (1), so a later refresh or load-more can run again.
		this.page = 1;
		ToastUtils2.showToast(this, "服务器开小差了,请刷新重试");
		// A showing spinner means a refresh failed, so it is stopped; otherwise a load-more failed
		// and the footer is hidden.
		if (null != getRefreshLayout() && getRefreshLayout().isRefreshing()) {
			getRefreshLayout().setRefreshing(false);
		} else {
			if (adapter != null)
				adapter.setShowLoadMore(false);
		}

		if(null != adapter) {
		}
	}

	/**
	 * Called from onRefresh; the subclass must end with refreshData or onLoadError so page returns
	 * to 1.
	 */
	protected abstract void requestRefresh();

	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(this);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	protected boolean isFooterEnabled() {

		return true;
	}

	/**
	 * 加载更多数据
	 */
	public abstract void loadMoreData();

	/**
	 * Override to add conditions; onLoadMore checks it before each load.
	 */
	protected boolean canLoadMore() {

		return loadMoreEnabled;
	}

	protected void disableLoadMore() {

		loadMoreEnabled = false;
	}

	public SwipeRefreshLayout getRefreshLayout(){
		return refreshLayout;
	}

	@Override
	public void onRefresh() {
		// Starts only when idle and an adapter exists; otherwise the spinner is stopped right away
		// so it does not spin with no request.
		if (page == 1 && null != adapter) {
			page = 2;
			lastRequestTime = System.currentTimeMillis();
			adapter.setShowLoadMore(false);
			adapter.setLoading(true);
			requestRefresh();
		} else if (null != refreshLayout) {
			refreshLayout.setRefreshing(false);
		}
	}


}
