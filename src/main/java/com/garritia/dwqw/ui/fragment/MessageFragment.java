package com.garritia.dwqw.ui.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.ui.fragment.BaseFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.ChatPagerAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;

/**
 * 消息聊天
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 聊天的类型
     */
    private int tabType = 1;

    /**
     * Chooses the first page: 0 opens page 0 with tabType 1, and any other value opens page 1 with
     * tabType 2. It is read only once, in initViewPager, so it must be set before the views are
     * built.
     */
    public int startTab = 0;

    public NotificationManager notificationManager;

    private ViewPager viewPager;
    private ImageView deleteIcon;
    private ChatPagerAdapter pagerAdapter;
    /**
     * Set in onDestroy so that events delivered after destruction are ignored.
     */
    private boolean destroyed = false;
    /**
     * 通知消息中未读消息数
     */
    private int pendingCount = 0;

    /**
     * 当前未读消息的条数
     */
    private int unreadMsgCount = 0;

    private boolean mbInitedView = false;

    /**
     * The ViewPager page last selected by the user; onDestroy and the type 8 event branch on it.
     */
    private int selectedPage = 0;

    @Override
    protected void initViews(View view)
    {
        // Registered here and unregistered in onDestroy; onEvent receives EventMessage posts only
        // between the two.
        eventBus.register(this);
        initNotificationManager();

        initTabs(view);

        // Read before initViewPager, which passes this count to updateUnreadCount.
        unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();

        initViewPager(view);
        updateNotificationUnreadLabel(0);

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frag_msg;
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager(View view)
    {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        updateNotificationUnreadLabel(0);
        updateUnreadCount(unreadMsgCount);

        pagerAdapter = new ChatPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageSelected(int position)
            {
                selectedPage = position;
                LogUtils.info("onPageSelected", "tabIndex==" + selectedPage);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (selectedPage == 0) {
                            showChatTab();
                        } else {
                            showContactTab();
                        }
                    }
                });

                // Page 0 is cast to NotificationFragment and refreshed each time it is selected,
                // so the adapter must keep a NotificationFragment at position 0 or the cast throws
                // ClassCastException.
                if (pagerAdapter != null && (pagerAdapter.getItem(position) != null)) {
                    if (position == 0)
                    {
                        LogUtils.error("123451", "22");
                        ((NotificationFragment)pagerAdapter.getItem(position)).refreshData(false);
                    }
                }
            }
        });

        // tabType, the tab display and the current page are set together so that all three agree
        // on the starting page.
        if (startTab == 0) {
            this.tabType = 1;
            showChatTab();
            viewPager.setCurrentItem(0);
        } else {
            this.tabType = 2;
            showContactTab();
            viewPager.setCurrentItem(1);
        }
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initTabs(View view)
    {

    }

    private void showChatTab() {}

    private void showContactTab() {}

    public void clearNotifications()
    {
        notificationManager.cancelAll();
    }

    /**
     * 刷新未读的通知数量
     */
    private void updateNotificationUnreadLabel(int num)
    {

    }

    /**
     * 刷新未读的数量
     */
    private void updateUnreadCount(int unreadMsgCount)
    {

    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        // Clicks are dropped while ClickUtils reports a blocked request. Without a logged-in user
        // every click, including left_image, opens LoginActy instead.
        if(ClickUtils.isRequestBlocked(getActivity())) {
            return;
        }

        if(AppSessionManager.getInstance().getCurrentUser() == null)
        {
            openActivity(LoginActy.class);
            return;
        }
        switch (v.getId())
        {
            case R.id.left_image:
                getActivity().finish();
                break;
            case R.id.ll_1:
                // Records the chosen tab (0 or 1) in MainActy.pendingTab, the same index used for
                // the pager.
                MainActy.pendingTab = 0;
                deleteIcon.setImageResource(R.drawable.delete_video_icon);
                deleteIcon.setVisibility(View.VISIBLE);
                this.tabType = 1;
                showChatTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_2:
                MainActy.pendingTab = 1;
                deleteIcon.setVisibility(View.GONE);

                this.tabType = 2;
                showContactTab();
                viewPager.setCurrentItem(1);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // cancelAll removes every notification this app has posted, not only chat ones.
        clearNotifications();

        // If page 0 was showing, the stored notification count is reset to 0; otherwise it keeps
        // pendingCount, which changes only through type 8 events while page 1 is selected.
        if(selectedPage == 0) {
            AppSessionManager.getInstance().setNewNotificationCount(0);
        }
        else {
            AppSessionManager.getInstance().setNewNotificationCount(pendingCount);
        }
        eventBus.unregister(this);
    }

    public void onEvent(EventMessage event)
    {
        if(!destroyed) {
            // Once the fragment is detached there is no activity to run on, so the event is
            // dropped.
            if(getActivity() == null) return;

            // Type 8 updates the notification count and type 1 reads the chat unread count again;
            // all other types are ignored.
            if(event.getType() == 8) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While page 0 is showing, the new notification count is not cached in
                        // pendingCount.
                        if(selectedPage == 1) {
                            pendingCount = AppSessionManager.getInstance().getNewNotificationCount();
                            updateNotificationUnreadLabel(AppSessionManager.getInstance().getNewNotificationCount().intValue());
                        }

                    }
                });

            }
            else if(event.getType() == 1) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
                        updateUnreadCount(unreadMsgCount);
                    }
                });
            }
        }
    }
}
