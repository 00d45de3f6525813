/*
 * Runs the group chat screen for one issue, where the signed-in user can read the messages, pay
 * earnest money or top up a balance, and reply by text, audio recording or published video.
 * onCreate reads the issue and group identifiers from the intent, shows any messages cached for
 * this user, then loadMessages fetches pages from the server and merges them into messageList, the
 * list the adapter draws. Presenter requests made from clicks come back through the
 * IssueDetailView callbacks, which update the bottom bar, the amount buttons and the reply entry
 * points. A one-second Timer posts to tipHandler, which rewrites tipView from lastMessage,
 * expertMessages and counters that each successful page load resets. onCreate's order matters:
 * identifiers must be read before the presenter loads the issue, and the video helper and adapter
 * must exist before cached messages are shown and listeners are attached.
 */
package com.garritia.dwqw.ui.acty.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import de.greenrobot.event.EventBus;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.StructuredConfig;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.PublishLiveActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.IssueLongClickListener;
import com.garritia.dwqw.ui.acty.message.issue.IssueDetailPresenter;
import com.garritia.dwqw.ui.acty.message.issue.IssueDetailView;
import com.garritia.dwqw.ui.message.adapter.MessageAdapter2;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.AudioPlayer;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.garritia.dwqw.view.pulltorefresh.WrapContentLinearLayoutManager;
import com.garritia.dwqw.view.pulltorefresh.animator.ChatItemAnimator;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, the adapter's item and long-click listener, and the view
 * that IssueDetailPresenter reports back to, so every user action and server answer on this screen
 * ends up in one of its methods.
 */
public class MessageChatGroupActivity extends InputValidationActivity implements View.OnClickListener, ItemClickListener, IssueLongClickListener, IssueDetailView {


    /**
     * Created in setupListeners and cleared in onDestroy; it receives only message 273, which
     * loadMessages sends after an older page has been put in front of the current messages.
     */
    private UiHandler handler;
    private boolean isLoadingMore = false;

    // ============ Views ============
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout actionBar;
    private TextView earnestMoneyText;
    /**
     * tipView's text is rewritten on every timer tick by tipHandler, and its fading alpha
     * animation runs from initViews until onDestroy stops it.
     */
    private TextView tipView;           // 顶部提示

    private LinearLayout bottomContainer;
    private LinearLayout inputLayout;
    private EditText inputEdit;
    private TextView confirmButton;

    private LinearLayout lawyerLayout;
    private LinearLayout chatUserLayout;
    private TextView msgHideButton;
    private TextView msgContentText;
    private LinearLayout chatUserTipLayout;  // 服务端返回的提示条
    private TextView chatUserTipText;

    private LinearLayout startPublishButton;
    private TextView startPublishLine;
    private TextView startPublishRight;
    private TextView startPublishText;
    private ImageView startPublishImage;

    private LinearLayout startPublishMsgLayout;   // 打字回复
    private LinearLayout startPublishVideoLayout; // 录音回复
    private TextView startPublishTip;

    private TextView tagButton;          // 第一个档位按钮
    private TextView otherAmountView;    // "其他金额" 按钮
    private TextView pubButton;          // 支付按钮

    // 消息
    public ArrayList<MessageModel> messageList = new ArrayList<>();
    /**
     * Scratch list for one response. On an older page it first holds the new page and then also
     * gets the current messages appended, so that copying it back into messageList puts the older
     * page on top.
     */
    public ArrayList<MessageModel> pageMessages = new ArrayList<>();
    /**
     * Holds the messages whose sender is checked and whose type is 4. It is cleared only when page
     * 1 loads, so older pages add to what is already collected, and its size decides whether
     * lastMessage is kept for the tip.
     */
    public ArrayList<MessageModel> expertMessages = new ArrayList<>();

    private MessageAdapter2 chatAdapter;
    private WrapContentLinearLayoutManager layoutManager;

    // 视频播放
    private CenterDialogHelper videoPlayer;
    private FrameLayout videoContainer;
    private View playingView;

    // 数据加载
    private IssueDetailPresenter presenter;
    /**
     * Raised by one on each pull to refresh and lowered again when that page comes back empty or
     * fails, so it tracks the oldest page actually shown; a reload with 1 resets it.
     */
    private int pageNum = 1;
    /**
     * Echoed from each successful response into the next request, so every call after the first
     * sends the value the server gave back last.
     */
    private long pageTime = 0;
    /**
     * Size of the last older page merged in; UiHandler scrolls to loadedCount - 1, the last of the
     * newly prepended rows, which sits just above the messages that were already on screen.
     */
    public int loadedCount;
    private int navigationBarHeight;

    // Intent 参数
    private int groupId = 0;
    private int issueId = 0;
    private int isSelfIssue = 0;
    /**
     * Chooses how readIntentExtras parses the intent: 0 and 3 read a MessageModel, 1 reads an
     * Issue, anything else reads numeric strings. loadMessages also sends comeFrom 1 only for 0
     * and 3.
     */
    private int fromType = 0;
    private int playingPosition = -1;
    /**
     * Set to 1 by onVideoDelete and passed to PublishLiveActy as isDeleteLiveOfMessage together
     * with commonMessageId and liveId; readIntentExtras clears all three so that a fresh publish
     * does not carry them.
     */
    private int deleteLiveFlag = 0;  // 是否删除已有的视频回复
    private int commonMessageId = 0;
    /**
     * Read only when fromType is 2, in the back button branch of onClick.
     */
    private int jumpType = 0;        // 为 0 时返回会打开首页
    private int lastJumpType = 0;
    private int liveId = 0;
    /**
     * Recomputed on every successful load from the device clock, so the thresholds tipHandler
     * checks (5 seconds and 300 seconds) depend on how recently the page was loaded as well as on
     * the issue itself.
     */
    private int issueAgeSeconds = 0; // 问题创建至今的秒数

    // 金额
    private int maxAmount;
    /**
     * Amount in yuan for the payment or top-up; the recharge pages receive it times 100, so 50 is
     * sent as 5000.
     */
    private int selectedAmount;
    /**
     * Filled by applyEarnestState from openPayNum in earnest mode or openFreeNum in free mode, and
     * formatted into the message_goutp_tip_one text.
     */
    private int openPayNum;

    /**
     * Starts as the message from the intent, then after each load with messages becomes null if
     * any expert message has been collected or the last message of that response otherwise;
     * tipHandler picks its whole branch on whether this is null.
     */
    private MessageModel lastMessage;
    private Issue intentIssue;
    private Issue currentIssue;
    /**
     * Read once in readIntentExtras and replaced only by refreshCurrentUser, so a balance changed
     * elsewhere is not seen in pub_btn's balance check until that refresh runs.
     */
    private User currentUser;

