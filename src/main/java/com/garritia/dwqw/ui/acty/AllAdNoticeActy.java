/*
 * Shows a paged list of live previews for the session user, using BaseListActivity with an
 * AdNoticeAdapter. A refresh asks for page 1 with pageTime 0 and replaces the list, while a
 * load-more asks for the next page and appends to it. Each request sends back the pageTime the
 * server returned last time, and a failed load-more rolls pageNum back. An event of type 24 on the
 * event bus starts a new refresh.
 */
package com.garritia.dwqw.ui.acty;

import android.view.View;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.AdNoticeList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.AdNoticeAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class AllAdNoticeActy extends BaseListActivity<AdNotice> implements View.OnClickListener {
    /**
     * pageNum is the last page requested; pageTime is the server's paging value from the last
     * successful response, reset to 0 on refresh.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    /**
     * 加载直播预告列表
     *
     * @param isRefresh 是否刷新
     */
    private void loadNotices(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            // Incremented before the request. For example, after a refresh of page 1, a load-more
            // asks for page 2; if it fails, pageNum drops back to 1, so the next load-more asks
            // for page 2 again.
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        // Without a session user the list URL is built with uid 0.
        long uid = 0;
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            uid = AppSessionManager.getInstance().getCurrentUser().getuId();
        }
        RequestHelper.postForm(String.format(ApiEndpoints.prevueListUrl, uid), params,
                new ResponseCallback<AbsResponse<AdNoticeList>>() {
                    @Override
                    public void onResponse(AbsResponse<AdNoticeList> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            pageTime = response.getData().getPageTime();
                            if (isRefresh) {
                                refreshData(response.getData().getPrevueList());
                            } else {
                                appendData(response.getData().getPrevueList());
                            }
                        } else {
                            if (!isRefresh) {
                                pageNum--;
                            }
                            onLoadError();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (!isRefresh) {
                            pageNum--;
                        }
                        onLoadError();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_review_layout;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "直播预告");
        eventBus.register(this);
        setAdapter(new AdNoticeAdapter(this));
        startRefresh();
    }

    @Override
    public void loadMoreData() {
        loadNotices(false);
    }

    @Override
    protected void requestRefresh() {
        loadNotices(true);
    }

    /**
     * Shows the refresh spinner and loads page 1, but only if the layout provides a refresh view.
     */
    public void startRefresh() {
        if (getRefreshLayout() != null) {
            page = 2;
            getRefreshLayout().setRefreshing(true);
            requestRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_left) {
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Moves the type check and the refresh onto the UI thread, so the list is updated there.
     */
    public void onEvent(final EventMessage txMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (txMsg.getType() == 24) {
                    AllAdNoticeActy.this.requestRefresh();
                }
            }
        });
    }
}
