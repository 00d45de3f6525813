/*
 * Drives a one-to-one chat screen: it works out the other party and the chat group from the
 * launching intent, shows any cached history, then loads pages of messages from the server and
 * shows order and tip panels above them. Text, image and quick-reply messages are sent through the
 * group; when groupId is still 0, a group is created first. The call button runs a chain that ends
 * in the call screen: network check, an optional live-SDK logout and login, a permission request,
 * a fetch of the other user, a detail request, the presenter's openChatGroup, then onGroupOpened
 * and startCall. The calling flag guards that chain against re-entry, and messages and
 * historyMessages are the lists it shares with the base class and the adapter.
 */
package com.garritia.dwqw.ui.acty.message;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.message.chat.ChatCallback;
import com.garritia.dwqw.ui.acty.message.chat.ChatPresenter;
import com.garritia.dwqw.ui.message.adapter.MessageAdapter;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.pulltorefresh.PullToRefreshRecyclerView;
import com.garritia.dwqw.view.pulltorefresh.WrapContentLinearLayoutManager;
import com.garritia.dwqw.view.pulltorefresh.animator.ChatItemAnimator;
import com.garritia.dwqw.view.pulltorefresh.base.PullToRefreshView;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一对一聊天页面
 */
public class MessageChatCustomerActivity extends ChatActivityBase
        implements View.OnClickListener,
        ItemClickListener, ChatCallback {

    /**
     * Stays null until loadCachedMessages or updateTipView attaches the slide view and builds the
     * list; whichever runs first decides the tipHeight the slide view gets.
     */
    private PullToRefreshRecyclerView recyclerView;
    private MessageAdapter adapter;
    private ActivityHandler handler;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Next page to request. It is reset to 1 by a page-one load, raised by each pull, and lowered
     * again when a pull above page one fails.
     */
    private int pageNum = 1;
    /**
     * Returned by the server with each successful page and sent back unchanged with the next
     * request; 0 until the first response.
     */
    private long pageTime = 0L;
    /**
     * Page that the last successful request asked for; onBillOrderSent reads it to choose between
     * replacing the list and prepending older messages.
     */
    private int loadedPageNum = 1;

    /**
     * Read from the "from" extra. 0 means a MessageModel extra supplies the group, 1 means ids
     * only with no group yet, and any other value means a group id plus two uids; 2 also makes
     * back open the main screen.
     */
    private int fromType = 0;
    private int otherUid;
    private User otherUser;
    /**
     * 0 means no group exists yet, so sendMessage, sendImage and onQuickReplySelected go through
     * createGroupThenSend, which stores the new id here.
     */
    private int groupId = 0;
    private int groupType = 0;
    private int issueId = 0;
    private int senderUid = 0;
    private int receiverUid = 0;

    private LinearLayout lawyerBottomLayout;
    private TextView callbackUserView;
    private LinearLayout userBottomLayout;
    private TextView callbackLawyerView;

    private LinearLayout actionBarLayout;
    private ImageView leftButton;
    private TextView titleView;

    /**
     * Height handed to the slide view when the list is built; it is replaced by the cached value
     * or by measuring the tip layout.
     */
    private int tipHeight = 40;
    private LinearLayout userTipLayout;
    private TextView userTipView;

    private LinearLayout unconfirmedTipLayout;
    private TextView lawyerMessageView;
    private TextView lawyerCreateTimeView;
    private LinearLayout lawyerTipButtonsLayout;
    private TextView refuseView;
    private TextView acceptView;
    private LinearLayout messageTipLayout;
    private LinearLayout userTipsLayout;
    private TextView userRemainingTimeView;
    private TextView lawyerRemainingTimeView;
    private TextView lawyerEndTimeView;
    private RelativeLayout customerServiceLayout;
    private TextView customerServiceNameView;
    private MessageModel newMessageInfo;
    /**
     * Last vertical offset applied by the keyboard listener to the refresh layout; it is 0 when
     * nothing was shifted.
     */
    public int scrollOffset = 0;

    /**
     * Set by call attempts and successful sends; on back navigation it decides whether unread
     * events are posted.
     */
    private boolean chatChanged = false;
    private BillOrderInfo billOrderInfo;
    private ACache cache;
    /**
     * Re-entry guard for the call chain. Each step clears it when the chain stops early, and
     * startCall clears it once the call screen is launched.
     */
    private boolean calling;
    private User currentUser;
    private ChatPresenter chatPresenter;

    /**
     * 加载历史消息
     *
     * @param pageNum
     */
    private void loadMessages(final int pageNum) {
        // Page one starts fresh: it drops accumulated history and resets the page counter, so
        // later pulls count up from 2 again.
        if (pageNum == 1) {
            historyMessages.clear();
            MessageChatCustomerActivity.this.pageNum = 1;
        }

        Map<String, String> params = new HashMap<>();
        // The server receives both participant ids and the group; issueId is always sent as "0"
        // here.
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("groupId", "" + groupId);
        params.put("groupType", "" + groupType);
        params.put("senderUid", "" + senderUid);
        params.put("receiverUid", "" + receiverUid);
        params.put("issueId", "0");
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        // comeFrom is "1" only for chats opened with a MessageModel extra, and "0" for the other
        // entry modes.
        if (fromType == 0) {
            params.put("comeFrom", "1");
        } else {
            params.put("comeFrom", "0");
        }

        RequestHelper.postForm(String.format(ApiEndpoints.commonMessageDetailUrl, AppSessionManager.getInstance().getCurrentUser().getuId()),
                params, new ResponseCallback<AbsResponse<MessageBase>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only pulls of older pages undo the counter, so a retry asks for the same
                        // page; for example, a failed request for page 3 puts pageNum back to 2,
                        // and the next pull sends 3 again.
                        dismissInteractingProgressDialog();
                        if (pageNum > 1) {
                            pullRefreshLayout.finishRefresh();
                            refreshing = false;
                            MessageChatCustomerActivity.this.pageNum--;
                        }
                    }

                    @Override
                    public void onResponse(AbsResponse<MessageBase> response) {
                        // On success the page time and the requested page are stored before the
                        // data goes to the presenter, because onBillOrderSent reads loadedPageNum
                        // to merge the page.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            pageTime = response.getData().getPageTime();
                            // pageNum here is the captured parameter, not the field, so a later
                            // request that changed the field does not affect which page this
                            // response is treated as.
                            loadedPageNum = pageNum;
                            chatPresenter.createBillOrder(senderUid, receiverUid, response.getData());
                        } else if (response != null && response.getHeader() != null) {
                            // A failed response shows the header description as a toast unless the
                            // header code is "1000".
                            if (!response.getHeader().getCode().equals("1000")) {
                                ToastUtils2.showToast(MessageChatCustomerActivity.this, response.getHeader().getDescription());
                            }
                        }
                    }
                });

    }

    @Override
    protected void loadMessages() {
        refreshing = true;
        // The pulled page collects alone in historyMessages; onBillOrderSent later appends the
        // current messages after it.
        if (historyMessages != null) {
            historyMessages.clear();
        }
        // Each pull asks for the next older page: the first pull sends 2, the next sends 3.
        // refreshing stays true until onBillOrderSent, the 273 handler or a failed request clears it.
        pageNum++;
        loadMessages(pageNum);
    }

    /**
     * 更新组状态
     *
     * @param groupId
     * @param groupType
     * @param senderUid
     * @param receiverUid
     */
    public void updateGroupState(int groupId, int groupType, int senderUid, int receiverUid) {
        // Nothing is sent when no user is logged in. senderUid goes as userUid and receiverUid as
        // lawyerUid; on a successful reply an EventMessage of type 8 is posted on the default bus.
        if (currentUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uId", currentUser.getuId() + "");
            params.put("groupId", groupId + "");
            params.put("userUid", senderUid + "");
            params.put("lawyerUid", receiverUid + "");
            params.put("groupType", groupType + "");
            RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, params, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onResponse(AbsResponse<String> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        EventBus.getDefault().post(new EventMessage(8));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    @Override
    public void onGroupOpened(int groupId, int groupType, String callNumber, User user) {
        // For group type 0 only the group id is stored; any other type launches the call screen
        // with chat type 2, the call number and the returned user.
        if (groupType == 0) {
            this.groupId = groupId;
        } else {
            startCall(2, callNumber, user);
        }
    }

    @Override
    public void onImageReady(String imagePath, int imageWidth, int imageHeight) {
        sendImage(imagePath, imageWidth, imageHeight);
    }

    @Override
    protected void onImageSelected(Uri imageUri) {
        // The Uri becomes a file path before the presenter gets it; the upload itself happens in
        // sendImage once onImageReady supplies the path and pixel size.
        String imagePath = UriUtils.getPathFromUri(this, imageUri);
        chatPresenter.sendImage(imagePath);
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        switch (view.getId()) {
            // Call items in the message list run the same chain as the callback button, but only
            // if the click is not a repeat and at least one of the two users is checked.
            case R.id.msg_user_call_ll:
            case R.id.msg_lawyer_call_ll:
                if (!ClickUtils.isRecentClick(MessageChatCustomerActivity.this)
                        && (currentUser.isChecked() || otherUser.isChecked())) {
                    chatChanged = true;
                    // A checked current user starts the call chain; otherwise the purchase dialog
                    // for the other user opens with type 1.
                    if (currentUser.isChecked()) {
                        if (!calling) {
                            calling = true;
                            if (NetworkUtils.isNetworkAvailable(MessageChatCustomerActivity.this)) {
                                String net = NetworkUtils.getNetworkType(MessageChatCustomerActivity.this);
                                // On a 2G connection a warning dialog replaces the call;
                                // confirming it clears calling so another attempt can start.
                                if (net.equals("2G")) {
                                    CommonUtils.showCenterDialog(MessageChatCustomerActivity.this, getResources().getString(R.string.net_bad),
                                            getResources().getString(R.string.confirm), null,
                                            new CommonUtils.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    calling = false;
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                } else if (AppSessionManager.getInstance().getFirstCall(this) == 1) {
                                    AppSessionManager.getInstance().saveFirstCall(this, 0);
                                    logoutLive();
                                } else {
                                    reloadMessages();
                                }
                            } else {
                                calling = false;
                                ToastUtils2.showToastDirect(MessageChatCustomerActivity.this, "无可用网络");
                            }
                        }
                    } else {
                        OneToOneDialog buyDialog = new OneToOneDialog(MessageChatCustomerActivity.this, otherUid, 1);
                        buyDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the outcome of the request made in reloadMessages under code 101: if it is granted,
     * the other user is fetched; if it is denied, the chain stops.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101:
                    fetchOtherUser();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    calling = false;
                    Toast.makeText(MessageChatCustomerActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            // For any request code, a permission the user has blocked for good shows the library's
            // dialog that leads to the app settings.
            if (AndPermission.hasAlwaysDeniedPermission(MessageChatCustomerActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MessageChatCustomerActivity.this)
                        .show();
            }
        }
    };

    /**
     * The argument is sent as currentUid and the current user's id as lawyerId. The returned user
     * is passed to openChatGroup with otherUser's id and signature name, so otherUser must already
     * be loaded.
     */
    public void prepareCall(String CallNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("currentUid", CallNumber);
        params.put("lawyerId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, AppSessionManager.getInstance().getCurrentUser().getuId()),
                params, new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            User user = response.getData();
                            chatPresenter.openChatGroup(otherUser.getuId(), user.getuId(), 1,
                                    otherUser.getSigName(), user);
                        } else {
                            // Any unsuccessful or empty reply ends the chain and clears calling.
                            calling = false;
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        calling = false;
                    }
                });

    }

    /**
     * Packs the live-SDK user id, call type, number and both users into the intent; the two User
     * objects travel in a nested bundle under "one_to_one_msg".
     */
    private void startCall(int mChatType, String callNumber, User user) {
        Intent i = new Intent();
        i.setClass(MessageChatCustomerActivity.this, CallActy.class);
        i.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        i.putExtra("CallId", 0);
        i.putExtra("CallType", mChatType);
        i.putExtra("CallNumber", callNumber);
        i.putExtra("isCallBack", true);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("user", user);
        mBundle.putSerializable("call_user", otherUser);
        i.putExtra("one_to_one_msg", mBundle);
        startActivity(i);
        // Clearing calling right after launch means the guard only covers the steps up to the call
        // screen.
        calling = false;
    }

    /**
     * 处理键盘弹出
     *
     * @param rootView
     * @param containerView
     */
    private void adjustForKeyboard(final View rootView, final View containerView) {
        // Runs on every layout pass of the root view to detect the soft keyboard and shift the
        // message area so the newest messages stay visible.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept in the listener and refilled on each pass, so no new Rect is created per
            // layout.
            private Rect visibleFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // The part of the screen below the visible frame, which is the keyboard height
                // plus any navigation bar.
                int heightDifference = screenHeight - visibleFrame.bottom;
                int totalHeight = 0;
                if (layoutManager != null) {
                    totalHeight = layoutManager.getContentHeight();
                }

                // A difference of 0 or exactly the navigation bar height counts as keyboard
                // hidden, so the area scrolls back to the top.
                if (heightDifference == 0 || heightDifference == navigationBarHeight) {
                    containerView.scrollTo(0, 0);
                } else {
                    // Content taller than the keyboard is shifted. Example: keyboard 800, list
                    // height 1500, content 1000 gives an offset of 800 minus 500, which is 300.
                    // Content taller than the list is shifted by the full 800.
                    if (heightDifference < totalHeight) {
                        int screenHeight1 = 0;
                        if (layoutManager != null) {
                            screenHeight1 = layoutManager.getHeight();
                        }
                        if (totalHeight < screenHeight1) {
                            scrollOffset = heightDifference - (screenHeight1 - totalHeight);
                            containerView.scrollTo(0, scrollOffset);
                        } else {
                            scrollOffset = heightDifference;
                            containerView.scrollTo(0, scrollOffset);
                        }
                    } else {
                        // Content no taller than the keyboard gap is left where it is, and the
                        // offset is recorded as 0.
                        scrollOffset = 0;
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The base views and input must exist first; the bus registration here is undone in
        // onDestroy.
        super.initViews();
        eventBus.register(this);
        cache = ACache.get(this);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        pageNum = 1;
        calling = false;

        // Each entry mode must fill groupId, groupType, senderUid, receiverUid and otherUid before
        // the presenter and the group update use them.
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 0) {
            // Mode 0 needs the "messageNewInfo" extra. Its user uid is always the sender and its
            // lawyer uid the receiver, and otherUid is whichever side the current user is not by
            // the checked flag.
            newMessageInfo = (MessageModel) getIntent().getSerializableExtra("messageNewInfo");
            this.groupId = newMessageInfo.getGroupId();
            this.groupType = 0;
            if (currentUser.isChecked()) {
                otherUid = newMessageInfo.getUserUid();
            } else {
                otherUid = newMessageInfo.getLawyerUid();
            }
            this.senderUid = newMessageInfo.getUserUid();
            this.receiverUid = newMessageInfo.getLawyerUid();
        } else if (fromType == 1) {
            groupId = 0;
            groupType = -1;
            // Modes 1 and 2 need their ids as decimal string extras; Integer.parseInt throws if
            // one is missing or not a number.
            otherUid = Integer.parseInt(getIntent().getStringExtra("otherID"));
            senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
            receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));
        } else {
            groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            groupType = 0;
            senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
            receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));
            // The other party is whichever uid is not the current user; with no current user
            // otherUid stays 0.
            if (currentUser != null) {
                if (currentUser.getuId() == senderUid) {
                    otherUid = receiverUid;
                } else {
                    otherUid = senderUid;
                }
            }
        }

        // The presenter is created only after the ids are known, because fromType is fixed into it
        // and loadUserInfo needs otherUid.
        chatPresenter = new ChatPresenter(this, this, this, fromType);
        updateGroupState(groupId, groupType, senderUid, receiverUid);

        lawyerBottomLayout = (LinearLayout) findViewById(R.id.msg_chat_lawyer_bottomll);
        callbackUserView = (TextView) findViewById(R.id.chat_callback_user);

        userBottomLayout = (LinearLayout) findViewById(R.id.msg_chat_user_bottomll);
        callbackLawyerView = (TextView) findViewById(R.id.chat_callback_lawyer);

        userTipLayout = (LinearLayout) findViewById(R.id.chat_user_tip_ll);
        userTipView = (TextView) findViewById(R.id.chat_user_tip);

        unconfirmedTipLayout = (LinearLayout) findViewById(R.id.chat_message_unconfirmed_tip_ll);
        lawyerMessageView = (TextView) findViewById(R.id.lawyer_message_content);
        lawyerCreateTimeView = (TextView) findViewById(R.id.lawyer_message_create_time);
        lawyerTipButtonsLayout = (LinearLayout) findViewById(R.id.lawyer_tip_btn_ll);
        refuseView = (TextView) findViewById(R.id.lawyer_message_refuse);
        acceptView = (TextView) findViewById(R.id.lawyer_message_accept);

        messageTipLayout = (LinearLayout) findViewById(R.id.chat_message_tip_ll);
        userTipsLayout = (LinearLayout) findViewById(R.id.user_message_tip_ll);
        userRemainingTimeView = (TextView) findViewById(R.id.user_message_remaining_time);
        lawyerRemainingTimeView = (TextView) findViewById(R.id.lawyer_message_remaining_time);
        lawyerEndTimeView = (TextView) findViewById(R.id.lawyer_message_end_time);

        customerServiceLayout = (RelativeLayout) findViewById(R.id.customer_service_rl);
        customerServiceNameView = (TextView) findViewById(R.id.customer_service_name);

        actionBarLayout = (LinearLayout) findViewById(R.id.action_bar_rl);
        leftButton = (ImageView) findViewById(R.id.tb_left);
        titleView = (TextView) findViewById(R.id.tb_tv);
        ImmersionBar.setTitleBar(this, actionBarLayout);

        chatPresenter.loadUserInfo(otherUid);
    }

    @Override
    public void onUserSelected(User user) {
        // A checked user's real name is used when present, with the nickname as fallback; an
        // unchecked user always shows the nickname.
        if (user.isChecked()) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                titleView.setText(user.getRealName());
            } else {
                titleView.setText(user.getNickName());
            }
        } else {
            titleView.setText(user.getNickName());
        }
        // Stored for the call chain and startCall, which read otherUser's id, signature name and
        // checked flag.
        otherUser = user;
        updateBottomButtons(user);
    }

    private void updateBottomButtons(User user) {
        // A checked current user always gets the lawyer bar. Otherwise the user bar shows only
        // when the other side is checked, and both bars hide when neither is.
        if (currentUser.isChecked()) {
            lawyerBottomLayout.setVisibility(View.VISIBLE);
            userBottomLayout.setVisibility(View.GONE);
        } else {
            if (!user.isChecked()) {
                // 对面是普通用户
                lawyerBottomLayout.setVisibility(View.GONE);
                userBottomLayout.setVisibility(View.GONE);
            } else {
                // 对面是律师
                lawyerBottomLayout.setVisibility(View.GONE);
                userBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {
        // Order matters here: the handler must exist before any page response can post message
        // 273; the adapter must exist before loadCachedMessages reads its count; and the cached
        // list is shown before page one is requested.
        bindClickListeners();
        handler = new ActivityHandler(MessageChatCustomerActivity.this);
        adapter = new MessageAdapter(MessageChatCustomerActivity.this, messages);
        adapter.setItemListener(this);
        layoutManager = new WrapContentLinearLayoutManager(MessageChatCustomerActivity.this, WrapContentLinearLayoutManager.VERTICAL, false);
        // The keyboard listener reads layoutManager, so that is created just above.
        adjustForKeyboard(tongbaoLayout, pullRefreshLayout);
        loadCachedMessages();
        super.initListeners();
        loadMessages(pageNum);
    }

    /**
     * 显示缓存的聊天记录
     */
    private void loadCachedMessages() {
        // Cached data is shown only when the owner uid stored for this chat equals the current
        // user. For otherUid 57 the keys are "message57ChatData", "uId57", "tip57" and
        // "tipHeight57".
        if (cache != null
                && cache.getAsObject("message" + otherUid + "ChatData") != null
                && cache.getAsString("uId" + otherUid) != null
                && currentUser.getuId() == Integer.parseInt(cache.getAsString("uId" + otherUid))) {
            ArrayList<MessageModel> cacheList = (ArrayList<MessageModel>) cache.getAsObject("message" + otherUid + "ChatData");
            messages.addAll(cacheList);
            if (adapter.getItemCount() > 0) {
                // The list is built here only on the first cached load, using the cached tip text
                // and height so the slide view matches what was last shown.
                if (recyclerView == null) {
                    if (!TextUtils.isEmpty(cache.getAsString("tip" + otherUid))) {
                        userTipLayout.setVisibility(View.VISIBLE);
                        userTipView.setVisibility(View.VISIBLE);
                        userTipView.setText(cache.getAsString("tip" + otherUid));
                    } else {
                        userTipLayout.setVisibility(View.INVISIBLE);
                        userTipView.setVisibility(View.GONE);
                    }

                    if (cache.getAsObject("tipHeight" + otherUid) != null) {
                        tipHeight = (int) cache.getAsObject("tipHeight" + otherUid);
                    }
                    pullRefreshLayout.addSlideView(new PullToRefreshView(MessageChatCustomerActivity.this).getSlideView(), tipHeight);
                    recyclerView = (PullToRefreshRecyclerView) pullRefreshLayout.getRefreshableView();
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));
                    recyclerView.setAdapter(adapter);
                }
                // Jumps to the newest cached message.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void sendMessage() {
        // The input is cleared before the request, so text from a failed send is not restored.
        String message = messageInput.getText().toString();
        messageInput.setText("");
        if (groupId != 0) {
            sendMessage(message, 0, 0, 0);
        } else {
            createGroupThenSend(message, 0, 0, 0);
        }
    }

    private void bindClickListeners() {
        callbackUserView.setOnClickListener(this);
        callbackLawyerView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook is called before any handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                // Back from mode 2 reopens the main screen in a new task with "string_data" set to
                // "2". Other modes post unread events only when this chat changed something; every
                // case then finishes.
                if (fromType == 2) {
                    Intent intent = new Intent(MessageChatCustomerActivity.this, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", "2");
                    startActivity(intent);
                } else {
                    if (chatChanged) {
                        AppSessionManager.getInstance().postUnreadEvents();
                    }
                }
                finish();
                break;
            case R.id.chat_callback_user: // 点击回拨
                // Repeated quick taps are ignored; after that the chain is the same as for the
                // list's call items, minus the checked-user test.
                if (ClickUtils.isRecentClick(MessageChatCustomerActivity.this)) {
                    break;
                }
                if (!calling) {
                    calling = true;
                    chatChanged = true;
                    if (NetworkUtils.isNetworkAvailable(MessageChatCustomerActivity.this)) {

                        String net = NetworkUtils.getNetworkType(MessageChatCustomerActivity.this);
                        if (net.equals("2G")) {
                            CommonUtils.showCenterDialog(MessageChatCustomerActivity.this, getResources().getString(R.string.net_bad),
                                    getResources().getString(R.string.confirm), null,
                                    new CommonUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            calling = false;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            if (AppSessionManager.getInstance().getFirstCall(this) == 1) {
                                AppSessionManager.getInstance().saveFirstCall(this, 0);
                                logoutLive();
                            } else {
                                reloadMessages();
                            }
                        }
                    } else {
                        calling = false;
                        ToastUtils2.showToastDirect(MessageChatCustomerActivity.this, "无可用网络");
                    }
                }
                break;
            case R.id.chat_call_lawyer_time:
                chatPresenter.showQuickReplyDialog();
                break;
            case R.id.chat_callback_lawyer: // 点击律师回拨
                // Opens the purchase dialog for the other user with type 1 and marks the chat as
                // changed.
                chatChanged = true;
                OneToOneDialog buyDialog = new OneToOneDialog(MessageChatCustomerActivity.this, otherUid, 1);
                buyDialog.show();
                break;
        }
    }

    /**
     * 申请通话所需权限，然后获取对方信息
     */
    public void reloadMessages() {
        //6.0版本添加权限控制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the four call permissions are requested under code 101 and
            // the outcome goes to permissionCallback; the library's rationale dialog is shown when
            // it asks for one.
            AndPermission.with(MessageChatCustomerActivity.this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MessageChatCustomerActivity.this, rationale)
                                    .show();
                        }
                    })
                    .start();
        } else {
            // Older versions grant permissions at install, so the other user is fetched directly.
            fetchOtherUser();
        }
    }

    private void logoutLive() {
        // Logs out of the live SDK and logs in again with the current user. Both outcomes lead to
        // loginLive, so a failed logout does not stop the call.
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success callback hops to the UI thread before logging in, while the
                        // error callback logs in directly.
                        loginLive(AppSessionManager.getInstance().getCurrentUser());
                    }
                });

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                loginLive(AppSessionManager.getInstance().getCurrentUser());
            }
        });

    }

    private void loginLive(User user) {
        // Uses the current user's signature name and cloud signature. Either login outcome
        // continues to reloadMessages, so the call attempt goes ahead even if login fails.
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                reloadMessages();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                reloadMessages();
            }
        });

    }

    private void fetchOtherUser() {
        Map<String, String> params = new HashMap<>();
        params.put("uId", String.valueOf(otherUid));
        // Refreshes the other user before calling: an online state of 1 stops the chain with a
        // toast, and any other state goes on to prepareCall with the other user's id.
        RequestHelper.postForm(ApiEndpoints.userPathUrl + otherUid, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    otherUser = response.getData();
                    if (otherUser.getOnlineState() == 1) {  // 对方正在直连
                        calling = false;
                        ToastUtils2.showToast(MessageChatCustomerActivity.this, "对方直连中，请稍后再试....");
                    } else {
                        prepareCall(otherUser.getuId() + "");
                    }
                } else {
                    calling = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                calling = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The lists are emptied and the adapter detached before the base teardown, and pending
        // handler messages are dropped so a late 273 cannot touch views after destruction.
        messages.clear();
        historyMessages.clear();
        adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        eventBus.unregister(this);
        calling = false;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
     * are ignored once it has been collected.
     */
    static class ActivityHandler extends Handler {
        WeakReference<MessageChatCustomerActivity> activityRef;

        ActivityHandler(MessageChatCustomerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageChatCustomerActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Ends a pull after older messages were prepended. Scrolling to pageIndex
                    // minus 1 lands on the last of the new messages, so the view stays where the
                    // old content began.
                    case 273:
                        activity.pullRefreshLayout.finishRefresh();// 刷新结束
                        activity.adapter.notifyDataSetChanged();
                        activity.recyclerView.scrollToPosition(activity.pageIndex - 1);
                        activity.refreshing = false;
                        break;
                }
            }
        }
    }

    /**
     * Bus events may arrive off the main thread, so handling moves to the UI thread; type 48
     * reloads page one after 2.5 seconds.
     */
    public void onEvent(final EventMessage event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 48) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.error("刷新ui", "刷新");
                            loadMessages(1);
                        }
                    }, 2500);
                }
            }
        });

    }

    /**
     * 发送图片消息
     *
     * @param path
     */
    private void sendImage(final String path, final int width, final int height) {
        // A null path is ignored. The file is uploaded as the multipart field "file", and the
        // first returned URI becomes the message content with type 1.
        if (path != null) {
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null,
                    new Pair<String, File>("file", new File(path)),
                    new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                        @Override
                        public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                String imagePath = response.getData().get(0).getUri();
                                if (groupId != 0) {
                                    sendMessage(imagePath, width, height, 1);
                                } else { // 新发起的一对一聊天
                                    createGroupThenSend(imagePath, 1, width, height);
                                }
                                // The local file is deleted and the media store rescanned only
                                // after a successful upload.
                                MediaFileUtils.deleteAndScanFile(path, MessageChatCustomerActivity.this);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(MessageChatCustomerActivity.this, "上传图片失败");
                        }
                    });
        }
    }

    /**
     * 发送消息
     *
     * @param message
     * @param height
     * @param width
     * @param messageType
     */
    private void sendMessage(String message, final int width, final int height, final int messageType) {
        // messageType is 0 for typed text, 1 for images and 8 for quick replies in the shown
        // callers; width and height are 0 except for images.
        User currentUser = AppSessionManager.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + currentUser.getuId());
        params.put("groupId", "" + groupId);
        params.put("content", "" + message);
        params.put("issueId", "" + issueId);
        params.put("imageWidth", "" + width);
        params.put("imageHeight", "" + height);
        params.put("messageType", "" + messageType);
        RequestHelper.getWithParams(ApiEndpoints.pushMessageToGroupUrl, params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                // A successful send marks the chat changed and reloads page one after one second,
                // which replaces the list with the server's view.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    chatChanged = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(1);
                        }
                    }, 1000);

                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(MessageChatCustomerActivity.this, e.getMessage());
            }
        });

    }

    /**
     * 先生成组ID，再发送消息
     *
     * @param message
     * @param messageType
     * @param height
     * @param width
     */
    public void createGroupThenSend(final String message, final int messageType, final int width, final int height) {
        HashMap<String, String> params = new HashMap<>();
        // A checked current user is sent as receiver and the other party as sender; otherwise the
        // order is reversed. This matches the user-to-lawyer order used for mode 0.
        if (currentUser.isChecked()) {
            params.put("senderUid", String.valueOf(otherUid));
            params.put("receiverUid", String.valueOf(currentUser.getuId()));
        } else {
            params.put("senderUid", String.valueOf(currentUser.getuId()));
            params.put("receiverUid", String.valueOf(otherUid));
        }
        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    // Storing the new group id makes later sends skip creation; the pending
                    // message is then sent into that group.
                    groupId = response.getData().getGroupId();
                    sendMessage(message, width, height, messageType);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(MessageChatCustomerActivity.this, e.getMessage());
            }
        });

    }

    @Override
    public void onQuickReplySelected(String message) {
        // Quick replies go out with type 8 and no image size.
        if (groupId != 0) {
            sendMessage(message, 0, 0, 8);
        } else {
            createGroupThenSend(message, 8, 0, 0);
        }
    }

    @Override
    public void onServiceUsers(List<User> onlineServiceUsers) {

    }

    @Override
    public void onBillOrderShow(BillOrderInfo billOrderInfo) {

    }

    @Override
    public void onBillOrderResult(BillOrderInfo billOrderInfo, int replyType) {
        // Switches the tip area from the pending panel to the minutes panel, showing the remaining
        // minutes and the order end date.
        unconfirmedTipLayout.setVisibility(View.GONE);
        messageTipLayout.setVisibility(View.VISIBLE);
        userTipsLayout.setVisibility(View.GONE);
        lawyerRemainingTimeView.setVisibility(View.VISIBLE);
        lawyerRemainingTimeView.setText("当前可用直连时长(可累计):" + billOrderInfo.getMinuteBalance() + "分钟");
        lawyerEndTimeView.setText("预约订单截止期:" + DateUtils.formatTime(billOrderInfo.getEffectiveEndTime()));
    }

    @Override
    public void onBillOrderSent(BillOrderInfo billOrderInfo, MessageBase allMessage) {
        // Updates the tip area first, which also builds the list if needed, so the scroll calls
        // below have a list to work on.
        User user = AppSessionManager.getInstance().getCurrentUser();
        updateTipView(billOrderInfo, allMessage.getTip(), user);
        if (!TextUtils.isEmpty(allMessage.getCustomerService())) {
            customerServiceLayout.setVisibility(View.VISIBLE);
            customerServiceNameView.setText(allMessage.getCustomerService());
        } else {
            customerServiceLayout.setVisibility(View.GONE);
        }

        for (int k = 0; k < allMessage.getMessageList().size(); k++) {
            MessageModel messageModel = allMessage.getMessageList().get(k);
            // Types 7 and 10 become display type 3; other messages become 0 when the current user
            // sent them and 1 otherwise.
            if (messageModel.getType() == 7 || messageModel.getType() == 10) {
                messageModel.setMsgType(3);
            } else {
                if (user.getuId() == messageModel.getSenderUid()) { // 自己的消息
                    messageModel.setMsgType(0);
                } else { // 对方的消息
                    messageModel.setMsgType(1);
                }
            }
            messageModel.setOtherId(otherUid);
            historyMessages.add(messageModel);
        }

        // This checks the page that the answered request asked for, so a page-one reload after a
        // pull still replaces the list.
        if (loadedPageNum == 1) {
            messages.clear();
            messages.addAll(historyMessages);
            LogUtils.error("一对一消息", messages.size() + "");
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
            // Only page one is cached, under keys suffixed with otherUid, and the owner uid is
            // saved with it so loadCachedMessages can check it. The tip is stored only when
            // non-empty.
            if (cache != null) {
                cache.put("message" + otherUid + "ChatData", messages);
                cache.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                cache.put("uId" + otherUid, AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                if (!TextUtils.isEmpty(allMessage.getTip())) {
                    cache.put("tip" + otherUid, allMessage.getTip());
                }
                cache.put("tipHeight" + otherUid, tipHeight);
            }
            refreshing = false;
        } else {
            // Example for the merge below: with 20 messages shown and a page of 15 returned,
            // pageIndex becomes 15, history grows to 35 with the old 20 at its end, and message
            // 273 scrolls to position 14.
            pageIndex = historyMessages.size();
            // An empty older page stops the pull and marks that no more data exists.
            if (historyMessages.size() == 0) {
                pullRefreshLayout.finishRefresh();
                pullRefreshLayout.setNoMoreData();
            } else {
                historyMessages.addAll(messages);
                messages.clear();
                messages.addAll(historyMessages);
                handler.sendEmptyMessage(273);
            }
        }
    }

    private void updateTipView(BillOrderInfo billOrderInfo, String tip, User user) {
        this.billOrderInfo = billOrderInfo;
        // An order id of 0 means there is no order, so only the free tip text is shown, and its
        // measured height becomes the slide height.
        if (billOrderInfo.getOrderId() == 0) {
            if (!TextUtils.isEmpty(tip)) {
                userTipLayout.setVisibility(View.VISIBLE);
                userTipView.setVisibility(View.VISIBLE);
                userTipView.setText(tip);

                // Measuring with unspecified specs gives the layout's natural height, even before
                // it has been laid out.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                userTipLayout.measure(widthSpec, heightSpec);
                tipHeight = userTipLayout.getMeasuredHeight();
            } else {
                userTipLayout.setVisibility(View.INVISIBLE);
                userTipView.setVisibility(View.GONE);
                tipHeight = 0;
            }
        } else {
            userTipLayout.setVisibility(View.VISIBLE);
            userTipView.setVisibility(View.GONE);

            // Status 0 shows the pending panel, with accept and refuse buttons only for a checked
            // current user. Status 1 shows the minutes panel. Any other status hides the tip area
            // and sets the height to 0.
            if (billOrderInfo.getStatus() == 0) {
                unconfirmedTipLayout.setVisibility(View.VISIBLE);
                messageTipLayout.setVisibility(View.GONE);
                userTipView.setVisibility(View.GONE);
                if (user.isChecked()) {
                    lawyerTipButtonsLayout.setVisibility(View.VISIBLE);
                    lawyerMessageView.setText("等待您的接受...");
                    lawyerCreateTimeView.setText(DateUtils.formatTime(billOrderInfo.getCreated()));
                } else {
                    lawyerTipButtonsLayout.setVisibility(View.GONE);
                    lawyerMessageView.setText("等待对方接受...");
                    lawyerCreateTimeView.setText(DateUtils.formatTime(billOrderInfo.getCreated()));
                }
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                userTipLayout.measure(widthSpec, heightSpec);
                tipHeight = userTipLayout.getMeasuredHeight();
            } else if (billOrderInfo.getStatus() == 1) {
                unconfirmedTipLayout.setVisibility(View.GONE);
                messageTipLayout.setVisibility(View.VISIBLE);
                if (user.isChecked()) {
                    userTipsLayout.setVisibility(View.GONE);
                    lawyerRemainingTimeView.setVisibility(View.VISIBLE);
                    lawyerRemainingTimeView.setText("当前可用直连时长(可累计):" + billOrderInfo.getMinuteBalance() + "分钟");
                    lawyerEndTimeView.setText("预约订单截止期:" + DateUtils.formatTime(billOrderInfo.getEffectiveEndTime()));
                } else {
                    userTipsLayout.setVisibility(View.VISIBLE);
                    lawyerRemainingTimeView.setVisibility(View.GONE);
                    userRemainingTimeView.setText("当前可用直连时长(可累计):" + billOrderInfo.getMinuteBalance() + "分钟");
                }
                lawyerEndTimeView.setText("预约订单截止期:" + DateUtils.formatTime(billOrderInfo.getEffectiveEndTime()));

                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                userTipLayout.measure(widthSpec, heightSpec);
                tipHeight = userTipLayout.getMeasuredHeight();
            } else {
                userTipLayout.setVisibility(View.INVISIBLE);
                unconfirmedTipLayout.setVisibility(View.GONE);
                messageTipLayout.setVisibility(View.GONE);
                userTipView.setVisibility(View.GONE);
                tipHeight = 0;
            }
        }
        // The slide view is added only once, so a tipHeight measured after the list exists does
        // not resize it.
        if (recyclerView == null) {
            pullRefreshLayout.addSlideView(new PullToRefreshView(MessageChatCustomerActivity.this).getSlideView(), tipHeight);
            recyclerView = (PullToRefreshRecyclerView) pullRefreshLayout.getRefreshableView();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));
            recyclerView.setAdapter(adapter);
        }
    }

}
