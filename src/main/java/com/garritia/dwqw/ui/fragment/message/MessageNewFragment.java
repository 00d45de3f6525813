/*
 * Shows the current user's message conversations in a pull-to-refresh, paged list whose rows carry
 * swipe menus, unread badges and a draggable badge bubble. When the view is set up, it first shows
 * the list cached under "messageData" plus the user id, then asks the server for the first page.
 * loadMessages serves both refresh and load-more, keeps the paging state in pageNum, pageTime and
 * lastItemIndex, and writes each refreshed page back to that cache. Row taps arrive in onItemClick
 * and are routed by the tapped view and the row's group type to a chat screen or to a mark-read,
 * favorite or delete request, and each request updates its row only on a successful reply. Several
 * requests post EventMessage 8 or 49 on the default EventBus, events 46 or 5 received in onEvent
 * trigger a delayed refresh, and the host must be a MainActy attached before initViews runs.
 */
package com.garritia.dwqw.ui.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemLongClickListener;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.message.MessageFreeQusActy;
import com.garritia.dwqw.ui.acty.message.SystemMessageActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.ui.message.adapter.MessageListAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.DividerItemDecoration2;
import com.garritia.dwqw.view.dragbubble.DragBubbleView;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;
import com.garritia.dwqw.view.swipemenu.SwipeMenuRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its title-bar views and as the item click and long-click
 * listener given to the adapter, so every row action and badge drag comes back through this
 * fragment.
 */
public class MessageNewFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener,ItemClickListener,ItemLongClickListener {
    private MessageListAdapter messageAdapter;
    /**
     * Working list for each load. It is cleared at the start of every request and again before the
     * reply's rows are copied in, and the same object is then passed to the base class and, after
     * a refresh, to the cache.
     */
    private ArrayList<MessageModel> messageList;
    private SwipeMenuRecyclerView recyclerView21;
    private FastScrollManger layoutManager;

    /**
     * Page number sent to the server. A refresh resets it to 1, each load-more adds one, and a
     * load-more that returns no rows steps it back.
     */
    private int pageNum = 1;
    /**
     * Paging cursor returned by the server with each page and sent back with the next request; a
     * refresh resets it to 0.
     */
    private long pageTime = 0;
    int loadedCount = 0;
    /**
     * Counts the rows loaded so far. After a refresh it is the index of the last row (20 rows give
     * 19), and each load-more adds that page's row count.
     */
    private int lastItemIndex = 0;
    private int pageSize = 0;

    private ImageView backToTopButton;

    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView rightIcon;
    private com.gyf.barlibrary.ImmersionBar immersionBar;
    private ImageView avatarImage;

    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private DragBubbleView dragBubbleView;
    /**
     * Host activity, set in onAttach only when the host is a MainActy; initTitleBar reads its
     * immersion bar.
     */
    private MainActy mainActivity;
    /**
     * Snapshot of the session user, read again before each refresh; while it is null the requests
     * send uId "0".
     */
    private User currentUser;
    /**
     * Per-context cache that holds the last refreshed list under "messageData" plus the current
     * user id.
     */
    private ACache cache;


