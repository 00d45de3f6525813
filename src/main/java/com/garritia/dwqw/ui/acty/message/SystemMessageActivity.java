/*
 * Lists system notifications, showing the newest page first and prepending older pages when the
 * user pulls to refresh. onCreate sets up the views, the bus and the adapter, shows the list
 * cached under "systemMessageData" and then requests page 1. Every response is staged in
 * pendingNotifications and then copied into notifications, the list given to the adapter. A page-1
 * response replaces the list and rewrites the cache, while an older page is prepended and handed
 * to a weakly referenced Handler that redraws and scrolls. Any bus event reloads page 1.
 */
package com.garritia.dwqw.ui.acty.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.NotificationMsg;
import com.garritia.dwqw.bean.NotificationsInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.message.adapter.NotificationAdapter;
import com.garritia.dwqw.view.pulltorefresh.WrapContentLinearLayoutManager;
import com.garritia.dwqw.view.pulltorefresh.animator.ChatItemAnimator;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SystemMessageActivity extends InputValidationActivity {

    private LinearLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ACache cache;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Handed to the adapter in initAdapter, and the code here changes it only in place.
     */
    public ArrayList<NotificationMsg> notifications = new ArrayList<NotificationMsg>();
    /**
     * Staging list for the current response; it is cleared at the start of each load and on each
     * pull.
     */
    public ArrayList<NotificationMsg> pendingNotifications = new ArrayList<NotificationMsg>();
    private NotificationAdapter adapter;


    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Page 1 is the newest; each pull moves one page older.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    private static final int HISTORY_LOADED = 0x111;

    private SystemMessageHandler handler;
    /**
     * Number of items just prepended, which the handler uses as the scroll target.
     */
    public int previousCount;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_system_message);
        initViews();
        eventBus.register(this);
        initAdapter();
        loadCachedMessages();
        // Created before the first load, because a response for an older page posts to it.
        handler = new SystemMessageHandler(this);
        loadMessages(pageNum);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull asks for the next older page.
                if (pendingNotifications != null) {
                    pendingNotifications.clear();
                }
                pageNum++;
                loadMessages(pageNum);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tb_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the list, detaches the adapter and drops queued handler messages so none reach a
        // destroyed activity.
        notifications.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        eventBus.unregister(this);
    }

    private void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.bar);
        backButton = (ImageView) findViewById(R.id.tb_left);
        titleText = (TextView) findViewById(R.id.tb_tv);
        titleText.setText(getResources().getString(R.string.system_msg));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        cache = ACache.get(SystemMessageActivity.this);
        backButton.setOnClickListener(this);
        // mImmersionBar comes from the base class; this sets dark status-bar text and lays the
        // title bar out under the status bar.
        mImmersionBar.statusBarDarkFont(true).init();
        ImmersionBar.setTitleBar(this, titleBar);
    }


    /**
     * Static with a weak reference so a queued message does not keep the activity alive; once the
     * activity is collected, messages are ignored.
     */
    static class SystemMessageHandler extends Handler {
        WeakReference<SystemMessageActivity> activityRef;

        SystemMessageHandler(SystemMessageActivity activity) {
            activityRef = new WeakReference<SystemMessageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SystemMessageActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case HISTORY_LOADED:
                    activity.adapter.notifyDataSetChanged();
                    // Scrolls to the last prepended item, which sits just above the earlier top.
                    // For example, 20 older items give position 19; the message is sent only when
                    // at least one item was prepended.
                    activity.recyclerView.smoothScrollToPosition(activity.previousCount - 1);
                    break;
            }
        }
    }

    private void initAdapter() {
        adapter = new NotificationAdapter(this, notifications);
        layoutManager = new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, but the callback reads the field to choose between replace
     * and prepend, so callers set the field first.
     */
    private void loadMessages(int pageNum) {
        pendingNotifications.clear();

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" +pageTime);


       // 未登录时 uId 为 0
        String uId = AppSessionManager.getInstance().getCurrentUser() != null ? String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()) : "0";

        RequestHelper.postForm(String.format(ApiEndpoints.messageUrl, uId), params,
                new ResponseCallback<AbsResponse<NotificationsInfo>>() {
                    @Override
                    public void onResponse(AbsResponse<NotificationsInfo> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            pageTime = response.getData().getPageTime();
                            for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                                NotificationMsg m = response.getData().getMessageList().get(i);
                                // Every item is tagged with type 1 before it reaches the adapter.
                                m.setType(1);
                                pendingNotifications.add(m);
                            }
                            // A page-1 response replaces the whole list, shows or hides the empty
                            // view and scrolls to the newest item at the end.
                            if (SystemMessageActivity.this.pageNum == 1) {
                                if(pendingNotifications.size() == 0) {
                                    emptyText.setText("您还没有咨询");
                                    emptyImage.setImageResource(R.drawable.empty_iv_first);
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                notifications.clear();
                                notifications.addAll(pendingNotifications);

                                if(adapter.getItemCount() > 0) {
                                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                }
                                adapter.notifyDataSetChanged();

                                // Written only when a user is logged in, under a single key that
                                // is not per user.
                                if(cache != null && AppSessionManager.getInstance().getCurrentUser() != null) {
                                    cache.put("systemMessageData", notifications);
                                }

                            } else {
                                previousCount = pendingNotifications.size();
                                if (pendingNotifications.size() == 0) {
                                    // An empty older page steps pageNum back, so the next pull
                                    // asks for the same page again.
                                    SystemMessageActivity.this.pageNum--;
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    // Puts the older batch in front of the current items. For
                                    // example, 10 older plus 20 current gives 30, with the older
                                    // ones first.
                                    pendingNotifications.addAll(notifications);
                                    notifications.clear();
                                    notifications.addAll(pendingNotifications);
                                    refreshLayout.setRefreshing(false);
                                    handler.sendEmptyMessage(HISTORY_LOADED);
                                }

                            }

                        }else {
                            // On a failed response the page steps back unless it is already 1, the
                            // spinner stops and an error toast appears.
                            if (SystemMessageActivity.this.pageNum > 1) {
                                SystemMessageActivity.this.pageNum--;
                            }
                            refreshLayout.setRefreshing(false);
                            ToastUtils2.showToast(SystemMessageActivity.this, R.string.load_notification_error);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error the page also steps back, the spinner stops and the
                        // exception message is shown.
                        if (SystemMessageActivity.this.pageNum > 1) {
                            SystemMessageActivity.this.pageNum--;
                        }
                        refreshLayout.setRefreshing(false);
                        ToastUtils2.showToast(SystemMessageActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Must run after initAdapter, since it notifies the adapter; a missing or empty cache entry
     * shows the empty state.
     */
    private void loadCachedMessages() {
        if (cache != null && cache.getAsObject("systemMessageData") != null) {
            ArrayList<NotificationMsg> notifications = (ArrayList<NotificationMsg>) cache.getAsObject("systemMessageData");
            if(notifications.size() == 0) {
                emptyText.setText("您还没有消息");
                emptyImage.setImageResource(R.drawable.empty_iv_first);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Adds into the adapter's list rather than replacing the reference the adapter holds.
            this.notifications.addAll(notifications);
            if(adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
        }else {
            emptyText.setText("您还没有消息");
            emptyImage.setImageResource(R.drawable.empty_iv_first);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Any EventMessage, whatever its type, resets to page 1 and reloads on the UI thread.
     */
    public void onEvent(final EventMessage event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadMessages(1);
            }
        });
    }
}
