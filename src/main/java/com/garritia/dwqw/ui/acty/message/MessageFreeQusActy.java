/*
 * Shows the current user's free-consultation message threads as a paged list with swipe menus,
 * backed by a per-user disk cache. initData sets up the title bar, the event bus and the
 * empty-state views, then builds the presenter and adapter. It shows any cached list and then
 * requests the first page. loadMessages posts pageNum, pageTime and pageSize. A refresh replaces
 * the list and rewrites the cache, while load-more appends and steps pageNum back after an empty
 * or failed page. Row taps open the group chat, delete taps go to the presenter, and a type 47 bus
 * event forces a refresh.
 */
package com.garritia.dwqw.ui.acty.message;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.message.list.MessageListPresenter;
import com.garritia.dwqw.ui.acty.message.list.MessageListView;
import com.garritia.dwqw.ui.message.adapter.MessageAdapter3;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;
import com.garritia.dwqw.view.swipemenu.SwipeMenuRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class MessageFreeQusActy extends BaseListActivity implements ItemClickListener, MessageListView {
    private SwipeMenuRecyclerView recyclerView5;
    private User user;
    private ACache cache;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private MessageListPresenter presenter;
    private MessageAdapter3 adapter11;
    private ArrayList<MessageModel> messages;
    /**
     * Running total of loaded items. A refresh sends it as pageSize so the reloaded list keeps its
     * length. For example, a refresh of 10 followed by a load-more of 8 gives 18, so the next
     * refresh asks for 18 unless page is 2.
     */
    private int messageCount = 0;
    private int pageSize = 0;
    private int pageNum = 1;
    /**
     * Value the server returned with the last page, echoed back on the next request; each refresh
     * resets it to 0.
     */
    private long pageTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_message_free_qus;
    }

    @Override
    public void onItemClick(View viewClicked, Object item, int position) {
        // The adapter must pass a Map holding the row's "sml" swipe layout and its
        // "messageNewInfo" model; any other item type throws ClassCastException here.
        final Map<String, Object> items = (Map<String, Object>) item;
        final SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) items.get("sml");
        final MessageModel messageNewInfo = (MessageModel) items.get("messageNewInfo");
        switch (viewClicked.getId()) {
            case R.id.sml:
                ((MessageModel)adapter11.getItems().get(position)).setUnReadNum(0);
                adapter11.notifyItemChanged(position);
                Intent intent = new Intent(this, MessageChatGroupActivity.class);
                intent.putExtra("messageNewInfo", messageNewInfo);
                intent.putExtra("from", 3);
                startActivity(intent);
                break;
            case R.id.btDelete:
                // The swipe layout and position go along so the delete outcome can close the right
                // menu and remove the right row.
                presenter.deleteMessage(messageNewInfo, sml, position);
                break;
        }
    }

    /**
     * Must run before initRecyclerView, which uses recyclerView5 fetched here from the base list
     * activity.
     */
    private void initData2() {
        presenter = new MessageListPresenter(this, this);
        cache = ACache.get(this);
        messages = new ArrayList<>();
        recyclerView5 = (SwipeMenuRecyclerView) getRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView5.init();
        recyclerView5.setHasFixedSize(true);
        recyclerView5.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView5.setLayoutManager(new LinearLayoutManager(this));

         adapter11 = new MessageAdapter3(this);
        adapter11.setListener(this);
        adapter11.setLoading(false);
        adapter11.setHasStableIds(true);
        setAdapter(adapter11);
    }

    /**
     * Shows the list saved under "messageFreeQusData" plus the user id by the last successful
     * refresh. With no entry it does nothing, and with an empty entry it also shows the empty
     * state. user must already be set.
     */
    private void loadCachedMessages() {
        if (cache != null && cache.getAsObject("messageFreeQusData" + user.getuId()) != null) {
            // This local list shadows the field and is passed straight to refreshData.
            ArrayList<MessageModel> messages = (ArrayList<MessageModel>) cache.getAsObject("messageFreeQusData" + user.getuId());
            if(messages.size() == 0) {
                emptyText.setText("暂无消息");
                emptyImage.setImageResource(R.drawable.empty_iv_first);
                emptyView.setVisibility(View.VISIBLE);
            }
            refreshData(messages);
        }
    }


    @Override
    public void onMessageDeleted(final SwipeHorizontalMenuLayout sml, MessageModel messageNewInfo, int position) {
        // The adapter is told about the removal, then the item leaves the list, then the rows
        // below are rebound so their positions stay current. Removing position 2 of 5 leaves 4
        // items and rebinds positions 2 and 3. Nothing is rebound when the last row was removed.
        adapter11.notifyItemRemoved(position);
        adapter11.getItems().remove(position);
        if(position != adapter11.getItems().size()) {
            adapter11.notifyItemRangeChanged(position, adapter11.getItems().size() - position);
        }
        sml.closeMenu();
    }

    @Override
    public void onDeleteFailed(String message) {

    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "免费咨询");
        user = AppSessionManager.getInstance().getCurrentUser();
        eventBus.register(this);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        initData2();
        initRecyclerView();
        loadCachedMessages();
        requestRefresh();
        // Locks the slide-back gesture on this screen.
        mSlideBackLayout.lock(true);
    }

    @Override
    public void loadMoreData() {
        loadMessages(false);
    }

    @Override
    protected void requestRefresh() {
        loadMessages(true);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Each call collects its batch in its own list, which is then handed to refreshData,
     * appendData and the cache, so it holds only that call's batch.
     */
    private void loadMessages(final boolean refresh) {
        final ArrayList<MessageModel> messages = new ArrayList<>();
        (EventBus.getDefault()).post((new EventMessage((8))));
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
            // page is inherited from the list base class. Unless it equals 2, a refresh reuses
            // messageCount as pageSize; otherwise both start from 0.
            if(page != 2) {
                pageSize = messageCount;
            }else {
                pageSize = 0;
                messageCount = 0;
            }
        } else {
            // Load-more moves to the next page and sends pageSize 0.
            pageNum++;
            pageSize = 0;
        }
        final Map<String, String> params = new HashMap<>();
        // Needs a logged-in user; a null current user throws here.
        params.put("uId",""+(AppSessionManager.getInstance().getCurrentUser().getuId()));
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime );
        params.put("pageSize",""+pageSize);

        RequestHelper.postForm(String.format(ApiEndpoints.lawyerFreedomMessageUrl, AppSessionManager.getInstance().getCurrentUserId()),
                params, new ResponseCallback<AbsResponse<MessageBase>>() {
                    @Override
                    public void onResponse(AbsResponse<MessageBase> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            // Stores the server's pageTime for the following request.
                            pageTime = response.getData().getPageTime();
                            for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                                MessageModel m = response.getData().getMessageList().get(i);
                                messages.add(m);
                            }

                            if (refresh) {
                                // A refresh sets messageCount to this batch's size, toggles the
                                // empty view, replaces the list and overwrites the cache with the
                                // batch.
                                if(messages.size() == 0) {
                                    messageCount = 0;
                                    emptyText.setText("暂无消息");
                                    emptyImage.setImageResource(R.drawable.empty_iv_first);
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {
                                    messageCount = messages.size();
                                    emptyView.setVisibility(View.GONE);
                                }
                                refreshData(messages);
                                if(cache != null) {
                                    cache.put("messageFreeQusData" + user.getuId(),messages);
                                }
                            } else {
                                // If load-more gets an empty page, pageNum steps back so the next
                                // load-more asks for the same page. For example, page 3 returning
                                // nothing resets pageNum to 2, and the next call requests 3 again.
                                messageCount = messageCount + messages.size();
                                if (messages.size() == 0) {
                                    pageNum--;
                                }
                                appendData(messages);
                            }
                        } else if (response != null) {
                            // A failed response shows the server's description; a null response is
                            // dropped without feedback.
                            ToastUtils2.showToast(MessageFreeQusActy.this, response.getHeader().getDescription());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only load-more steps back, since a refresh already sits at page 1.
                        if (!refresh) {
                            pageNum--;
                        }
                        onLoadError();
                    }
                });
    }

    /**
     * The bus may deliver on a background thread, so work hops to the UI thread, and only event
     * type 47 triggers a refresh.
     */
    public void onEvent(final EventMessage eventMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((eventMessage.getType() == 47)) {
                    loadMessages(true);
                }
            }
        });
    }
}