    /**
     * URL chosen by the most recent loadMessages call.
     */
    private String requestUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_message_new;
    }

    @Override
    protected void initViews(View view) {
        // Paired with the unregister in onDestroy; without this registration onEvent would receive
        // no refresh events.
        eventBus.register(this);
        cache = ACache.get(getContext());
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        backToTopButton = (ImageView) view.findViewById(R.id.toppingImg);
        // Order matters: initTitleBar dereferences mainActivity, and prepareViews assigns
        // recyclerView21 and the drag bubble that initRecyclerView then uses.
        initTitleBar(view);
        prepareViews();
        loadCurrentUser();
        initRecyclerView();
        // Shows the last saved list at once, so the screen is not blank while the network refresh
        // started by autoRefresh is in flight. The key must match the one written in loadMessages.
        if (null != cache && cache.getAsObject("messageData" + AppSessionManager.getInstance().getCurrentUserId()) != null){
            ArrayList<MessageModel> messageModels = (ArrayList<MessageModel>) cache.getAsObject("messageData" + AppSessionManager.getInstance().getCurrentUserId());
            // An empty cached list still goes to onRefreshComplete, but the empty view is made
            // visible first.
            if (messageModels.size() == 0 ) {
                emptyText.setText("暂无消息");
                emptyImage.setImageResource(R.drawable.empty_iv_first);
                emptyView.setVisibility(View.VISIBLE);
            }
            onRefreshComplete(messageModels);
        }
        autoRefresh();

        recyclerView21.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * 标记为已读
     */
    private void markAsRead(final int position) {
        // Sends a delete request to the unread endpoint for the current user id, with uId in the
        // form. Only a successful reply zeroes the badge at the position captured when the row was
        // tapped and posts event 8.
        Map<String, String> map = new HashMap<>();
        if (currentUser != null){
            map.put("uId", String.valueOf(currentUser.getuId()));
        }else {
            map.put("uId", "0");
        }

        RequestHelper.deleteForm(String.format(ApiEndpoints.messageUnreadUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    de.greenrobot.event.EventBus.getDefault().post(new EventMessage(8));
                    messageAdapter.getItems().get(position).setUnReadNum(0);
                    messageAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request leaves the row as it was.
            }
        });
    }

    //标记为已读
    private void markMessageRead(final MessageModel model, final int position) {
        // Reads the user from the session, not from currentUser. With no user, no request is sent
        // and nothing changes.
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uId", user.getuId() + "");
            RequestHelper.getWithParams(String.format(ApiEndpoints.updateFreeCommonAllUnreadUrl), map, new ResponseCallback<AbsResponse<Object>>() {

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess()) {
                        if(response.getData()!=null) {
                            // Lowers the stored unread total by this row's count before the row is
                            // zeroed: 12 stored and 5 on the row leave 7. If the row holds the
                            // same object as model, zeroing it first would subtract 0.
                            int natMsgNum = AppSessionManager.getInstance().getMsgNum(getActivity()) - model.getUnReadNum();
                            AppSessionManager.getInstance().saveMsgNum(getActivity(),natMsgNum);
                            messageAdapter.getItems().get(position).setUnReadNum(0);
                            // Rebinds the whole list, then posts event 49 on the default bus.
                            messageAdapter.notifyDataSetChanged();
                            de.greenrobot.event.EventBus.getDefault().post(new EventMessage(49));
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }

            });
        }
    }

    /**
     * 加载消息
     */
    private void loadMessages(final boolean refresh) {
        // Event 8 is posted at the start of every load, refresh or load-more, before any reply
        // arrives.
        de.greenrobot.event.EventBus.getDefault().post(new EventMessage(8));
        // A refresh goes back to the first page with pageNum 1 and pageTime 0; pageSize and
        // lastItemIndex are reset depending on the base class's loadState.
        if (refresh) {
            messageList.clear();
            if (loadState != 2) {
                if (pageSize < 15) {
                    pageSize = 0;
                } else {
                    pageSize = lastItemIndex;
                }
            } else {
                pageSize = 0;
                lastItemIndex = 0;
            }
            pageNum = 1;
            pageTime = 0;
        } else {
            // Load-more asks for the next page number and keeps the pageTime from the previous
            // reply.
            messageList.clear();
            pageNum += 1;
            pageSize = 0;
        }

        // uId falls back to "0" when no user is signed in.
        HashMap<String, String> map = new HashMap<>();
        if (currentUser != null){
            map.put("uId", String.valueOf(currentUser.getuId()));
        }else {
            map.put("uId","0");
        }
        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");
        map.put("pageSize", pageSize + "");

        // Checked users are served by a different list endpoint. Without a user, commonMessageUrl is
        // formatted with id 0.
        if (currentUser != null) {
            if (currentUser.isChecked()) {
                requestUrl = String.format(ApiEndpoints.lawyerCommonMessageUrl, currentUser.getuId());
            } else {
                requestUrl = String.format(ApiEndpoints.commonMessageUrl, currentUser.getuId());
            }
        } else {
            requestUrl = String.format(ApiEndpoints.commonMessageUrl, 0);
        }

        RequestHelper.postForm(requestUrl, map, new ResponseCallback<AbsResponse<MessageBase>>() {
            @Override
            public void onResponse(AbsResponse<MessageBase> response) {
                // A reply counts only when it is non-null, successful and carries data; anything
                // else takes the error path below.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    messageList.clear();
                    // Kept for the next request, so a later load-more continues from where this
                    // page ended.
                    pageTime = response.getData().getPageTime();
                    for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                        MessageModel messageModel = response.getData().getMessageList().get(i);
                        messageList.add(messageModel);
                    }
                    // A refresh replaces the shown list and toggles the empty view; a load-more
                    // hands its rows to onLoadMoreComplete.
                    if (refresh) {
                        if (messageList.size() == 0) {
                           lastItemIndex = 0;
                            emptyText.setText("暂无消息");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            lastItemIndex = messageList.size()-1;
                            emptyView.setVisibility(View.GONE);
                        }
                        // The cache is written only after a successful refresh, so it holds a
                        // first page and never a later one.
                        onRefreshComplete(messageList);
                        //加载成功保存数据
                        if (null != cache){
                            cache.put("messageData" + AppSessionManager.getInstance().getCurrentUserId(), messageList);
                        }
                    } else {
                        // For example, 19 after a first page of 20 becomes 34 after a 15-row page.
                        lastItemIndex += messageList.size();
                        if (messageList.size()==0){
                            // An empty page undoes the increment, so the next load-more asks for
                            // the same page again: an empty page 3 puts pageNum back to 2, and the
                            // next load-more requests 3.
                            pageNum = pageNum-1;
                        }
                        onLoadMoreComplete(messageList);
                    }
                } else {
                    // Shows a toast, then stops the spinner and tells the base class that the load
                    // failed.
                    ToastUtils2.showToast(getActivity(), R.string.load_notification_error);
                    dismissProgress();
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure ends the spinner and reports through the base class. A
                // non-success reply does the same after its own toast.
                dismissProgress();
                onLoadError();
            }
        });
    }

    private void initTitleBar(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.action_icon_bar_rl);
        titleText = (TextView) view.findViewById(R.id.tb_tv);
        rightIcon = (ImageView) view.findViewById(R.id.tb_right);
        avatarImage = (ImageView) view.findViewById(R.id.user_avatar);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.index_message));
        // Fails if onAttach did not store a MainActy host, because mainActivity would still be
        // null here.
        immersionBar = mainActivity.getImmersionBar();
        // Pads the title bar for the status bar, then turns on dark status-bar icons;
        // onHiddenChanged applies the dark font again.
        com.gyf.barlibrary.ImmersionBar.setTitleBar(getActivity(), titleBar);
        immersionBar.statusBarDarkFont(true).init();
        // All three views route to onClick, which has cases only for the search icon and the
        // avatar, so a tap on the bar itself does nothing.
        titleBar.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

    }

    /**
     * Skips the work if the avatar view was never found. A signed-in user gets the sized thumbnail
     * with gender and verification status; otherwise the not-logged-in placeholder is shown.
     */
    private void refreshAvatar() {
        if (avatarImage != null) {
            User user = AppSessionManager.getInstance().getCurrentUser();
            if (user != null) {
                AppHelper.loadImageSized(getActivity(), avatarImage, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            } else {
                GlideImageLoader.loadAvatarResource(getActivity(), avatarImage, R.drawable.no_login_head);
            }
        }
    }

    private void loadCurrentUser() {
        // Other methods read this field, so a login change is picked up only when a refresh calls
        // this again.
        currentUser = AppSessionManager.getInstance().getCurrentUser();
    }

    private void initRecyclerView() {
        // Each call starts a new list, which the load callbacks fill.
        messageList = new ArrayList<>();
        // Uses the view already assigned in prepareViews, so prepareViews must run first or this
        // call fails.
        recyclerView21.init();
        recyclerView21.setHasFixedSize(true);
        // The adapter is created once and reused if this method runs again.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(getActivity());
        }
        recyclerView21 = (SwipeMenuRecyclerView) getRecyclerView();
        // Both listeners are this fragment: taps go to onItemClick and badge touches go to
        // onItemLongClick.
        messageAdapter.setListener(this);
        messageAdapter.setTouchListener(this);
        messageAdapter.setLoading(false);
        messageAdapter.setHasStableIds(true);
        // Registers the adapter with the base class for refresh and load-more completion, and also
        // sets it on the view directly.
        setAdapter(messageAdapter);
        recyclerView21.setAdapter(messageAdapter);
        recyclerView21.addItemDecoration(new DividerItemDecoration2(getActivity()));
        layoutManager = new FastScrollManger(getActivity());
        recyclerView21.setLayoutManager(layoutManager);
        // When the bubble is dropped, the view it returns is clicked, so a drop runs that view's
        // own click handling.
        dragBubbleView.setOnFinishListener(new DragBubbleView.DropListener() {
            @Override
            public void onTagDrop(String tag, View tagView) {
                tagView.performClick();
            }
        });

        backToTopButton.setOnClickListener(this);
    }

    private void prepareViews() {
        loadedCount = 0;
        recyclerView21 = (SwipeMenuRecyclerView) getRecyclerView();
        // Attaches the drag bubble overlay to the host activity; onItemLongClick feeds it the
        // badge touches.
        dragBubbleView = DragBubbleView.attachTo(getActivity());
    }

    /**
     * Runs after a conversation is deleted. It sends the group id, user and lawyer ids and group
     * type to the unread-update endpoint, posts event 8 only on a successful reply with data, and
     * ignores network errors.
     */
    public void leaveGroup(int groupId, int groupType,int usrUid,int excutorUid) {
        HashMap<String, String> map = new HashMap<>();
        if (currentUser != null) {
            map.put("uId", String.valueOf(currentUser.getuId()));
        } else {
            map.put("uId", "0");
        }
        map.put("groupId", groupId + "");
        map.put("userUid", usrUid + "");
        map.put("lawyerUid", excutorUid + "");
        map.put("groupType", groupType + "");
        RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    de.greenrobot.event.EventBus.getDefault().post(new EventMessage(8));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * Looks up the bill order for this payer and expert before chatting. Status -1 opens the
     * unpaid screen with the order and the expert id; any other status opens the chat with the
     * row's model and from 0.
     */
    public void startChat(final long payerId, final long expertId, final MessageModel model) {
        Map<String, String> map=new HashMap<>();
        map.put("payerId", String.valueOf(payerId));
        map.put("expertId", String.valueOf(expertId));
        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, map, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if((response != null) && (response.isSuccess()) && (response.getData() != null)){
                    BillOrderInfo billOrderInfo = response.getData();
                    if(billOrderInfo!=null){
                        if(billOrderInfo.getStatus()==-1){
                            Intent intent = new Intent(getActivity(), UnPaidActy.class);
                            intent.putExtra("billOrderInfo", billOrderInfo);
                            intent.putExtra("expertId", expertId);
                            getActivity().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                            intent.putExtra("messageNewInfo", model);
                            intent.putExtra("from",0);
                            getActivity().startActivity(intent);
                        }
                    }else{
                            Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                            intent.putExtra("messageNewInfo",model);
                            intent.putExtra("from",0);
                            getActivity().startActivity(intent);
                    }
                } else {
                    // An unsuccessful or empty reply only shows a toast, and a network error does
                    // nothing.
                    ToastUtils2.showToast(getActivity(), "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }

        });
    }

    @Override
    public void onItemClick(View v, Object obj, final int position) {
        // The adapter passes a map with the row's swipe layout under "sml" and its model under
        // "messageNewInfo"; the group-type checks below dereference that model.
        Map<String,Object>map = (Map<String, Object>) obj;
        final SwipeHorizontalMenuLayout swipeMenuLayout=(SwipeHorizontalMenuLayout) map.get("sml");
        final MessageModel model = (MessageModel) map.get("messageNewInfo");
        // The id of the tapped view picks the action: the row itself, the unread badge, the
        // favorite button or delete.
        switch (v.getId()) {
            case R.id.sml://跳转消息详情
                // Group type 2 opens system messages, and clears them on the server only when a
                // user is signed in.
                if (model.getGroupType() == 2) {
                    if (currentUser != null){
                        markAsRead(position);
                    }
                    Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                    getActivity().startActivity(intent);
                } else if(model.getGroupType()==0){
                    // The badge is zeroed locally before the chat opens, with no server request.
                    messageAdapter.getItems().get(position).setUnReadNum(0);
                    messageAdapter.notifyItemChanged(position);
                    // When the row's profession id matches the device's, startChat checks the bill
                    // order first, with the row's user uid as payer and its uId as expert.
                    if (DeviceUtil.getProfessionId() == model.getProfessionId()) {
                        startChat(model.getUserUid(), model.getuId(),model);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                    intent.putExtra("messageNewInfo", model);
                    intent.putExtra("from",0);
                    getActivity().startActivity(intent);
                }else if(model.getGroupType()==3){
                     messageAdapter.getItems().get(position).setUnReadNum(0);
                     messageAdapter.notifyItemChanged(position);
                     Intent intent = new Intent(getActivity(), MessageChatServiceActivity.class);
                     intent.putExtra("messageNewInfo", model);
                     intent.putExtra("otherID", model.getuId() + "");
                     intent.putExtra("messageNewInfo", model);
                     intent.putExtra("from",0);
                     getActivity().startActivity(intent);
                }else {
                    // For any other type, a checked user opens the group chat only when the
                    // earnest money is above 0; otherwise the free question list opens and the
                    // badge is left as is. Users who are not checked always open the group chat.
                    if (currentUser != null && currentUser.isChecked()){
                        if (model.getEarnestMoneyAmount() > 0) {
                            //跳转群聊
                            messageAdapter.getItems().get(position).setUnReadNum(0);
                            messageAdapter.notifyItemChanged(position);
                            Intent intent = new Intent(getActivity(), MessageChatGroupActivity.class);
                            intent.putExtra("messageNewInfo", model);
                            intent.putExtra("from",0);
                            getActivity().startActivity(intent);
                        }else{
                            //跳转免费约问律师列表
                            Intent intent = new Intent(getActivity(), MessageFreeQusActy.class);
                            getActivity().startActivity(intent);
                        }
                    }else{
                        //跳转群聊
                        messageAdapter.getItems().get(position).setUnReadNum(0);
                        messageAdapter.notifyItemChanged(position);
                        Intent intent = new Intent(getActivity(), MessageChatGroupActivity.class);
                        intent.putExtra("messageNewInfo", model);
                        intent.putExtra("from",0);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.unread_msg_number://标记为已读
                // A badge tap picks the read endpoint by the same group-type and checked-user
                // rules as a row tap: type 2 uses markAsRead, while type 0 and paid group rows use
                // markGroupRead. A checked user's unpaid row uses markMessageRead.
                if (model.getGroupType() == 2) {
                    markAsRead(position);
                }else if(model.getGroupType() == 0){
                    markGroupRead(model,position,0);
                }else{
                    if (currentUser != null && currentUser.isChecked()){
                        if (model.getEarnestMoneyAmount() > 0) {
                            markGroupRead(model,position,1);
                        }else{
                            markMessageRead(model,position);
                        }
                    } else{
                         markGroupRead(model,position,1);
                    }
                }
                break;
            case R.id.exclusive:
                // A positive favorite lawyer id means the row is already a favorite, so the button
                // toggles between remove and add.
                if (model.getFavoriteLawyerId() > 0) {
                    removeFavorite(model, swipeMenuLayout, position);
                } else {
                    addFavorite(model, swipeMenuLayout, position);
                }
                break;
            case R.id.btDelete:
                // System rows (type 2) use the item delete; every other type deletes the
                // conversation.
                if (model.getGroupType() == 2) {
                    deleteItem(swipeMenuLayout, position);
                } else {
                    deleteConversation(model, swipeMenuLayout, position);
                }
                break;
            default:break;
        }
    }


    /**
     * Sends the row's group id with groupType "1" and zero user and lawyer ids to the
     * unread-update endpoint. On a successful reply with data, it lowers the stored unread total
     * by the row's count, zeroes the row, rebinds the list and posts event 49.
     */
    public void markGroupRead(final MessageModel model , final int position,final int from){
        HashMap<String, String> map = new HashMap<>();
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        } else {
            map.put("uId", "0");
        }
        map.put("groupId", model.getGroupId() + "");
        map.put("userUid", "0");
        map.put("lawyerUid", "0");
        map.put("groupType", "1" + "");
        RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    int natMsgNum = AppSessionManager.getInstance().getMsgNum(getActivity()) - model.getUnReadNum();
                    AppSessionManager.getInstance().saveMsgNum(getActivity(),natMsgNum);
                    messageAdapter.getItems().get(position).setUnReadNum(0);
                    messageAdapter.notifyDataSetChanged();
                    de.greenrobot.event.EventBus.getDefault().post(new EventMessage(49));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }


    /**
     * On success the row's favorite id becomes the lawyer uid, so the next tap on the button calls
     * removeFavorite. A network error shows the exception message.
     */
    public void addFavorite(final MessageModel model, final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lawyerId", model.getLawyerUid() + "");
        map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        RequestHelper.getWithParams(String.format(ApiEndpoints.favoriteBaseUrl, AppSessionManager.getInstance().getCurrentUserId()),  map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    messageAdapter.getItems().get(position).setFavoriteLawyerId(model.getLawyerUid());
                    messageAdapter.notifyDataSetChanged();
                    swipeHorizontalMenuLayout.smoothCloseMenu();
                    ToastUtils2.showToast(getActivity(), "已收藏至：我的律师");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * 删除系统通知
     */
    public void deleteItem(final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, final int position) {
        // On success the row at the captured position is removed from the adapter, the list is
        // rebound and the swipe menu closes; a network error shows a short failure toast.
        HashMap<String, String> map = new HashMap<>();
        if (currentUser != null) {
            map.put("uId", String.valueOf(currentUser.getuId()));
        } else {
            map.put("uId", "0");
        }

        RequestHelper.deleteForm(String.format(ApiEndpoints.messageItemUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    messageAdapter.removeItem(position);
                    messageAdapter.notifyDataSetChanged();
                    swipeHorizontalMenuLayout.smoothCloseMenu();
                    ToastUtils2.showToast(getActivity(), "删除成功", 300);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), "删除通知失败", 300);
            }
        });
    }

    /**
     * On success the row's favorite id is reset to 0, so the next tap on the button calls
     * addFavorite again.
     */
    public void removeFavorite(final MessageModel model, final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lawyerId", String.valueOf(model.getLawyerUid()));
        map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        RequestHelper.deleteForm(String.format(ApiEndpoints.favoriteItemUrl, AppSessionManager.getInstance().getCurrentUserId(), model.getLawyerUid()), map, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    messageAdapter.getItems().get(position).setFavoriteLawyerId(0);
                    messageAdapter.notifyDataSetChanged();
                    swipeHorizontalMenuLayout.smoothCloseMenu();
                    ToastUtils2.showToast(getActivity(), "已取消专属");

                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    public boolean onItemLongClick(View v, Object obj, int pos) {
        // Only badge touches reach the drag bubble, which is first given the badge color. The
        // return value says whether the bubble consumed the touch; every other view returns false.
        boolean isTouched = false;
        switch (v.getId()) {
            case R.id.unread_msg_number:
                int color = getResources().getColor(R.color.msg_point_color);
                dragBubbleView.setColor(color);


                // obj is cast to a MotionEvent here, so for badge views the adapter must pass the
                // touch event.
                isTouched = dragBubbleView.handleTouch(v, (MotionEvent) obj);
                break;
            default:
                break;
        }
        return isTouched;
    }

    /**
     * 删除会话
     */
    public void deleteConversation(final MessageModel model, final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, final int position) {
        // Deletes the conversation by group id and type. On success the row leaves the adapter,
        // the rows below are rebound, the menu closes, and leaveGroup then updates the unread
        // state.
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", model.getGroupId() + "");
        map.put("groupType", model.getGroupType() + "");

        if (currentUser != null) {
            map.put("uId", String.valueOf(currentUser.getuId()));
        } else {
            map.put("uId", "0");
        }
        RequestHelper.getWithParams(String.format(ApiEndpoints.userDeleteMessageUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    messageAdapter.notifyItemRemoved(position);
                    messageAdapter.getItems().remove(position);
                    // The rows after the removed one shift up and are rebound. With 5 rows,
                    // removing index 1 leaves 4 and rebinds 3 rows starting at 1; removing index 4
                    // leaves size 4, equal to the position, so nothing is rebound.
                    if (position != messageAdapter.getItems().size()) {
                        messageAdapter.notifyItemRangeChanged(position, messageAdapter.getItems().size() - position);
                    }
                    swipeHorizontalMenuLayout.smoothCloseMenu();
                    leaveGroup(model.getGroupId(),model.getGroupType(),model.getUserUid(),model.getLawyerUid());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void requestLoadMore() {
        // Base-class hook for loading the next page.
        loadMessages(false);
    }

    @Override
    protected void requestRefresh() {
        // Base-class hook for pull-to-refresh. It reads the user again first, so the URL and uId
        // match the current session.
        loadCurrentUser();
        loadMessages(true);
    }

    public void autoRefresh() {
        // Returns early when there is no refresh layout or a refresh is already running, so
        // repeated calls do not send duplicate first-page requests.
        if (getSwipeRefreshLayout() == null || getSwipeRefreshLayout().isRefreshing()) {
            return;
        }
        loadCurrentUser();
        loadMessages(true);
        // The spinner is turned on through a post to the view's queue, after the request has
        // already been sent.
        getSwipeRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefreshLayout().setRefreshing(true);
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Any other host leaves mainActivity null.
        if(context instanceof MainActy) {
            mainActivity = (MainActy) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after a recent click is ignored.
        if (!ClickUtils.isRecentClick(getActivity())) {
            switch (v.getId()) {
                case R.id.tb_right:
                    //跳转到搜索页面
                    startActivity(new Intent(getActivity(), SearchActy.class));
                    break;
                case R.id.toppingImg:
                    // Scrolls smoothly to the first row and hides the back-to-top button.
                    recyclerView21.smoothScrollToPosition(0);
                    backToTopButton.setVisibility(View.GONE);
                    break;
                case R.id.user_avatar:
                    startActivity(new Intent(getActivity(), MineActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews.
        eventBus.unregister(this);
    }

    public void onEvent(final EventMessage event) {
        // The bus calls this for every EventMessage. The work moves to the UI thread, and the
        // Handler is created there so its delayed task also runs on the main looper.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Only types 46 and 5 act here: after 1000 ms they call autoRefresh, which does
                // nothing if a refresh is already running.
                if(event.getType()==46
                        ||(event.getType()==5)){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            autoRefresh();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the avatar is reloaded and the dark status-bar
        // font is applied again.
        if (!hidden) {
            refreshAvatar();
            if (immersionBar != null) {
                immersionBar.statusBarDarkFont(true).init();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar each time the fragment resumes, so a login or profile change shows on
        // return.
        refreshAvatar();
    }
}