    // 页面参数
    private String title;
    private String questionContent;
    private String tagName;
    private int lawTagId;
    private int tagId;
    private String lawTag;

    private ACache cache;
    /**
     * Set by the actions that can change the issue (paying, replying, publishing, a recharge
     * result); when true, onDestroy posts EventMessage 40.
     */
    private boolean needRefreshOnExit = false;

    // 权限回调
    private PermissionListener permissionCallback =
            new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    switch (requestCode) {
                        // Audio permission granted: the presenter opens its recorder for this
                        // issue.
                        case 103:
                            presenter.showAudioRecorder(issueId);
                            break;
                        // The extras must match the pre-M branch of requestPublish, which starts
                        // the same screen without asking for permissions; type 2 and from 1 are
                        // fixed values in both places.
                        case 101:
                            Intent intent = new Intent(MessageChatGroupActivity.this, PublishLiveActy.class);
                            intent.putExtra("title", title);
                            intent.putExtra("lawTag", lawTag);
                            intent.putExtra("lawTagId", lawTagId);
                            intent.putExtra("tag", tagName);
                            intent.putExtra("tagId", tagId);
                            intent.putExtra("questionContent", questionContent);
                            intent.putExtra("issueId", issueId);
                            intent.putExtra("isDeleteLiveOfMessage", deleteLiveFlag);
                            intent.putExtra("commonMessageId", commonMessageId);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("liveId", liveId);
                            intent.putExtra("type", 2);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            break;
                    }
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    switch (requestCode) {
                        case 101:
                        case 103:
                            Toast.makeText(MessageChatGroupActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    if (AndPermission.hasAlwaysDeniedPermission(MessageChatGroupActivity.this, deniedPermissions)) {
                        if (requestCode == 101) {
                            AndPermission.defaultSettingDialog(MessageChatGroupActivity.this, 300).show();
                        }
                    }
                }
            };

    // ============ 初始化 ============

    protected void readIntentExtras() {
        eventBus.register(this);
        cache = ACache.get(this);
        fromType = getIntent().getIntExtra("from", 0);
        jumpType = getIntent().getIntExtra("jumpType", 0);

        // Opened from a message entry: group, issue and title all come from the serialized
        // MessageModel, and they stay at 0 or null if it is missing.
        if (fromType == 0 || fromType == 3) {
            lastMessage = (MessageModel) getIntent().getSerializableExtra("messageNewInfo");
            if (lastMessage != null) {
                groupId = lastMessage.getGroupId();
                issueId = lastMessage.getIssueId();
                title = lastMessage.getContent();
                questionContent = lastMessage.getContent();
            }
        } else if (fromType == 1) {
            intentIssue = (Issue) getIntent().getSerializableExtra("issue");
            isSelfIssue = getIntent().getIntExtra("isSelf", 0);
            if (intentIssue != null) {
                // An issue without a group keeps groupId 0 and leaves title and questionContent
                // unset until onConsultLoaded fills them from the presenter.
                if (intentIssue.getGroupId() == 0) {
                    groupId = 0;
                    issueId = intentIssue.getIssueId();
                } else {
                    groupId = intentIssue.getGroupId();
                    issueId = intentIssue.getIssueId();
                    title = intentIssue.getContent();
                    questionContent = intentIssue.getContent();
                }
            }
        } else {
            // The issueId extra must be a numeric string, since Integer.parseInt throws
            // NumberFormatException on null or on text such as "12a"; groupId is parsed only when
            // it is present and not empty.
            issueId = Integer.parseInt(getIntent().getStringExtra("issueId"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("groupId"))) {
                groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            }
        }
        // These three reset so that a publish does not replace an existing video unless
        // onVideoDelete sets them again.
        deleteLiveFlag = 0;
        commonMessageId = 0;
        liveId = 0;
        currentUser = AppSessionManager.getInstance().getCurrentUser();
    }

    /**
     * Looks up every view by id. onConsultLoaded calls it again, which finds the same views and
     * puts tagButton back into its selected colors.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);

        chatUserLayout = (LinearLayout) findViewById(R.id.chat_user_ll);
        msgHideButton = (TextView) findViewById(R.id.msg_hide);
        msgContentText = (TextView) findViewById(R.id.msg_chat_content);

        lawyerLayout = (LinearLayout) findViewById(R.id.chat_lawyer_ll);
        startPublishButton = (LinearLayout) findViewById(R.id.start_publish_btn);
        videoContainer = (FrameLayout) findViewById(R.id.video_full_container);

        tagButton = (TextView) findViewById(R.id.tv_tag);
        otherAmountView = (TextView) findViewById(R.id.other_amount);
        pubButton = (TextView) findViewById(R.id.pub_btn);

        actionBar = (LinearLayout) findViewById(R.id.action_bar_rl);
        backButton = (ImageView) findViewById(R.id.tb_left);
        earnestMoneyText = (TextView) findViewById(R.id.tb_right_text);
        tipView = (TextView) findViewById(R.id.tb_tip);
        tagButton.setBackgroundResource(R.color.consultation_choice_text_bg);
        tagButton.setTextColor(getResources().getColor(R.color.white));

        // These look inside emptyView, so the empty_view layout must contain both empty_result and
        // iv_empty.
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container_ll);
        startPublishTip = (TextView) findViewById(R.id.start_publish_tv);
        startPublishVideoLayout = (LinearLayout) findViewById(R.id.start_publish_video);
        startPublishMsgLayout = (LinearLayout) findViewById(R.id.start_publish_msg);
        chatRootLayout = (RelativeLayout) findViewById(R.id.layout_chat_group_rl);
        confirmButton = (TextView) findViewById(R.id.confrim_btn);
        inputEdit = (EditText) findViewById(R.id.message_group_input);
        inputLayout = (LinearLayout) findViewById(R.id.message_group_ll);

        startPublishLine = (TextView) findViewById(R.id.start_publish_lawyer_line);
        startPublishRight = (TextView) findViewById(R.id.start_publish_lawyer_right);
        startPublishText = (TextView) findViewById(R.id.start_publish_text);
        startPublishImage = (ImageView) findViewById(R.id.start_publish_img);
        chatUserTipLayout = (LinearLayout) findViewById(R.id.chat_user_tip_ll);
        chatUserTipText = (TextView) findViewById(R.id.chat_user_tip);
    }

    /**
     * Passes this activity to the presenter three times and starts loadIssueDetail at once, so
     * issueId must already be set.
     */
    private void initViews() {
        payNumMap = new HashMap<>();
        presenter = new IssueDetailPresenter(this, this, this);
        presenter.loadIssueDetail(issueId);

        // The bottom bar is hidden only when the issue is marked as the user's own and nobody is
        // signed in; every other case shows it.
        if (isSelfIssue == 1) {
            if (currentUser == null) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }



        tagButton.setBackgroundResource(R.color.consultation_choice_text_bg);
        tagButton.setTextColor(getResources().getColor(R.color.white));

        otherAmountView.setText("其他金额");
        // nextInt(5) returns 0 to 4, so the index is 1 to 5; showWaitingTip formats it into
        // message_goutp_tip_five and draws a new value whenever a tip cycle restarts.
        randomTipIndex = new Random().nextInt(5) + 1;
        DeviceUtil.startAlphaAnimation(tipView, 1f, 0.2f);
    }

