/*
 * Runs the host's side of a live room: it loads the Live from the intent, fills the header, embeds
 * the chat fragment and registers a room message listener. Entering the room triggers the first
 * member load, and later enter, leave and like messages adjust the count, the avatar strip and the
 * hearts. Both the close button and back go through a confirm dialog into closeLive. closeLive is
 * guarded by the closing flag, so only one close request runs at a time. The message listener is
 * added in initChatRoom and removed in onDestroy.
 */
package com.garritia.dwqw.ui.acty;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatRoomMiniFragment;
import com.hyphenate.easeui.utils.ExtChatRoomChangeListener;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.ChatRoomMembersInfo;
import com.garritia.dwqw.bean.CloseLiveObject;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.AvatarAdapter;
import com.garritia.dwqw.ui.fragment.ChatRoomMiniFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.ChatRowProvider;
import com.garritia.dwqw.view.HeartLayout;
import com.garritia.dwqw.view.dialog.LiveExitDialog;
import com.garritia.dwqw.view.dialog.LiveHostInfoPopup;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

/**
 * The host's live room: the room's chat, the members who come and go, the likes, and the end of
 * the live, which closes it on the server and shows its totals in LiveExitDialog. Extras: the
 * "liveBundle" bundle holding "liveInfo", "isLand" and "questionContent".
 */
public class LiveHostActy extends InputValidationActivity implements AvatarAdapter.OnAvatarClickListener {

    /**
     * Set once in onCreate from the "liveInfo" extra; every later method assumes it is non-null
     * because onCreate finishes the screen before any view or listener is set up when it is
     * missing.
     */
    public Live live;

    private RoundedImageView hostAvatar;
    private TextView hostName;
    private TextView memberCountText;
    private TextView questionText;
    private HeartLayout heartLayout;
    private AvatarAdapter memberAdapter;
    private ChatRoomMiniFragment chatFragment;
    private LiveHostInfoPopup userCardDialog;
    private CenterDialog confirmDialog;
    private LiveExitDialog exitDialog;

    private boolean landscape;
    /**
     * Starts at 0 and is shown as is until the server list arrives; after that, enter and leave
     * messages add or subtract one at a time.
     */
    private int memberCount;
    /**
     * True while a close request is in flight, and left true after a successful close so a second
     * trigger (a button tap or the room being destroyed) does not send another request.
     */
    private boolean closing;

    private void initViews() {
        hostAvatar = (RoundedImageView) findViewById(R.id.head_icon);
        hostName = (TextView) findViewById(R.id.live_host_name);
        memberCountText = (TextView) findViewById(R.id.live_member_count);
        questionText = (TextView) findViewById(R.id.question_text);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        ImageView closeButton = (ImageView) findViewById(R.id.close_live);
        closeButton.setOnClickListener(this);

        RecyclerView memberRecycler = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(layoutManager);
        memberAdapter = new AvatarAdapter();
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnAvatarClickListener(this);

        // The header stays empty when the live has no publisher; the rest of the screen still
        // works.
        User publisher = live.getPublisher();
        if (publisher != null) {
            AppHelper.loadImageSized(this, hostAvatar, publisher.getAvatarThubmnail(), publisher.getGender(), publisher.getVerifiedStatus());
            hostName.setText(publisher.getNickName());
        }
        memberCountText.setText(String.valueOf(memberCount));
        // Read from the intent's own extras rather than from the "liveBundle" bundle; an empty or
        // missing question hides the question row.
        String question = getIntent().getStringExtra("questionContent");
        if (!TextUtils.isEmpty(question)) {
            questionText.setText(question);
            questionText.setVisibility(View.VISIBLE);
        } else {
            questionText.setVisibility(View.GONE);
        }
    }

