package com.garritia.dwqw.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.NotificationMsg;
import com.garritia.dwqw.bean.NotificationsInfo;
import com.garritia.dwqw.bean.RecordListInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.NotificationAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Notification list. For a logged-in user, the first row of a refresh is a type 0 item carrying
 * the unread count. Server messages are type 1, and a type 2 item is added when the first page is
 * empty.
 */
public class NotificationFragment extends RefreshAndLoadMoreFragment<NotificationMsg> {
    private ArrayList<NotificationMsg> messages;
    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyIcon;
    /**
     * When true, every request adds the filter type=1.
     */
    public boolean typeFilterEnabled = false;

    private ACache cache;

    private int pageNum = 1;

    private long pageTime = 0;

    /**
     * messages is cleared on every call, so each completion hands the base class only the current
     * page, plus the header and placeholder rows on refresh.
     */
    private void loadMessages(final boolean refresh, int unReadMsgCount) {
        messages.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            ++pageNum;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");
        // The page size is fixed at 30 items per request.
        map.put("pageSize", String.valueOf(30));
        if (typeFilterEnabled) {
            map.put("type", String.valueOf(1));
        }
        // "0" stands in as the uId in the URL when nobody is logged in.
        String uId = "0";
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            uId = String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId());
        }
        NotificationMsg item;

        // The header is added before the request so it stays first. It never appears in load-more
        // pages.
        if (AppSessionManager.getInstance().getCurrentUser() != null&&refresh) {
            item = new NotificationMsg();
            item.setType(0);
            item.setUnReadCount(unReadMsgCount);
            messages.add(item);
        }


        RequestHelper.postForm(String.format(ApiEndpoints.messageUrl, uId), map, new ResponseCallback<AbsResponse<NotificationsInfo>>() {
            @Override
            public void onResponse(AbsResponse<NotificationsInfo> respose) {
                if (respose != null && respose.isSuccess() && respose.getData() != null) {
                    pageTime = respose.getData().getPageTime();
                    for (int i = 0; i < respose.getData().getMessageList().size(); i++) {
                        NotificationMsg item = respose.getData().getMessageList().get(i);
                        // Forced to type 1 so server items are told apart from the header (0) and
                        // the placeholder (2).
                        item.setType(1);
                        messages.add(item);
                    }
                    if (refresh) {
                        // The placeholder is added only on refresh with an empty server page. A
                        // logged-in user then sees the header followed by the placeholder.
                        if (respose.getData().getMessageList().size() == 0) {
                            NotificationMsg emptyItem = new NotificationMsg();
                            emptyItem.setType(2);
                            messages.add(emptyItem);
                        }
                        LogUtils.error("11",messages.size()+"");
                        onRefreshComplete(messages);
                        // Only the refreshed first page is cached under "notifyPageData".
                        // initViews reads it back so something shows before the network answers.
                        if (cache != null) {
                            cache.put("notifyPageData", messages);
                        }
                    } else {
                        onLoadMoreComplete(messages);
                    }

                } else {
                    ToastUtils2.showToast(getActivity(), R.string.load_notification_error);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), R.string.load_notification_error);
                //恢复列表的加载更多状态
                onLoadError();
            }
        });
    }

    /**
     * For a logged-in user, the unread count is fetched first and the message request starts only
     * after it returns. A network error still loads messages, with a count of 0.
     */
    private void loadData(final boolean refresh) {

        if (AppSessionManager.getInstance().getCurrentUser()==null){
            loadMessages(refresh,0);
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("lawyerId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            RequestHelper.postForm(String.format(ApiEndpoints.unConnectBillListUrl, AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<RecordListInfo>>() {
                @Override
                public void onResponse(AbsResponse<RecordListInfo> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        int unReadMsgCount= response.getData().getUnReadCount();
                        loadMessages(refresh,unReadMsgCount);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadMessages(refresh,0);
                }
            });
        }
    }


    @Override
    protected void initViews(View v) {
        // Registered here and unregistered in onDestroy; keep the two paired.
        EventBus.getDefault().register(this);
        cache = ACache.get(getContext());
        emptyView = (FrameLayout) v.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // Must exist before the first load, since loadMessages clears it straight away.
        messages = new ArrayList<>();
        adapter = new NotificationAdapter(getActivity());
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //第一次加载时，回显数据
        if (cache != null && cache.getAsObject("notifyPageData") != null) {
            // The cached list is shown at once; the refresh that follows replaces it.
            onRefreshComplete((ArrayList) cache.getAsObject("notifyPageData"));

        }
        requestRefresh();

    }

    /**
     * With withLoadState set, the spinner is shown and loadState is set to 2 before reloading.
     * This happens only when a swipe layout exists; otherwise nothing is loaded.
     */
    public void refreshData(boolean withLoadState) {
        if (withLoadState) {
            if (getSwipeRefreshLayout() != null) {
                loadState = 2;
                getSwipeRefreshLayout().setRefreshing(true);
                requestRefresh();
            }
        } else {
            requestRefresh();
        }
    }

    @Override
    protected void requestLoadMore() {
        loadData(false);
    }

    @Override
    protected void requestRefresh() {
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新事件时重新加载通知列表
     *
     * @param event
     */
    public void onEvent(final EventMessage event) {
        // Events can be delivered off the main thread, and refreshData touches the swipe layout,
        // so the work is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 36, 41 and 42 all trigger the same refresh with the spinner; other codes
                // are ignored.
                if (event.getCode() == 36) {
                    refreshData(true);
                } else if (event.getCode() == 41) {
                    refreshData(true);
                } else if (event.getCode() == 42) {
                    refreshData(true);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.error(isVisibleToUser?"可见":"不可见",isVisibleToUser?"当前fragment 可见":"当前fragment 不可见");
    }
}