    private void bindClickListeners() {
        msgHideButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        pubButton.setOnClickListener(this);
        startPublishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        otherAmountView.setOnClickListener(this);
        startPublishMsgLayout.setOnClickListener(this);
        startPublishVideoLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Must run before initRecyclerView, which hands this helper to the adapter; its full-screen
     * container is the video_full_container frame.
     */
    private void initVideoPlayer() {
        videoPlayer = new CenterDialogHelper(this);
        videoPlayer.setFullViewContainer(videoContainer);
        videoPlayer.setHideStatusBar(true);
    }

    private void initRecyclerView() {
        chatAdapter = new MessageAdapter2(this, messageList);
        chatAdapter.setVideoHelper(videoPlayer);
        chatAdapter.setLongClickListener(this);
        chatAdapter.setMediaListener(this);

        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the last saved page at once, but only to the user who saved it. Both keys depend on
     * groupId (for group 12 they are "message12GroupData" and "uIdGroup12"), and the stored uid
     * string must equal the current uId. loadMessages writes both keys after a first-page load.
     */
    private void restoreCachedMessages() {
        if (cache != null && cache.getAsObject("message" + groupId + "GroupData") != null
                && currentUser != null) {
            if (cache.getAsString("uIdGroup" + groupId) != null
                    && currentUser.getuId() == Integer.parseInt(cache.getAsString("uIdGroup" + groupId))) {
                ArrayList<MessageModel> cached =
                        (ArrayList<MessageModel>) cache.getAsObject("message" + groupId + "GroupData");
                // An empty cached list shows the empty view, but the list is still added and the
                // adapter notified, so the flow below stays the same.
                if (cached.size() == 0) {
                    emptyText.setText("您还没有咨询");
                    emptyImage.setImageResource(R.drawable.empty_iv_first);
                    emptyView.setVisibility(View.VISIBLE);
                    isLoadingLocal = false;
                }
                messageList.addAll(cached);
                if (chatAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
                chatAdapter.notifyDataSetChanged();
                isLoadingLocal = false;
            }
            isLoadingLocal = false;
        } else {
            // No cached data or no signed-in user: the empty view is shown until the first network
            // page replaces it.
            isLoadingLocal = false;
            emptyText.setText("您还没有咨询");
            emptyImage.setImageResource(R.drawable.empty_iv_first);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_group);

        readIntentExtras();
        bindViews();
        initViews();
        bindClickListeners();
        initVideoPlayer();
        initRecyclerView();
        navigationBarHeight = CommonUtil.getNavigationBarHeight(this);
        // A change in layout height larger than a third of the navigation bar counts as the
        // keyboard opening or closing; a 144px bar gives a threshold of 48px.
        keyboardThreshold = navigationBarHeight/3;
        restoreCachedMessages();
        setupListeners();

        // 键盘弹出监听
        chatRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The root shrank by more than the threshold, so the keyboard opened: scroll to
                // the newest message and hide the bottom bar. If it grew, the keyboard closed, so
                // the bottom bar returns and the text input row hides. Zero bottoms are skipped so
                // that the first layout pass is ignored.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    bottomContainer.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
        // Posted once on create and again after every server response loadMessages receives, but
        // not after a network error.
        EventBus.getDefault().post(new EventMessage(50));
    }

    // ============ 点击事件 ============

    @Override
    @Instrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // When fromType is 2 and jumpType is 0, MainActy is started with string_data "2"
            // before this activity finishes; in every case the screen finishes.
            case R.id.tb_left:
                if (fromType == 2) {
                    if (jumpType == 0) {
                        Intent intent = new Intent(this, MainActy.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("string_data", "2");
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
                finish();
                break;

            case R.id.msg_hide:
                // msgVisible starts false, so the first tap shows the description text and swaps
                // the end icon to msg_hide.
                if (msgVisible) {
                    Drawable leftBack = getResources().getDrawable(R.drawable.msg_show);
                    leftBack.setBounds(0, 0, leftBack.getMinimumWidth(), leftBack.getMinimumHeight());
                    msgHideButton.setCompoundDrawables(null, null, leftBack, null);
                    msgVisible = false;
                    msgContentText.setVisibility(View.GONE);
                } else {
                    Drawable leftBack = getResources().getDrawable(R.drawable.msg_hide);
                    leftBack.setBounds(0, 0, leftBack.getMinimumWidth(), leftBack.getMinimumHeight());
                    msgHideButton.setCompoundDrawables(null, null, leftBack, null);
                    msgVisible = true;
                    msgContentText.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_tag:
                // Goes back to the preset amount and restores the "other amount" button to its
                // unselected look and default label.
                selectedAmount = maxAmount;
                tagButton.setBackgroundResource(R.color.consultation_choice_text_bg);
                tagButton.setTextColor(getResources().getColor(R.color.white));
                otherAmountView.setBackgroundResource(R.color.consultation_not_choice_text_bg);
                otherAmountView.setTextColor(getResources().getColor(R.color.black));
                otherAmountView.setText("其他金额");
                break;

            case R.id.other_amount:
                // 弹出金额选择 Dialog
                presenter.showAnswerInput();
                break;

            case R.id.pub_btn:
                // Does nothing when nobody is signed in. With too little balance, an amount below
                // the first-recharge minimum goes through the presenter's check first (answered by
                // onEarnestChecked or onEarnestCheckFailed); otherwise the quick recharge page
                // opens directly. Both paths use request code 303, which onActivityResult handles.
                if (currentUser != null) {
                    if (currentUser.getBalance() < selectedAmount) {
                        // 余额不足 → 去充值
                        if (AppSessionManager.getInstance().getSysConfig(this).getFirstRechargeMinLimitDWQW()
                                > selectedAmount) {
                            showInteractingProgressDialog();
                            presenter.checkEarnestMoney(selectedAmount);
                        } else {
                            ClickEventTracker.trackClick(this, AppConfig.requestCode27);
                            Intent intent = new Intent(this, WebView.class);
                            intent.putExtra("url", ApiEndpoints.hostBase()
                                    + "/userCenter/qrecharge.html");
                            intent.putExtra("form", 1);
                            intent.putExtra("amount", selectedAmount * 100);
                            startActivityForResult(intent, 303);
                        }
                    } else {
                        // 余额充足 → 确认支付
                        CommonUtils.showCenterDialog(this,
                                getResources().getString(R.string.use_money) + selectedAmount + "元\n"
                                        + getResources().getString(R.string.account_money)
                                        + currentUser.getBalanceNew() + "元",
                                getResources().getString(R.string.again_think),
                                getResources().getString(R.string.sure_pay),
                                new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        needRefreshOnExit = true;
                                        showInteractingProgressDialog(
                                                getResources().getString(R.string.money_loading_tip));
                                        presenter.submitEarnestMoney(issueId, selectedAmount);
                                    }

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                    }
                }
                break;

            case R.id.confrim_btn:
                // 发表文字消息
                presenter.sendTextAnswer(issueId, inputEdit);
                break;

            case R.id.start_publish_btn:
                // 登录后发布视频回复
                requireLoginThenPublish();
                break;

            case R.id.start_publish_msg:
                // 打字回复
                inputLayout.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                needRefreshOnExit = true;
                break;

            case R.id.start_publish_video:
                // 录音回复 → 需要录音权限
                requestAudioPermission();
                needRefreshOnExit = true;
                break;
        }
    }

    /**
     * Sends the user to LoginActy only when there is no session user and no recorded login time; a
     * stored login time alone is enough to go on to requestPublish.
     */
    private void requireLoginThenPublish() {
        if (AppSessionManager.getInstance().getCurrentUser() == null
                && AppSessionManager.getInstance().getLastLoginTime(this) == 0) {
            startActivity(new Intent(this, LoginActy.class));
        } else {
            needRefreshOnExit = true;
            requestPublish();
        }
    }

    // ============ 权限 ============

    public void requestAudioPermission() {
        // From API 23 on, the two permissions are asked for at runtime under code 103; on older
        // versions they are granted at install, so the recorder opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(103)
                    .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        } else {
            presenter.showAudioRecorder(issueId);
        }
    }

    public void requestPublish() {
        // From API 23 on, four permissions are requested under code 101, and a rationale dialog is
        // shown when the system asks for one; the launch itself then happens in
        // permissionCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MessageChatGroupActivity.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            // Before API 23 the publish screen starts directly, with the same extras as
            // permissionCallback's case 101; the two must be changed together.
            Intent intent = new Intent(this, PublishLiveActy.class);
            intent.putExtra("title", title);
            intent.putExtra("lawTag", lawTag);
            intent.putExtra("lawTagId", lawTagId);
            intent.putExtra("tag", tagName);
            intent.putExtra("tagId", tagId);
            intent.putExtra("questionContent", questionContent);
            intent.putExtra("issueId", issueId);
            intent.putExtra("isDeleteLiveOfMessage", deleteLiveFlag);
            intent.putExtra("commonMessageId", commonMessageId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("liveId", liveId);
            intent.putExtra("type", 2);
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }

    // ============ Presenter 回调实现 ============

    @Override
    public void onEarnestAmountSelected(int amount) {
        // Called when a custom amount is chosen: it becomes the payment amount and the highlight
        // moves from the preset button to the custom one, which then shows the amount, for example
        // "30元".
        selectedAmount = amount;
        tagButton.setBackgroundResource(R.color.consultation_not_choice_text_bg);
        tagButton.setTextColor(getResources().getColor(R.color.black));
        otherAmountView.setBackgroundResource(R.color.consultation_choice_text_bg);
        otherAmountView.setTextColor(getResources().getColor(R.color.white));
        otherAmountView.setText(amount + "元");
    }

    @Override
    public void onEarnestChecked(int amount, CheckEarnestInfo info) {
        Intent intent = new Intent(this, WebView.class);
        String alertMessage = info.getAlertMessage();

        if (info.getAlertCode().equals("forward:normal-recharge")) {
            ClickEventTracker.trackClick(this, AppConfig.requestCode28);
            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html");
            intent.putExtra("title", "现金余额");
            intent.putExtra("form", 1);
            intent.putExtra("isNormal", 1);
            intent.putExtra("alertMessage", alertMessage);
        } else {
            ClickEventTracker.trackClick(this, AppConfig.requestCode27);
            intent = new Intent(this, WebView.class);
            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html");
            intent.putExtra("form", 1);
            intent.putExtra("amount", selectedAmount * 100);
        }
        startActivityForResult(intent, 303);
        dismissInteractingProgressDialog();
    }

    @Override
    public void onEarnestCheckFailed(int errorCode) {
        ClickEventTracker.trackClick(this, AppConfig.requestCode27);
        Intent intent = new Intent(this, WebView.class);
        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html");
        intent.putExtra("form", 1);
        intent.putExtra("amount", selectedAmount * 100);
        startActivityForResult(intent, 303);
        dismissInteractingProgressDialog();
    }

    @Override
    public void onIssueAnswerable(int code, Issue issue) {
        int totalAmount = issue.getEarnestMoneyAmountSum();
        if (currentUser == null) {
            lawyerLayout.setVisibility(View.GONE);
            chatUserLayout.setVisibility(View.GONE);
        } else if (currentUser.isChecked()) {
            if (code == 1) {
                lawyerLayout.setVisibility(View.VISIBLE);
                chatUserLayout.setVisibility(View.GONE);
            } else {
                lawyerLayout.setVisibility(View.GONE);
                chatUserLayout.setVisibility(View.GONE);
            }
        } else if (!currentUser.isChecked()) {
            if (totalAmount > 0) {
                lawyerLayout.setVisibility(View.GONE);
                chatUserLayout.setVisibility(View.GONE);
            } else {
                if (currentUser.getuId() == issue.getSenderId()) {
                    lawyerLayout.setVisibility(View.GONE);
                    chatUserLayout.setVisibility(View.VISIBLE);
                } else {
                    lawyerLayout.setVisibility(View.GONE);
                    chatUserLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onEarnestPaid() {
        ClickEventTracker.trackClick(this, AppConfig.requestCode37);
        dismissInteractingProgressDialog();
        loadMessages(1);
        chatUserLayout.setVisibility(View.GONE);
        chatAdapter.notifyDataSetChanged();
        earnestMoneyText.setVisibility(View.VISIBLE);
        earnestMoneyText.setText("诚意金 ¥" + selectedAmount);
    }

    @Override
    public void onPayFailed() {
        dismissInteractingProgressDialog();
        refreshCurrentUser();
    }

    @Override
    public void onAnswerSent() {
        loadMessages(1);
    }

    @Override
    public void onDescriptionLoaded(String description) {
        msgContentText.setText(description);
    }

    @Override
    public void onDocumentsLoaded(String wordTaxList, int listSize) {
        if (listSize > 0) {
            startPublishTip.setVisibility(View.VISIBLE);
            startPublishTip.setText(wordTaxList);
        } else {
            startPublishTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConsultLoaded(Issue issue) {
        title = issue.getContent();
        lawTag = issue.getLawTag();
        lawTagId = issue.getLawTagId();
        tagName = issue.getTag();
        tagId = issue.getTagId();
        questionContent = issue.getContent();
        bindViews();
    }

    @Override
    public void onMediaViewed(Media media) {
        media.setPlayTotal(1);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStructuredConfigLoaded(List<StructuredConfig> configList) {
        tagButton.setText(configList.get(0).getProgramValueSum() + "元");
        maxAmount = configList.get(0).getProgramValueSum();
        selectedAmount = configList.get(0).getProgramValueSum();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                final View view = v;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(
                                    view.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // ============ ItemClickListener 回调 ============

    @Override
    public void onItemChildClick(View view, Object item, int position) {
        MessageModel message = (MessageModel) item;
        presenter.showDeleteVideoDialog(message.getCommonMessageId(), message.getAnswer().getLiveId());
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        Media audioMedia = (Media) item;
        switch (view.getId()) {
            case R.id.id_recorder_length_self:
                // 自己发的音频
                if (audioMedia.getAvDuration() > 0) {
                    // The previously playing view goes back to an idle drawable before the new one
                    // starts; the drawable used is this branch's, not necessarily the one that
                    // view had.
                    if (playingView != null) {
                        playingView.setBackgroundResource(R.drawable.group_video_other);
                        playingView = null;
                    }
                    playingView = view.findViewById(R.id.id_recorder_anim);
                    playingView.setBackgroundResource(R.drawable.play_anim);
                    ((AnimationDrawable) playingView.getBackground()).start();
                    // The completion listener resets whatever view playingView refers to when
                    // playback ends, which may be a later clip's view if another clip was started
                    // in the meantime.
                    AudioPlayer.play(audioMedia.getAvUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            playingView.setBackgroundResource(R.drawable.group_video_other);
                        }
                    });
                    presenter.submitMediaView(audioMedia);
                }
                break;
            case R.id.id_recorder_length:
                // 他人发的音频
                if (audioMedia.getAvDuration() > 0) {
                    if (playingView != null) {
                        playingView.setBackgroundResource(R.drawable.group_video);
                        playingView = null;
                    }
                    playingView = view.findViewById(R.id.id_recorder_anim);
                    playingView.setBackgroundResource(R.drawable.play_other_anim);
                    ((AnimationDrawable) playingView.getBackground()).start();
                    AudioPlayer.play(audioMedia.getAvUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            playingView.setBackgroundResource(R.drawable.group_video);
                        }
                    });
                    presenter.submitMediaView(audioMedia);
                }
                break;
        }
    }

    @Override
    public void onVideoDelete(int commonMessageId, int liveId) {
        deleteLiveFlag = 1;
        this.commonMessageId = commonMessageId;
        this.liveId = liveId;
        requireLoginThenPublish();
    }

    // ============ 视频播放 ============

    private void setupVideoPlayer(boolean fromResume) {
        AppHelper.loadContextImagePlain(this, coverPic, currentMedia.getCoverUrl());
        videoPlayer.addVideoPlayer(playingPosition, coverPic,
                "RecyclerView2List", fullscreenContainer,
                rightButton, titleText, rightText, shareButton, fromResume);
        chatAdapter.notifyDataSetChanged();
    }

    private ShareDialog3 videoDialog;

    /**
     * Only one share dialog is kept: an open one is dismissed before a new one is created for this
     * media.
     */
    private void showVideoDialog(Media media) {
        if (videoDialog != null && videoDialog.isShowing()) {
            videoDialog.dismiss();
        }
        videoDialog = new ShareDialog3(this, media);
        videoDialog.show();
    }

    // ============ 事件回调 ============

    public void onEvent(final EventMessage event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 39) {
                    loadMessages(1);
                }
            }
        });
    }

    /**
     * Called last in onCreate, once the adapter and video helper exist; loadMessages here fetches
     * page 1 because pageNum has not been raised yet.
     */
    protected void setupListeners() {
        ImmersionBar.setTitleBar(this, actionBar);
        handler = new UiHandler(this);
        loadMessages(pageNum);

        chatAdapter.setCallback(new MessageAdapter2.ClickCallback() {
            @Override
            public void onAction() {
                // Resets playback from the adapter: a small floating player returns to normal, all
                // videos are released, the player is rebuilt for currentMedia if there is one, and
                // the play position is cleared.
                if (videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if (currentMedia != null) {
                    setupVideoPlayer(true);
                }
                videoPlayer.setPlayPositionAndTag(-1,
                        "RecyclerView2List");
                playingPosition = -1;
            }
        });

        videoPlayer.getGsyVideoPlayer()
                .setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
                    @Override
                    public void clickCloseSmallMedia() {}

                    @Override
                    public void clickShareMedia() {
                        if (currentMedia != null) {
                            showVideoDialog(currentMedia);
                        }
                    }
                });

        videoPlayer.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int duration, String url) {
                // For a clip with a positive duration, a local file or Wi-Fi connection only sets
                // the application flag loggedIn. On other networks, when that flag is already true
                // and a mobile connection is up, playback pauses (unless the dialog is already
                // showing) and the user is asked; confirming sets the flag and rebuilds the
                // player, and cancelling clears it and resumes.
                if (duration > 0) {
                    if (url.startsWith("file") || CommonUtil.isWifiConnected(MessageChatGroupActivity.this)) {
                        if (NetworkUtils.isNetworkConnected(MessageChatGroupActivity.this)
                                && CommonUtil.isWifiConnected(MessageChatGroupActivity.this)
                                && !BaseApplication2.getInstance().loggedIn) {
                            BaseApplication2.getInstance().setLoggedIn(true);
                        }
                    } else {
                        if (BaseApplication2.getInstance().loggedIn
                                && NetworkUtils.isNetworkConnected(MessageChatGroupActivity.this)
                                && NetworkUtils.isMobileConnected(MessageChatGroupActivity.this)) {
                            if (videoPlayer.dialog != null) {
                                if (!videoPlayer.dialog.isShowing()) {
                                    GSYVideoManager.onPause();
                                    LogUtils.error("后面的暂停", "1");
                                }
                            } else {
                                GSYVideoManager.onPause();
                                LogUtils.error("第一次暂停", "1");
                            }
                            videoPlayer.showDialog(MessageChatGroupActivity.this,
                                    "正在使用移动网络流量，是否继续播放",
                                    "取消", "确定",
                                    new com.garritia.dwqw.utils.CenterDialogHelper.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            BaseApplication2.getInstance().setLoggedIn(true);
                                            GSYVideoPlayer.releaseAllVideos();
                                            if (currentMedia != null) {
                                                setupVideoPlayer(false);
                                            }
                                            playingPosition = -1;
                                            videoPlayer.setPlayPositionAndTag(-1,
                                                    "RecyclerView2List");
                                        }

                                        @Override
                                        public void onCancel() {
                                            BaseApplication2.getInstance().setLoggedIn(false);
                                            GSYVideoManager.onResume();
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Each pull asks for the next older page; loadMessages lowers pageNum again if that page
        // is empty or the request fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pageMessages != null) pageMessages.clear();
                pageNum++;
                loadMessages(pageNum);
            }
        });
    }

    /**
     * Compares the touch point with the view's window rectangle, with the edges counting as
     * outside. An EditText at left 0, top 1000, size 720 by 100 treats y 950 as outside and y 1050
     * as inside. If the focused view is not an EditText, this returns false.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int right = left + view.getWidth(), bottom = top + view.getHeight();
            return ev.getX() <= left || ev.getX() >= right
                    || ev.getY() <= top || ev.getY() >= bottom;
        }
        return false;
    }

    // ============ 数据加载 ============

    private void loadMessages(final int pageNum) {
        Map<String, String> params = new HashMap<>();
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        } else {
            params.put("uId", "0");
        }
        params.put("groupId", groupId + "");
        if (groupId == 0) {
            params.put("groupType", "-2");
        } else {
            params.put("groupType", "1");
        }
        params.put("senderUid", "0");
        params.put("receiverUid", "0");
        params.put("issueId", issueId + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");

        if (fromType == 0 || fromType == 3) {
            params.put("comeFrom", "1");
        } else {
            params.put("comeFrom", "0");
        }

        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            long currentUserId = AppSessionManager.getInstance().getCurrentUser().getuId();
        }

        RequestHelper.postForm(ApiEndpoints.issueDetailUrl, params,
                new ResponseCallback<AbsResponse<MessageBase>>() {
                    @Override
                    public void onResponse(AbsResponse<MessageBase> response) {
                        // The body must report success and carry data; otherwise only an error
                        // toast appears and no list or state changes.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            pageMessages.clear();
                            // This branch checks the pageNum argument of this request. A reload
                            // with 1 also sets the field pageNum back to 1, so it always takes the
                            // first-page path below, even after older pages have been pulled.
                            if (pageNum == 1) {
                                expertMessages.clear();
                                MessageChatGroupActivity.this.pageNum = 1;
                            }
                            if (!TextUtils.isEmpty(response.getData().getTip())) {
                                chatUserTipLayout.setVisibility(View.VISIBLE);
                                chatUserTipText.setText(response.getData().getTip());
                            } else {
                                chatUserTipLayout.setVisibility(View.GONE);
                            }

                            // 应用诚意金/免费状态
                            applyEarnestState(response.getData(), 0);

                            // The presenter answers with onIssueAnswerable, which sets which
                            // bottom rows are visible for this issue.
                            presenter.checkIssueCanAnswer(issueId, response.getData().getIssue());
                            User currentActualUser = AppSessionManager.getInstance().getCurrentUser();
                            currentIssue = response.getData().getIssue();
                            pageTime = response.getData().getPageTime();
                            // Assumes created is in epoch seconds: with a current time of 1000500
                            // s and a created value of 1000200, the issue is 300 seconds old,
                            // still outside tipHandler's "older than 5 minutes" branch.
                            issueAgeSeconds = (int)(new Date().getTime() / 1000 - response.getData().getIssue().getCreated());

                            if (response.getData().getMessageList() != null
                                    && response.getData().getMessageList().size() > 0) {
                                for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                                    MessageModel msg = response.getData().getMessageList().get(i);
                                    // The display type is set here: types 7 and 10 become 3; a
                                    // checked sender becomes 2 when it is the signed-in user and 1
                                    // otherwise or when signed out; anyone else becomes 0 and
                                    // carries the issue's earnest sum times 100 (20 becomes 2000)
                                    // and its tag. msg.getUser() must not be null.
                                    if (msg.getType() == 7
                                            || msg.getType() == 10) {
                                        msg.setMsgType(3);
                                    } else {
                                        if (msg.getUser().isChecked()) {
                                            if (currentActualUser != null) {
                                                if (currentActualUser.getuId() == msg.getSenderUid()) {
                                                    msg.setMsgType(2);
                                                } else {
                                                    msg.setMsgType(1);
                                                }
                                            } else {
                                                msg.setMsgType(1);
                                            }
                                        } else {
                                            msg.setMsgType(0);
                                            msg.setEarnestMoneyAmount(response.getData().getIssue()
                                                    .getEarnestMoneyAmountSum() * 100);
                                            if (!TextUtils.isEmpty(currentIssue.getTag())) {
                                                msg.setTags(currentIssue.getTag());
                                            }
                                        }
                                    }

                                    pageMessages.add(msg);
                                    // 收集专家消息（用于轮播提示）
                                    if (msg.getUser().isChecked() && msg.getType() == 4) {
                                        expertMessages.add(msg);
                                    }

                                    // 没有专家消息时记录最后一条消息
                                    if (expertMessages != null && expertMessages.size() > 0) {
                                        lastMessage = null;
                                    } else {
                                        lastMessage = response.getData().getMessageList()
                                                .get(response.getData().getMessageList().size() - 1);
                                    }
                                }

                                // 重置计时
                                elapsedSeconds = 0;
                                secondsSinceTip = 0;
                                secondsSinceSwitch = 0;

                                // The tip and its timer are only for issues with earnest money;
                                // startTipTimer receives the first message of this response.
                                if (response.getData().getIssue().getEarnestMoneyAmountSum() > 0) {
                                    tipView.setVisibility(View.VISIBLE);
                                    startTipTimer(response.getData().getMessageList().get(0));
                                } else {
                                    tipView.setVisibility(View.INVISIBLE);
                                }
                            }

                            // Reads the field, which is 1 here after a reload, so first-page
                            // handling replaces the list and writes the cache; the cache is
                            // written only for a signed-in user, and restoreCachedMessages reads
                            // it back.
                            if (MessageChatGroupActivity.this.pageNum == 1) {
                                if (pageMessages.size() == 0) {
                                    emptyText.setText("您还没有咨询");
                                    emptyImage.setImageResource(R.drawable.empty_iv_first);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                messageList.clear();
                                messageList.addAll(pageMessages);
                                if (chatAdapter.getItemCount() > 0) {
                                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                                }
                                chatAdapter.notifyDataSetChanged();
                                if (cache != null && AppSessionManager.getInstance().getCurrentUser() != null) {
                                    cache.put("message" + groupId + "GroupData", messageList);
                                    cache.put("uIdGroup" + groupId, AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                                }
                            } else {
                                // Older page: with 20 messages shown and 10 older ones returned,
                                // pageMessages becomes those 10 followed by the 20, and UiHandler
                                // then scrolls to index 9.
                                loadedCount = pageMessages.size();
                                if (pageMessages.size() != 0) {
                                    pageMessages.addAll(messageList);
                                    messageList.clear();
                                    messageList.addAll(pageMessages);
                                    swipeRefresh.setRefreshing(false);
                                    handler.sendEmptyMessage(273);
                                } else {
                                    // An empty older page undoes the increment from the pull, so
                                    // the next pull asks for the same page again.
                                    MessageChatGroupActivity.this.pageNum--;
                                    swipeRefresh.setRefreshing(false);
                                }
                            }
                        } else {
                            ToastUtils2.showToast(MessageChatGroupActivity.this,
                                    R.string.load_notification_error);
                        }
                        EventBus.getDefault().post(new EventMessage(50));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils2.showToast(MessageChatGroupActivity.this, e.getMessage());
                        swipeRefresh.setRefreshing(false);
                        // Only a failed pull for an older page lowers pageNum; a failed page 1
                        // load leaves it at 1.
                        if (pageNum > 1) {
                            MessageChatGroupActivity.this.pageNum--;
                        }
                    }
                });
    }

    /**
     * Switches the publish area between earnest mode (text and recording entries, the divider, the
     * icon and the amount header) and free mode, where they are hidden. Only free mode sets the
     * publish button background. Either way the presenter then loads the description, which comes
     * back in onDocumentsLoaded.
     */
    private void applyEarnestState(MessageBase messageBase, int pageDirection) {
        int totalEarnest = messageBase.getIssue().getEarnestMoneyAmountSum();
        if (totalEarnest > 0) {
            // 诚意金模式
            startPublishMsgLayout.setVisibility(View.VISIBLE);
            startPublishLine.setVisibility(View.VISIBLE);
            startPublishVideoLayout.setVisibility(View.VISIBLE);
            startPublishRight.setVisibility(View.VISIBLE);
            startPublishText.setText(getResources().getString(R.string.group_pay_btn));
            startPublishImage.setVisibility(View.VISIBLE);
            earnestMoneyText.setVisibility(View.VISIBLE);
            earnestMoneyText.setText("诚意金 ¥" + totalEarnest);
            openPayNum = messageBase.getOpenPayNum();
        } else {
            // 免费模式
            startPublishMsgLayout.setVisibility(View.GONE);
            startPublishLine.setVisibility(View.GONE);
            startPublishVideoLayout.setVisibility(View.GONE);
            startPublishRight.setVisibility(View.GONE);
            startPublishText.setText(getResources().getString(R.string.group_free_btn));
            startPublishImage.setVisibility(View.GONE);

            openPayNum = messageBase.getOpenFreeNum();
            startPublishButton.setBackgroundResource(R.color.pub_qus_btn_bg);
            earnestMoneyText.setVisibility(View.INVISIBLE);
        }
        presenter.loadDocumentsDescription(totalEarnest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 303) {
            switch (resultCode) {
                case 2:
                    needRefreshOnExit = true;
                    int isNormal = Integer.parseInt(data.getStringExtra("isNormal"));
                    if (isNormal == 0) {
                        showInteractingProgressDialog(
                                getResources().getString(R.string.money_loading_tip));
                        presenter.submitEarnestMoney(issueId, selectedAmount);
                    } else {
                        refreshCurrentUser();
                    }
                    break;
            }
        }
    }

    // ============ 生命周期 ============

    @Override
    protected void onResume() {
        super.onResume();
        playingPosition = -1;
        GSYVideoManager.onResume();
        AudioPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        AudioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        messageList.clear();
        chatAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        jumpType = 0;
        lastJumpType = 0;
        videoPlayer.releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();
        AudioPlayer.release();
        eventBus.unregister(this);

        if (needRefreshOnExit) {
            EventBus.getDefault().post(new EventMessage(40));
        }

        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        elapsedSeconds = 0;
        DeviceUtil.stopAlphaAnimation(tipView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ============ 刷新当前用户信息 ============

    private void refreshCurrentUser() {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            showInteractingProgressDialog("加载中");
            Map<String, String> params = new HashMap<>();
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            String url = ApiEndpoints.userPathUrl
                    + AppSessionManager.getInstance().getCurrentUser().getuId();

            RequestHelper.postForm(url, params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(response.getData());
                        currentUser = AppSessionManager.getInstance().getCurrentUser();
                    }
                    dismissInteractingProgressDialog();
                }

                @Override
                public void onError(Request request, Exception e) {
                    dismissInteractingProgressDialog();
                }
            });
        }
    }

    // ============ 计时提示 ============

    private class TickTask extends TimerTask {
        @Override
        public void run() {
            elapsedSeconds++;
            secondsSinceTip++;
            secondsSinceSwitch++;
            tipHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Starts false, so the first tap on msg_hide shows the description.
     */
    private boolean msgVisible = false;
    /**
     * Read by setupVideoPlayer and the share listener, both of which check it for null first.
     */
    private Media currentMedia;
    private ImageView coverPic;
    private TextView rightText;
    private FrameLayout fullscreenContainer;
    private ImageView shareButton;
    private ImageView rightButton;

    /**
     * At most one timer: a daemon Timer ticks every 1000 ms starting now, for checked users or
     * when the given first message was sent by the current user. Once started it runs until
     * onDestroy, and later loads only reset its counters.
     */
    private void startTipTimer(MessageModel message) {
        if (currentUser != null) {
            if (currentUser.isChecked()) {
                if (tickTimer == null) {
                    tickTimer = new Timer(true);
                    tickTask = new TickTask();
                    tickTimer.schedule(tickTask, 0, 1000);
                }
            } else if (message.getUser().getuId() == currentUser.getuId()) {
                if (tickTimer == null) {
                    tickTimer = new Timer(true);
                    tickTask = new TickTask();
                    tickTimer.schedule(tickTask, 0, 1000);
                }
            }
        }
    }

    private Handler tipHandler = new Handler(new Handler.Callback() {
        // Set once when the activity is built, while expertMessages is still empty, so the
        // rotation starts at 0.
        int expertIndex = expertMessages.size();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 尚无专家消息时
                    if (lastMessage != null) {
                        LogUtils.error("文字消息", "进入");
                        if (lastMessage.getType() == 10
                                || lastMessage.getType() == 7) {
                            showWaitingTip();
                            LogUtils.error("文字消息", "小秘书");
                        } else {
                            if (issueAgeSeconds <= 5) {
                                // 问题创建 5 秒内
                                tipView.setText(String.format(
                                        getResources().getString(R.string.message_goutp_tip_one), openPayNum));
                                LogUtils.error("文字消息", "nowTime--" + issueAgeSeconds);
                                if (elapsedSeconds > 5 && elapsedSeconds < 7) {
                                    showExpertAnswerTip();
                                } else if (elapsedSeconds >= 7) {
                                    showWaitingTip();
                                }
                            } else {
                                LogUtils.error("文字消息后5秒进入", "nowTime--" + issueAgeSeconds);
                                if (elapsedSeconds < 3) {
                                    showExpertAnswerTip();
                                } else {
                                    showWaitingTip();
                                }
                            }
                        }
                    } else {
                        // 有专家消息时轮播专家昵称
                        if (issueAgeSeconds > 5 * 60) {
                            if (expertMessages.size() > 1) {
                                if (expertIndex >= expertMessages.size()) {
                                    expertIndex = 0;
                                }
                                if (elapsedSeconds % 2 == 0) {
                                    tipView.setText(String.format(
                                            getResources().getString(R.string.message_goutp_tip_four),
                                            expertMessages.get(expertIndex).getUser().getNickName()));
                                    expertIndex++;
                                }
                            } else {
                                tipView.setText(String.format(
                                        getResources().getString(R.string.message_goutp_tip_four),
                                        expertMessages.get(0).getUser().getNickName()));
                            }
                        } else {
                            tipView.setText(getResources().getString(R.string.app_name));
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; it does nothing
            // here.
            return false;
        }
    });

    /**
     * Static and holding only a WeakReference, so a queued message does not keep a closed activity
     * alive; the message is ignored once the activity has been collected.
     */
    private static class UiHandler extends Handler {
        WeakReference<MessageChatGroupActivity> activityRef;

        UiHandler(MessageChatGroupActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageChatGroupActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 273:
                        activity.chatAdapter.notifyDataSetChanged();
                        activity.recyclerView.smoothScrollToPosition(activity.loadedCount - 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * States 1, 2 and 3 each show tip_five with randomTipIndex for the first two ticks after a
     * reset, then app_name, and they differ only in when the counters reset: after 5 ticks for
     * state 1 and 10 for states 2 and 3. For state 1, ticks 1 and 2 show the tip, ticks 3 to 5
     * show the name, and tick 5 resets the counters. Any other state always shows app_name.
     */
    private void showWaitingTip() {
        if (currentIssue.getConsultingStates() == 1) {
            if (secondsSinceSwitch < 3) {
                tipView.setText(String.format(getResources().getString(R.string.message_goutp_tip_five),
                        randomTipIndex));
            } else {
                if (secondsSinceTip > 4) {
                    secondsSinceTip = 0;
                    secondsSinceSwitch = 0;
                    randomTipIndex = new Random().nextInt(5) + 1;
                }
                tipView.setText(getResources().getString(R.string.app_name));
            }
        } else if (currentIssue.getConsultingStates() == 2
                || currentIssue.getConsultingStates() == 3) {
            if (secondsSinceSwitch < 3) {
                tipView.setText(String.format(getResources().getString(R.string.message_goutp_tip_five),
                        randomTipIndex));
            } else {
                if (secondsSinceTip > 9) {
                    secondsSinceTip = 0;
                    secondsSinceSwitch = 0;
                    randomTipIndex = new Random().nextInt(5) + 1;
                }
                tipView.setText(getResources().getString(R.string.app_name));
            }
        } else {
            tipView.setText(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Type 6 and types 0 or 9 pick different texts with the sender's nickname, and other types
     * leave tipView unchanged. Both counters reset here, so while this keeps being chosen,
     * showWaitingTip's cycle starts over.
     */
    private void showExpertAnswerTip() {
        LogUtils.error("文字消息专家视频回答完成", "nowTime--" + issueAgeSeconds);
        if (lastMessage.getType() == 6) {
            tipView.setText(String.format(
                    getResources().getString(R.string.message_goutp_tip_three),
                    lastMessage.getUser().getNickName()));
            LogUtils.error("文字消息专家视频回答完成6", "nowTime--" + issueAgeSeconds);
        } else if (lastMessage.getType() == 0
                || lastMessage.getType() == 9) {
            tipView.setText(String.format(
                    getResources().getString(R.string.message_goutp_tip_two),
                    lastMessage.getUser().getNickName()));
            LogUtils.error("文字消息专家视频回答完成0-9", "nowTime--" + issueAgeSeconds);
        }
        secondsSinceTip = 0;
        secondsSinceSwitch = 0;
    }

    private RelativeLayout chatRootLayout;
    private int randomTipIndex = 0;
    private Timer tickTimer;
    private TickTask tickTask;
    /**
     * Counts ticks since the last successful load with messages, and onDestroy also clears it;
     * tipHandler compares it with 3, 5 and 7 and uses its parity for the expert rotation.
     */
    private long elapsedSeconds = 0;
    private long secondsSinceTip = 0;
    private long secondsSinceSwitch = 0;
    private Map<Integer, Integer> payNumMap;
    private boolean isLoadingLocal;

    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Computed in onCreate from the navigation bar height; a layout change smaller than this is
     * not treated as the keyboard.
     */
    private int keyboardThreshold;
}