    private void initChatRoom() {
        chatFragment = new ChatRoomMiniFragment();
        // The landscape flag must be set before the fragment is added so it lays itself out for
        // the right orientation.
        chatFragment.setLand(landscape);
        chatFragment.setAnchorId(String.valueOf(live.getPublisherId()));
        Bundle args = new Bundle();
        // The fragment takes the chat room id under "userId", with chatType 3, as the conversation
        // to join.
        args.putString("userId", String.valueOf(live.getChatRoomId()));
        args.putInt("chatType", 3);
        chatFragment.setArguments(args);
        chatFragment.setExtChatRoomChangeListener(chatRoomChangeListener);
        chatFragment.setChatFragmentListener(chatFragmentHelper);
        // Registered here and removed in onDestroy; onDestroy removes it only when live is
        // non-null, which matches the only path that reaches this line.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // commitAllowingStateLoss keeps the add from throwing if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.im_msg_listview_fl, chatFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Runs once the chat room is entered (onEnterSuccess), so the server list reflects the room
     * the fragment just joined.
     */
    private void loadChatRoomMembers() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for up to 100 members; the count shown comes from the total in the reply, not from
        // the size of this list.
        params.put("num", "100");
        params.put("consultSenderId", "" + live.getAdvisoringId());
        RequestHelper.postForm(String.format(ApiEndpoints.liveMembersUrl, live.getChatRoomId()), params, new ResponseCallback<AbsResponse<ChatRoomMembersInfo>>() {
            @Override
            public void onResponse(AbsResponse<ChatRoomMembersInfo> response) {
                // Late replies after the screen starts finishing, failed replies and empty data
                // are dropped, leaving the count and strip as they were.
                if (isFinishing() || response == null || !response.isSuccess() || response.getData() == null) {
                    return;
                }
                // A null user list sets the count to 0; otherwise the server's total, cast to int,
                // replaces whatever enter and leave messages had added so far.
                memberCount = response.getData().getUserList() == null ? 0 : (int) response.getData().getTotalCount();
                memberCountText.setText(String.valueOf(memberCount));
                memberAdapter.setUsers(response.getData().getUserList());
            }

            // Network errors are ignored; the count stays at its last value.
            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * A member's enter (type "4") or leave (type "-1") message carries avatar, uId, nickName and
     * verifiedStatus.
     */
    private void updateMemberList(final EMMessage message, final boolean in) {
        // The message callbacks that call this are not assumed to be on the UI thread, so the view
        // and adapter updates are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count and list change only after all four attributes are read, so a
                // HyphenateException from any attribute getter leaves both untouched.
                try {
                    User user = new User();
                    user.setAvatar(message.getStringAttribute("avatar"));
                    user.setNickName(message.getStringAttribute("nickName"));
                    user.setVerifiedStatus(Integer.valueOf(message.getStringAttribute("verifiedStatus")));
                    user.setuId(Long.valueOf(message.getStringAttribute("uId")));
                    if (in) {
                        memberCount++;
                        memberAdapter.addUser(user);
                    } else {
                        // Clamped at zero: with a count of 1, two leave messages give 1 → 0 → 0,
                        // never -1.
                        memberCount = Math.max(0, memberCount - 1);
                        // Removal is by the User built from the message; whether it matches an
                        // existing entry depends on AvatarAdapter.
                        memberAdapter.removeUser(user);
                    }
                    memberCountText.setText(String.valueOf(memberCount));
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The live is closed on the server; its totals then show in the exit dialog, whose back
     * button finishes this screen.
     */
    private void closeLive() {
        if (closing) {
            return;
        }
        closing = true;
        // The progress dialog is dismissed on every reply and on every error, so it never stays up
        // once the request ends.
        showInteractingProgressDialog("正在结束直播...");
        HashMap<String, String> map = new HashMap<>();
        // The live id goes both into the URL path and into the form body.
        map.put("liveId", live.getLiveId() + "");
        RequestHelper.patchForm(String.format(ApiEndpoints.liveDetailUrl, live.getLiveId()), map, new ResponseCallback<AbsResponse<CloseLiveObject>>() {
            @Override
            public void onResponse(AbsResponse<CloseLiveObject> response) {
                dismissInteractingProgressDialog();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    showExitDialog(response.getData());
                } else {
                    // Clearing the flag on failure lets the host confirm and try to close again.
                    closing = false;
                    // The toast shows the server's header description when there is one; otherwise
                    // it shows a fixed failure text.
                    ToastUtils2.showToast(LiveHostActy.this, response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : "结束直播失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                closing = false;
                ToastUtils2.showToast(LiveHostActy.this, "结束直播失败");
            }
        });
    }

    private void showExitDialog(CloseLiveObject closeLiveObject) {
        // The reply can arrive after the activity has begun finishing, and showing a dialog then
        // would attach it to a dead window.
        if (isFinishing()) {
            return;
        }
        exitDialog = new LiveExitDialog(this, live, closeLiveObject, this, null);
        exitDialog.showWithAnim(true);
    }

    private void confirmClose() {
        // Repeated taps on close or back while the dialog is up do not stack a second one.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new CenterDialog(this, null, "确定要结束直播吗？");
        confirmDialog.setBtn1Text("结束");
        confirmDialog.setBtn2Text("取消");
        confirmDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                // The dialog is dismissed before closeLive, so the progress dialog is not shown
                // behind it.
                confirmDialog.dismiss();
                closeLive();
            }

            @Override
            public void onBtn2Click() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * A card is shown only for verified users (verifiedStatus 2).
     */
    public void showUserCard(View avatarView, User user) {
        if (isFinishing() || user == null || user.getVerifiedStatus() != 2) {
            return;
        }
        // The previous card is hidden before the field is replaced, otherwise the old popup would
        // lose its only reference while still showing.
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.hide();
        }
        userCardDialog = new LiveHostInfoPopup();
        // Only the host's own card gets the chat fragment and the host flag.
        if (user.getuId() == live.getPublisherId()) {
            userCardDialog.setLiveHost(true);
            userCardDialog.setChatFragment(chatFragment);
        }
        userCardDialog.show(this, avatarView, user, 1);
    }

    @Override
    public void onAvatarClick(View view, User user) {
        showUserCard(view, user);
    }

    /**
     * Callbacks from the chat fragment about the room itself.
     */
    private ExtChatRoomChangeListener chatRoomChangeListener = new ExtChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed() {
            // If the room is destroyed on the chat side, the live is closed on the server too; the
            // closing flag stops this from duplicating a close that is already running.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLive();
                }
            });
        }

        @Override
        public void onEnterError(int errCode) {
            ToastUtils2.showToast(LiveHostActy.this, "进入直播间失败，请稍后重试");
        }

        @Override
        public void onEnterSuccess() {
            // The member list is fetched only after the room has been entered.
            loadChatRoomMembers();
        }

        @Override
        public void onMemberEnterOrLeave() {
        }
    };

    /**
     * Only the custom row provider does anything here; the other callbacks are left empty.
     */
    private EaseChatRoomMiniFragment.EaseChatFragmentHelper chatFragmentHelper = new EaseChatRoomMiniFragment.EaseChatFragmentHelper() {
        @Override
        public void onSetMessageAttributes(EMMessage message) {
        }

        @Override
        public void onEnterToChatDetails() {
        }

        @Override
        public void onAvatarClick(String username) {
        }

        @Override
        public void onAvatarLongClick(String username) {
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            // Returning false leaves bubble clicks unhandled here.
            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {
        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // A new provider is built on each call.
            return new ChatRowProvider(LiveHostActy.this);
        }
    };

    /**
     * Room messages: type "4" is a member entering; commands of type "1" addressed to this room
     * are likes (two hearts each) and type "-1" a member leaving.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage msg : messages) {
                // Chat type Chat is excluded, so one-to-one messages with type "4" are not
                // counted; a message without a "type" attribute reads as "0" and is ignored.
                if (msg.getChatType() != EMMessage.ChatType.Chat && msg.getStringAttribute("type", "0").equals("4")) {
                    updateMemberList(msg, true);
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage msg : messages) {
                String type = msg.getStringAttribute("type", "0");
                // Likes are checked against this live's chat room id, so commands aimed at another
                // room add no hearts; a null room id shows none.
                if (type.equals("1") && live.getChatRoomId() != null && live.getChatRoomId().equals(msg.getTo())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            heartLayout.addHeart();
                            heartLayout.addHeart();
                        }
                    });
                } else if (type.equals("-1")) {
                    // Leave commands are not checked against the room id, unlike likes.
                    updateMemberList(msg, false);
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        // Instrumentation hook that records the click before it is handled.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.close_live) {
            confirmClose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; it only asks to end the live.
        confirmClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both a missing bundle and a missing or null "liveInfo" end in finish() before the layout
        // is set.
        Bundle bundle = getIntent().getBundleExtra("liveBundle");
        if (bundle != null) {
            live = (Live) bundle.getSerializable("liveInfo");
        }
        if (live == null) {
            finish();
            return;
        }
        // Defaults to portrait when the extra is absent.
        landscape = getIntent().getBooleanExtra("isLand", false);
        setContentView(R.layout.acty_live_host);
        // initViews must run before initChatRoom, because the chat callbacks update views that
        // initViews finds.
        initViews();
        initChatRoom();
    }

    @Override
    protected void onDestroy() {
        if (live != null) {
            // Removed before super.onDestroy so no room message reaches views that are being torn
            // down.
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        // Any open dialogs are closed here so they do not outlive the activity's window.
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.hide();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }
}
