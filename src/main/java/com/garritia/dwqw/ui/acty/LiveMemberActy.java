/*
 * Runs the viewer side of a live broadcast: it plays the stream, joins the broadcast's chat room,
 * and shows the host, members, gifts, likes and message bubbles over the video. onCreate takes the
 * Live passed in the intent's "liveBundle". A status of 1 goes straight to the end dialog; other
 * statuses inflate the layout, bind views, build the player, start the bubble threads and request
 * fresh live data. That response feeds handleLiveStatus, which either enters the chat room, with
 * playback and the member list then started from onEnterSuccess, or plays and loads members at
 * once when isRelease is false. Chat SDK listeners, an event bus, broadcast receivers and a
 * one-second timer post their work to the main thread, where most methods first check isFinishing,
 * and rotation and restart re-run parts of this path on the same instance.
 */
package com.garritia.dwqw.ui.acty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatRoomMiniFragment;
import com.hyphenate.easeui.utils.ExtChatRoomChangeListener;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.ChatRoomMembersInfo;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.bean.GiftNumList;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.AvatarAdapter;
import com.garritia.dwqw.ui.fragment.ChatRoomMiniFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.GiftAnimationController;
import com.garritia.dwqw.view.ChatRowProvider;
import com.garritia.dwqw.view.HeartLayout;
import com.garritia.dwqw.view.QqShareListener;
import com.garritia.dwqw.view.dialog.ReportDialog;
import com.garritia.dwqw.view.dialog.InputTextDialog;
import com.garritia.dwqw.view.dialog.LiveVoiceQuestionDialog;
import com.garritia.dwqw.view.dialog.LiveExitDialog;
import com.garritia.dwqw.view.dialog.GiftDialog;
import com.garritia.dwqw.view.dialog.LiveHostInfoPopup;
import com.garritia.dwqw.view.dialog.LiveSendGiftDialog;
import com.garritia.dwqw.view.dialog.LiveShareDialog;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives avatar taps from AvatarAdapter and incoming-call events from ILVCallManager; initViews
 * adds the incoming-call listener and onDestroy removes it.
 */
public class LiveMemberActy extends InputValidationActivity implements AvatarAdapter.OnAvatarClickListener, ILVCallListener, ILVIncomingListener {
    private static final String logTag = LiveMemberActy.class.getSimpleName();
    /**
     * Request code passed to AndPermission, so permissionCallback acts only on the result of the
     * request made by checkAudioPermission.
     */
    private static final int REQ_PERMISSION_CODE = 103;
    /**
     * Static, so the 200 ms window in isRapidClick is shared by every caller in the process, not
     * kept per activity instance. It holds the time of the last accepted call.
     */
    private static long lastClickTime;
    public static boolean liveStateFlag;
    /**
     * Null until initPlayer runs, and initPlayer replaces it with a new instance on each call.
     * Lifecycle methods null-check it because the status-1 path in onCreate never builds a player.
     */
    private TXLivePlayer player = null;
    private ImageView liveBackground;
    private TXCloudVideoView videoView;
    private HeartLayout heartLayout;

    /**
     * Starts as the Live from the intent and is replaced by each successful loadLiveInfo response.
     * A failed response sets it to null, which makes handleLiveStatus show a toast and finish.
     * Most methods read it without a null check, so they rely on it being set.
     */
    public Live liveInfo;
    private User currentUser;
    private TextView giftBubble;
    private TextView chatBubble;
    // 主播头像
    private RoundedImageView hostAvatar;
    private ImageView hostAvatarCheck;
    // 主播名称
    private TextView hostName;
    private TextView memberCountText;
    /**
     * Tally shown in memberCountText. showChatRoomMembers sets it from the server's total, then
     * updateMemberList moves it by one for each join or leave message. It can drop below zero
     * while the text stays clamped at zero.
     */
    private int memberCount;
    private ImageView signalImage;
    private RecyclerView memberRecycler;
    private AvatarAdapter memberAdapter;
    private ChatRoomMiniFragment chatFragment;
    /**
     * Passed to sendLikeMessage and cleared afterwards, so only the first like tap in this
     * activity carries true.
     */
    private boolean firstLike = true;

    // 礼物动画图片
    private View giftLayout;
    private RoundedImageView senderAvatar;
    private ImageView senderAvatarCheck;
    private TextView giftMessageText;
    private ImageView giftImage;
    private LinearLayout rightAnimationLayout;
    private LinearLayout cleanAllLayout;
    private GestureDetector gestureDetector;

    /**
     * Set only on the live path of onCreate. onDestroy uses it to decide whether to unregister
     * from the event bus and remove messageListener from the chat manager.
     */
    private boolean eventBusRegistered = false;
    public int pendingCount = 0;
    /**
     * Cached orientation flag read by initPlayer's render mode, the chat fragment and the question
     * dialog. showGiftDialog and toggleOrientation refresh it from getRequestedOrientation.
     */
    private boolean landscape = false;
    /**
     * Makes the enter message and the watch report go out once per activity instance, even though
     * onEnterSuccess runs again whenever the chat fragment re-enters the room.
     */
    private boolean joinedChatRoom = false;
    /**
     * True until the first onEnterSuccess, and while true the question, message, like and share
     * buttons do nothing. reloadForConfigChange sets it back to true until the room is entered
     * again.
     */
    private boolean joiningChatRoom = true;
    /**
     * Counts player event 2007. Any nonzero NET_SPEED in onNetStatus resets it through
     * updateSignalIcon, so the unstable-network prompt needs ten such events with no nonzero speed
     * report between them.
     */
    private int stallCount = 0;
    private GiftAnimationController giftAnimator;
    /**
     * Cap on messageList, the window used to drop like commands that arrive twice.
     */
    private final int maxMessageCount = 20;
    /**
     * Recent like command messages for this room, newest first, searched by message id so a
     * message delivered twice is ignored. It is created only on the live path of onCreate.
     */
    private List<EMMessage> messageList;
    /**
     * User list from the last member request. updateMemberList consults it so a join by someone
     * already listed does not raise the count, and removes leavers from it.
     */
    private List<User> chatRoomUsers;
    private boolean helpShown = false;
    private ImageView liveOnImage;
    private TextView helpText;
    private LinearLayout controlLayout;
    private boolean liveReloaded = false;
    /**
     * Daemon timer created once by initViews, since later calls see it non-null. It fires
     * NetworkCheckTask every second after a one-second delay; onDestroy cancels it and clears the
     * field.
     */
    private Timer networkTimer;
    private NetworkCheckTask networkCheckTask;

    /**
     * Second reference to the live data, first from the intent bundle and then from each
     * successful response. A failed response nulls liveInfo but leaves this one in place. It
     * supplies the publisher id for the user card and the host-name fallback, and the data for the
     * share dialog.
     */
    public Live liveSnapshot;

    private LiveExitDialog liveEndDialog;
    private LiveHostInfoPopup userCardDialog;
    private InputTextDialog inputDialog;
    private LiveVoiceQuestionDialog questionDialog;
    private LiveSendGiftDialog portraitGiftDialog;
    private GiftDialog landscapeGiftDialog;
    private LiveShareDialog shareDialog;
    private boolean paused;
    private ReportDialog infoDialog;
    private CenterDialog errorDialog;
    private CenterDialog exitDialog;
    private CenterDialog mobileDataDialog;
    private CenterDialog loginDialog;
    private CenterDialog cancelRecordDialog;
    private TXLivePlayConfig playerConfig;
    private ScreenStateReceiver screenReceiver;
    private BroadcastReceiver networkReceiver;
    /**
     * Set by the worker thread in scheduleGiftHint before it sleeps, so a second call does not
     * queue the message bubble again.
     */
    private boolean giftHintShown = false;
    /**
     * Thread started by startHeartbeat. The interrupt in onDestroy ends it through its
     * InterruptedException handler.
     */
    private Thread heartbeatThread;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there;
     * background threads and the timer use it to touch views. Messages are dropped once the
     * activity is finishing, or before initViews has bound the bubbles, as on the status-1 path of
     * onCreate. Codes 0 and 2 show the gift bubble, 1 hides it, 3 and 4 show and hide the message
     * bubble, and 5 checks the network.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            if (giftBubble == null || chatBubble == null) {
                return;
            }
            switch (msg.what) {
                // Code 0 is the repeating show from startHeartbeat and is skipped while either
                // gift dialog is open. Code 2 is its first show and has no such check.
                case 0:
                    // 定时显示礼物气泡
                    if ((portraitGiftDialog != null && portraitGiftDialog.isShowing())
                            || (landscapeGiftDialog != null && landscapeGiftDialog.isShowing())) {
                        // 如果礼物框已经弹出就不显示气泡
                    } else {
                        giftBubble.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // 清除气泡
                    giftBubble.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // 定时显示礼物气泡
                    giftBubble.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 显示留言气泡
                    chatBubble.setVisibility(View.VISIBLE);
                    BaseApplication.getInstance2().markFirstLiveEnterDone();
                    break;
                case 4:
                    // 清除气泡
                    chatBubble.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    // 每秒检测一次网络
                    if (NetworkUtils.isNetworkConnected(LiveMemberActy.this) && NetworkUtils.isWifiConnected(LiveMemberActy.this)) {
                        // A lifeWifi value of 1 records that the user accepted mobile data; the
                        // mobile-data dialog's confirm button sets it. On Wi-Fi it goes back to 0,
                        // so a later move to mobile data asks again.
                        if (AppSessionManager.getInstance().getLifeWifi(LiveMemberActy.this) == 1) {
                            AppSessionManager.getInstance().saveLifeWifi(LiveMemberActy.this, 0);
                        }
                    } else if (AppSessionManager.getInstance().getLifeWifi(LiveMemberActy.this) == 0) {
                        // With the flag at 0 and no Wi-Fi, mobile data opens the prompt unless it
                        // is already up, and no connection at all shows a toast on every tick.
                        // With the flag at 1 nothing happens until Wi-Fi returns. Example: Wi-Fi
                        // drops to mobile, the next tick sees 0 and prompts; confirm stores 1 and
                        // later ticks stay quiet, while cancel finishes the activity.
                        if (NetworkUtils.isNetworkConnected(LiveMemberActy.this) && NetworkUtils.isMobileConnected(LiveMemberActy.this)) {
                            if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
                                return;
                            }
                            showMobileDataDialog("正在使用移动网络流量，是否继续观看", "取消", "确定", false);
                            return;
                        }
                        ToastUtils2.showToast(LiveMemberActy.this, "无可用网络", 300);
                    }
                    break;
            }
        }
    };

    /**
     * Records the outcome of the request from checkAudioPermission in permissionGranted. Results
     * for any other request code are ignored.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermission) {
            switch (requestCode) {
                case REQ_PERMISSION_CODE: {
                    permissionGranted = true;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermission) {
            switch (requestCode) {
                case REQ_PERMISSION_CODE: {
                    Toast.makeText(LiveMemberActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    permissionGranted = false;
                }
            }
        }
    };

    /**
     * Below API 23 runtime permissions do not exist, so the flag is set straight away. From API 23
     * up the flag changes only when permissionCallback runs, after start() has returned.
     */
    public void checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)//
                    .requestCode(REQ_PERMISSION_CODE)//
                    .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")//
                    .callback(permissionCallback)//
                    .start();

        } else {
            permissionGranted = true;
        }
    }

    /**
     * Read by the question button in onClick; it stays false until a grant arrives.
     */
    private boolean permissionGranted = false;

    /**
     * 手机状态广播接收者
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String currentAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            currentAction = intent.getAction();
            // registerScreenReceiver registers this receiver and onDestroy unregisters it. Turning
            // the screen on and unlocking both call refreshMemberDialog; turning it off does
            // nothing.
            if (Intent.ACTION_SCREEN_ON.equals(currentAction)) { // 开屏
                refreshMemberDialog();
            } else if (Intent.ACTION_SCREEN_OFF.equals(currentAction)) { // 锁屏
                // do nothing
            } else if (Intent.ACTION_USER_PRESENT.equals(currentAction)) { // 解锁
                refreshMemberDialog();
            }
        }
    }

    /**
     * 用户点击头像查看个人信息弹出的popupWindow
     *
     * @param avatarView 用户头像所在的控件View
     * @param user       将要显示的用户信息
     */
    public void showUserCard(View avatarView, User user) {
        if (isFinishing()) {
            return;
        }
        // Only users whose verifiedStatus is 2 get a card; taps on any other user are ignored.
        if (user.getVerifiedStatus() != 2) {
            return;
        }
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.hide();
        }

        if (null != userCardDialog && userCardDialog.isShowing()) {
            userCardDialog.hide();
        }

        // A new popup is built each time. The host flag comes from comparing the user with the
        // publisher id in liveSnapshot, and the chat fragment is handed over only when the user is
        // the publisher in liveInfo.
        userCardDialog = new LiveHostInfoPopup();
        if (liveSnapshot.getPublisherId() == user.getuId()) {
            userCardDialog.setLiveHost(true);
        }
        if (user != null) {
            if (user.getuId() == liveInfo.getPublisher().getuId()) {
                userCardDialog.setChatFragment(chatFragment);
            }
        }
        userCardDialog.show(this, avatarView, user, 0);
    }


    public void setPaused(boolean p) {
        paused = p;
    }

    public void refreshMemberDialog() {
        // Re-shows the end dialog by dismissing and showing it again, and does so only when it is
        // already on screen; otherwise nothing changes.
        if (isFinishing()) {
            return;
        }
        if (liveEndDialog != null && liveEndDialog.isShowing()) {
            liveEndDialog.dismiss();
            liveEndDialog.show();
        }
    }

    /**
     * 更新网络指示状态
     *
     * @param status
     */
    private void updateSignalIcon(int status) {
        // Input is NET_SPEED from onNetStatus, which formatPlayerStats labels in Kbps. 0 shows one
        // bar, 1 to 200 two, 201 to 400 three, and anything above 400 four. Example: 350 is above
        // 200 but not above 400, so three bars. Any nonzero value, negative ones included, clears
        // stallCount.
        if (status != 0) {
            stallCount = 0;
        }
        if (status == 0) {
            signalImage.setImageResource(R.drawable.signal_one);
        } else if (status <= 200) {
            signalImage.setImageResource(R.drawable.signal_two);
        } else if (status <= 400) {
            signalImage.setImageResource(R.drawable.signal_three);
        } else {
            signalImage.setImageResource(R.drawable.signal_four);
        }
    }

    /**
     * 更新直播间用户信息
     *
     * @param message
     * @param in
     */
    private void updateMemberList(final EMMessage message, final boolean in) {
        // Called from the chat SDK's listener thread, so the work moves to the main thread before
        // it touches the adapter and text. If any attribute read throws HyphenateException, the
        // whole update is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String avatarThubmnail = message.getStringAttribute("avatar");
                    String uId = message.getStringAttribute("uId");
                    String nick = message.getStringAttribute("nickName");
                    String gender = message.getStringAttribute("verifiedStatus");
                    User user = new User();
                    user.setAvatar(avatarThubmnail);
                    user.setNickName(nick);
                    user.setVerifiedStatus(Integer.valueOf(gender));
                    user.setuId(Long.valueOf(uId));
                    // Nothing changes while memberAdapter is null, that is, before initViews has
                    // run.
                    if (memberAdapter != null) {
                        if (in) {
                            // A join raises the count only if chatRoomUsers holds no equal User,
                            // as decided by User's equals. The adapter receives the user either
                            // way.
                            if (chatRoomUsers == null || !chatRoomUsers.contains(user)) {
                                memberCountText.setText(String.valueOf(++memberCount));
                            }
                            memberAdapter.addUser(user);
                        } else {
                            if (chatRoomUsers != null) {
                                if (chatRoomUsers.contains(user)) {
                                    chatRoomUsers.remove(user);
                                }
                            }
                            // The counter itself may go negative; only the shown value is clamped.
                            // Example: at count 0 a leave makes it -1 and shows 0; the next join
                            // makes it 0 and still shows 0.
                            int shownCount = --memberCount;
                            if (shownCount < 0) {
                                shownCount = 0;
                            }
                            memberCountText.setText(String.valueOf(shownCount));
                            memberAdapter.removeUser(user);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示直播间成员
     *
     * @param info
     */
    private void showChatRoomMembers(ChatRoomMembersInfo info) {
        // The count comes from getTotalCount, not from the list size, so the two can differ. A
        // null list shows 0 and is still passed to setUsers.
        List<User> memberList = info.getUserList();
        if (isFinishing()) {
            return;
        }
        if (memberList == null) {
            memberCount = 0;
            memberCountText.setText(String.valueOf(memberCount));
        } else {
            memberCount = (int) info.getTotalCount();
            memberCountText.setText(String.valueOf(memberCount));
        }
        memberAdapter.setUsers(info.getUserList());
    }


    /**
     * 显示错误对话框
     *
     * @param msg
     * @param btn1
     * @param btn2
     */
    private void showErrorDialog(String msg, String btn1, String btn2) {
        // Serves the unstable-network prompt. An empty btn2 gives a single-button dialog. With two
        // buttons, btn1 only closes it and btn2 finishes the activity through finishActivity.
        if (isFinishing()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (TextUtils.isEmpty(btn2)) {
            errorDialog = new CenterDialog(this, null, msg, CenterDialog.MODE.SINGLE_OK);
            errorDialog.setBtn1Text(btn1);
        } else {
            errorDialog = new CenterDialog(this, null, msg);
            errorDialog.setBtn1Text(btn1);
            errorDialog.setBtn2Text(btn2);
        }
        errorDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                errorDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                finishActivity();
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }


    /**
     * Tells the exit dialog's dismiss listener whether to resume playback, where false means
     * retry. onDestroy sets it to true before closing dialogs so teardown does not restart the
     * player.
     */
    private boolean exitRequested = false;

    /**
     * 显示退出对话框
     *
     * @param msg
     * @param btn1
     * @param btn2
     * @param outsideOK
     */
    private void showExitDialog(String msg, String btn1, String btn2, boolean outsideOK) {
        // Shown for player event -2301 with exit and retry buttons, and with outside touch allowed
        // to cancel it.
        if (isFinishing()) {
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (TextUtils.isEmpty(btn2)) {
            exitDialog = new CenterDialog(this, null, msg, CenterDialog.MODE.SINGLE_OK);
            exitDialog.setBtn1Text(btn1);
        } else {
            exitDialog = new CenterDialog(this, null, msg);
            exitDialog.setBtn1Text(btn1);
            exitDialog.setBtn2Text(btn2);
        }
        if (outsideOK) {
            exitDialog.setCanceledOnTouchOutside(outsideOK);
        }
        exitDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                // Set before dismiss so the dismiss listener, which runs however the dialog
                // closes, sees the choice.
                exitRequested = true;
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onBtn2Click() {
                exitRequested = false;
                exitDialog.dismiss();
            }
        });
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Retry path, also reached by touching outside. A player that was playing is
                // stopped and restarted in place; one that was not playing is replaced by a fresh
                // player from initPlayer before it starts.
                if (!exitRequested) {
                    if (player != null) {
                        if (stopPlayback()) {
                            restartPlayback();
                        } else {
                            initPlayer();
                            startPlayback();
                        }
                    }
                }
            }
        });
        exitDialog.show();
    }

    /**
     * 显示礼物对话框
     *
     * @param gifts
     */
    private void showGiftDialog(List<Gift> gifts) {
        if (isFinishing()) {
            return;
        }
        // Orientation is read fresh here. Landscape uses GiftDialog with the gift list and
        // portrait uses LiveSendGiftDialog, and both old dialogs are closed first so at most one
        // is on screen.
        landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscapeGiftDialog != null && landscapeGiftDialog.isShowing()) {
            landscapeGiftDialog.dismiss();
        }
        if (portraitGiftDialog != null && portraitGiftDialog.isShowing()) {
            portraitGiftDialog.dismiss();
        }
        if (landscape) {
            landscapeGiftDialog = new GiftDialog(this, gifts, true, liveInfo.getLiveId(), liveInfo.getPublisherId());
            landscapeGiftDialog.showGifts(gifts);
        } else {
            portraitGiftDialog = new LiveSendGiftDialog(this, 0);
            portraitGiftDialog.showGifts(gifts, liveInfo.getLiveId(), liveInfo.getPublisherId());
        }
    }

    /**
     * 检查是否已经登录
     *
     * @return
     */
    public boolean checkLoggedIn() {
        // Returns whether a signed-in user is cached, and asks the user to log in when none is.
        // currentUser is refreshed in onCreate, on event type 6 and in reloadForConfigChange, so a
        // login made elsewhere counts only after one of those.
        if (currentUser == null) {
            showLoginDialog(getString(R.string.report_nologin), getString(R.string.cancel), getString(R.string.go_login));
        }
        return currentUser != null;
    }

    /**
     * 显示登录对话框
     *
     * @param msg
     * @param btn1
     * @param btn2
     */
    private void showLoginDialog(String msg, String btn1, String btn2) {
        if (isFinishing()) {
            return;
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (TextUtils.isEmpty(btn2)) {
            loginDialog = new CenterDialog(this, null, msg, CenterDialog.MODE.SINGLE_OK);
            loginDialog.setBtn1Text(btn1);
        } else {
            loginDialog = new CenterDialog(this, null, msg);
            loginDialog.setBtn1Text(btn1);
            loginDialog.setBtn2Text(btn2);
        }
        loginDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                loginDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // When an anonymous session exists, the room id is saved under
                // "anonymousUser_chat_room" before the login screen opens. commit writes it
                // synchronously.
                if (AppSessionManager.getInstance().getAnonymousUser() != null) {
                    SharedPreferences mPrefs2 = getSharedPreferences("anonymousUser_chat_room", MODE_PRIVATE);
                    SharedPreferences.Editor ed = mPrefs2.edit();
                    ed.putString("anonymousUser_chat_room", liveInfo.getChatRoomId());
                    ed.commit();
                }
                Intent intent = new Intent(LiveMemberActy.this, LoginActy.class);
                startActivity(intent);
                loginDialog.dismiss();
            }
        });
        loginDialog.show();
    }

    /**
     * 显示移动网络对话框
     *
     * @param msg
     * @param btn1
     * @param btn2
     * @param outsideOK
     */
    private void showMobileDataDialog(String msg, String btn1, final String btn2, boolean outsideOK) {
        // Reached from the timer check and from ConnectionChangeReceiver. Cancel finishes the
        // activity; confirm stores lifeWifi 1 so later checks stop asking until Wi-Fi returns or
        // onDestroy resets it.
        if (isFinishing()) {
            return;
        }
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }
        if (TextUtils.isEmpty(btn2)) {
            mobileDataDialog = new CenterDialog(this, null, msg, CenterDialog.MODE.SINGLE_OK);
            mobileDataDialog.setBtn1Text(btn1);
        } else {
            mobileDataDialog = new CenterDialog(this, null, msg);
            mobileDataDialog.setBtn1Text(btn1);
            mobileDataDialog.setBtn2Text(btn2);
        }
        if (outsideOK) {
            mobileDataDialog.setCanceledOnTouchOutside(outsideOK);
        }
        mobileDataDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                if (TextUtils.isEmpty(btn2)) {
                }
                mobileDataDialog.dismiss();
                finishActivity();
            }

            @Override
            public void onBtn2Click() {
                AppSessionManager.getInstance().saveLifeWifi(LiveMemberActy.this, 1);
                mobileDataDialog.dismiss();
            }
        });
        if (mobileDataDialog != null && !mobileDataDialog.isShowing()) {
            mobileDataDialog.show();
        }
    }

    /**
     * 加载直播间信息
     *
     * @param reload
     */
    private void loadLiveInfo(final boolean reload) {
        // Every outcome ends in handleLiveStatus(true). A failed or empty response sets liveInfo
        // to null, which makes that call show a toast and finish. With reload true, as
        // reloadForConfigChange passes, views are rebound to the fresh data before the status is
        // handled; onCreate and onRestart pass false.
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveId", String.valueOf(liveInfo.getLiveId()));

        RequestHelper.postForm(ApiEndpoints.liveBaseUrl, params, new ResponseCallback<AbsResponse<Live>>() {
            @Override
            public void onResponse(AbsResponse<Live> response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    liveInfo = null;
                } else {
                    liveInfo = response.getData();
                    liveSnapshot = response.getData();
                    if (reload) {
                        initViews();
                        liveReloaded = reload;
                    }
                }
                handleLiveStatus(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                liveInfo = null;
                handleLiveStatus(true);
            }
        });

    }

    /**
     * 200毫秒内重复调用时返回true
     */
    public static boolean isRapidClick() {
        // Accepts a call only when at least 200 ms have passed since the last accepted one, and
        // rejected calls do not move that mark. Example: calls at t, t+150 and t+250 ms are
        // accepted, rejected and accepted, because 250 is not under 200.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 200) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 处理直播间开始动作
     *
     * @param success
     */
    private void handleLiveStatus(boolean success) {
        // Status 0 logs a view event and starts the room; any other status shows the end dialog,
        // with success passed on to its animation. When isRelease is set, playback and member
        // loading wait for onEnterSuccess; otherwise they start at once without the chat room. A
        // null liveInfo shows a toast and finishes.
        if (liveInfo != null) {
            if (liveInfo.getStatus() == 0) {
                AppSessionManager.getInstance().logEvent(this, "UM_LOOK_COUNT");
                if (isRelease) {
                    enterChatRoom();
                } else {
                    startPlayback();
                    loadChatRoomMembers();
                }
            } else {
                showLiveEndDialog(success);
            }
        } else {
            ToastUtils2.showToast(this, getString(R.string.live_net_error));
            finish();
        }
    }

    /**
     * 初始化直播间
     *
     * @param reload
     */
    private void initChatRoom(boolean reload) {
        // A reload only reruns view creation on the existing fragment. Once the fragment exists,
        // a later call (after a restart, or the new layout of a rotation) re-attaches it, so its
        // view is made again in the current layout and enters the room again. The new-fragment path
        // reuses the intent extras as arguments, adds the room id as "userId" and chatType 3, and
        // registers the message listener. commitAllowingStateLoss lets the commit go through even
        // after state was saved, since this is reached from a network response.
        if (reload) {
            chatFragment.onChatRoomViewCreation();
        } else if (chatFragment != null) {
            chatFragment.setLand(landscape);
            getSupportFragmentManager().beginTransaction().detach(chatFragment).attach(chatFragment).commitAllowingStateLoss();
        } else {
            chatFragment = new ChatRoomMiniFragment();
            chatFragment.setLand(landscape);
            chatFragment.setAnchorId(String.valueOf(liveInfo.getPublisherId()));

            Bundle args = getIntent().getExtras();
            args.putString("userId", String.valueOf(liveInfo.getChatRoomId()));
            args.putInt("chatType", 3);
            chatFragment.setArguments(args);
            chatFragment.setExtChatRoomChangeListener(chatRoomChangeListener);
            chatFragment.setChatFragmentListener(chatFragmentHelper);
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.im_msg_listview_fl, chatFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 展示直播间结束后界面
     *
     * @param success
     */
    private void showLiveEndDialog(boolean success) {
        // Replaces any end dialog already on screen, and passes the activity as the dialog's last
        // argument.
        if (isFinishing()) {
            return;
        }
        if (liveEndDialog != null && liveEndDialog.isShowing()) {
            liveEndDialog.dismiss();
        }
        liveEndDialog = new LiveExitDialog(this, liveInfo, null, null, this);
        liveEndDialog.showWithAnim(success);
    }

    /**
     * 显示输入对话框
     *
     * @param vq 是否是提问模式
     */
    private void showInputDialog(boolean vq) {
        // Full-screen input dialog tied to the chat fragment and its container view, in question
        // mode when vq is true. Its window is sized to the display before show so it covers the
        // screen.
        if (isFinishing()) {
            return;
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = new InputTextDialog(this, R.style.liveInputdialog, chatFragment, true, findViewById(R.id.im_msg_listview_fl));
        inputDialog.setQuestionMode(vq);
        inputDialog.setDismissListener(new InputTextDialog.OnKeyboardHideListener() {
            @Override
            public void onKeyboardHide() {

            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        Window w = inputDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        w.setAttributes(lp);
        inputDialog.setCancelable(true);
        inputDialog.show();
    }

    /**
     * 显示语音问答
     *
     * @param vq
     */
    private void showQuestionDialog(boolean vq) {
        if (isFinishing()) {
            return;
        }
        boolean landscapeLayout = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // A new dialog is built unless one is showing. Its callback forwards the recorded file
        // path and length to the chat fragment as a voice message.
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        } else {
            questionDialog = new LiveVoiceQuestionDialog(this, new LiveVoiceQuestionDialog.VoiceSendCallback() {
                @Override
                public void onVoiceSent(String path, String length) {
                    if (chatFragment != null) {
                        chatFragment.sendVoiceMessage(path, length);
                    }
                }
            });
        }
        questionDialog.showVoicePanel(liveInfo.getLiveId(), landscapeLayout);
        // Stream audio stays muted while the voice panel is open; the dismiss listener below
        // unmutes it.
        if (player != null) {
            player.setMute(true);
        }
        questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (player != null) {
                    player.setMute(false);
                }
            }
        });
    }

    /**
     * 检测网络广播
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        /**
         * Registered in onCreate for connectivity changes. No connection at all shows a toast. A
         * connected mobile network with lifeWifi 0 opens the mobile-data prompt, which, unlike the
         * timer path, replaces a prompt already showing.
         */
        LiveMemberActy liveActivity;

        public ConnectionChangeReceiver() {
            liveActivity = LiveMemberActy.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
                ToastUtils2.showToast(liveActivity, R.string.network_anomalies, 300);
            } else if (mobNetInfo != null && mobNetInfo.isConnected()
                    && AppSessionManager.getInstance().getLifeWifi(liveActivity) == 0) {
                liveActivity.showMobileDataDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false);
            }
        }
    }

    /**
     * 注册屏幕状态广播
     */
    private void registerScreenReceiver() {
        // 屏幕锁屏广播
        screenReceiver = new ScreenStateReceiver();
        // Kept in a field so onDestroy can unregister the same receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    private class NetworkCheckTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's thread, so it only posts code 5 and leaves the network check to
            // uiHandler on the main thread.
            uiHandler.sendEmptyMessage(5);
        }
    }

    /**
     * 解除注册网络变化广播
     */
    private void unregisterNetworkReceiver() {
        // onDestroy calls this only after checking that networkReceiver was set.
        unregisterReceiver(this.networkReceiver);
    }

    private void initViews() {
        // Binds every view in the current layout, and runs again after each setContentView and on
        // reload so all view fields point at the newest layout. It needs liveInfo and its
        // publisher to be non-null.
        stallCount = 0;
        liveBackground = (ImageView) findViewById(R.id.live_back_ground);
        videoView = (TXCloudVideoView) findViewById(R.id.live_view);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        giftBubble = (TextView) findViewById(R.id.gift_bubble);
        chatBubble = (TextView) findViewById(R.id.chat_bubble);
        hostAvatar = (RoundedImageView) findViewById(R.id.head_icon);
        hostAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        hostName = (TextView) findViewById(R.id.live_host_name);
        memberCountText = (TextView) findViewById(R.id.live_member_count);
        signalImage = (ImageView) findViewById(R.id.iv_signal);
        liveOnImage = (ImageView) findViewById(R.id.live_on_img);
        helpText = (TextView) findViewById(R.id.help_text);
        controlLayout = (LinearLayout) findViewById(R.id.controll_ui);
        liveOnImage.setOnClickListener(this);
        controlLayout.setOnClickListener(this);

        memberRecycler = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(layoutManager);
        memberAdapter = new AvatarAdapter();
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnAvatarClickListener(this);

        /********************************礼物********************************/
        giftLayout = findViewById(R.id.send_gift_layout);
        senderAvatar = (RoundedImageView) giftLayout.findViewById(R.id.sender_head_icon);
        senderAvatarCheck = (ImageView) giftLayout.findViewById(R.id.sender_user_avatar_check);
        giftMessageText = (TextView) giftLayout.findViewById(R.id.tv_message);
        giftImage = (ImageView) giftLayout.findViewById(R.id.iv_show_gift);
        rightAnimationLayout = (LinearLayout) giftLayout.findViewById(R.id.ll_right_animation);
        giftLayout.setVisibility(View.GONE);

        // The badge pair depends on whether the publisher's professionId equals
        // DeviceUtil.getDeviceType() and on whether verifiedType is 1. The same drawable goes on
        // both the host avatar and the gift sender avatar.
        if (DeviceUtil.getDeviceType() == liveInfo.getPublisher().getProfessionId()) {
            //双创得认证
            if (liveInfo.getPublisher().getVerifiedType() == 1) {
                hostAvatarCheck.setImageResource(R.drawable.champion_head);
                senderAvatarCheck.setImageResource(R.drawable.champion_head);
            } else {
                hostAvatarCheck.setImageResource(R.drawable.fight_head);
                senderAvatarCheck.setImageResource(R.drawable.fight_head);
            }
        } else {
            //专家人才认证
            if (liveInfo.getPublisher().getVerifiedType() == 1) {
                hostAvatarCheck.setImageResource(R.drawable.expert_head);
                senderAvatarCheck.setImageResource(R.drawable.expert_head);
            } else {
                hostAvatarCheck.setImageResource(R.drawable.talent_head);
                senderAvatarCheck.setImageResource(R.drawable.talent_head);
            }
        }

        giftAnimator = new GiftAnimationController(this, giftLayout, senderAvatar, senderAvatarCheck, giftMessageText, giftImage, rightAnimationLayout);

        if (liveInfo.getPublisher().getAvatarThubmnail() != null && !TextUtils.isEmpty(liveInfo.getPublisher().getAvatarThubmnail())) {
            if (isFinishing()) {
                return;
            }
            AppHelper.loadImageSized(this, hostAvatar, liveInfo.getPublisher().getAvatarThubmnail(), liveInfo.getPublisher().getGender(), liveInfo.getPublisher().getVerifiedStatus());
        } else {
            AppHelper.loadImageSized(this, hostAvatar, liveInfo.getPublisher().getAvatarThubmnail(), liveInfo.getPublisher().getGender(), liveInfo.getPublisher().getVerifiedStatus());
        }
        // An empty nickname shows "ID:" plus the publisher id, and a nickname longer than five
        // characters is cut to five plus text_max_end. Example: "ABCDEFGH" becomes "ABCDE" plus
        // that suffix, while "ABCDE" shows unchanged.
        if (TextUtils.isEmpty(liveInfo.getPublisher().getNickName())) {
            hostName.setText("ID:" + liveSnapshot.getPublisherId());
        } else {
            String nick = liveInfo.getPublisher().getNickName();
            if (liveInfo.getPublisher().getNickName().length() > 5) {
                hostName.setText(nick.substring(0, 5) + getString(R.string.text_max_end));
            } else {
                hostName.setText(nick);
            }
        }
        // The clean-all layer feeds its touches to the gesture detector, which drives
        // setChatHidden. The timer is created only when absent, so reruns of initViews do not
        // start a second one.
        if (!isFinishing()) {
            AppHelper.loadImageWithBackground(this, liveBackground, liveInfo.getCoverUrl(), 0);
            cleanAllLayout = (LinearLayout) findViewById(R.id.ll_clean_all);
            LiveGestureListener liveGestureListener = new LiveGestureListener();
            gestureDetector = new GestureDetector(this, liveGestureListener);
            cleanAllLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            /**
             * 增加直播时来电监听
             */
            ILVCallManager.getInstance().addIncomingListener(this);
            if (networkTimer == null) {
                networkTimer = new Timer(true);
                networkCheckTask = new NetworkCheckTask();
                networkTimer.schedule(networkCheckTask, 1000l, 1000l);
            }
        }
    }

    /**
     * 自定义直播页面手势监听类
     */
    class LiveGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

        /**
         * Minimum horizontal travel, in pixels, for a fling to count as a swipe.
         */
        private static final int SWIPE_MIN_DISTANCE = 30;

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d("Gesture ", " onDoubleTap");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            Log.d("Gesture ", " onDoubleTapEvent");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.d("Gesture ", " onSingleTapConfirmed");
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            Log.d("Gesture ", " onDown");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                               float velocityY) {
            // Only horizontal flings act: left to right by more than 30 px hides the overlay, and
            // right to left by more than 30 px shows it. Example: from x=100 to x=140 is 40 px, so
            // the overlay hides. Horizontal travel is checked first, so a diagonal fling with
            // enough sideways travel counts as horizontal; vertical flings are only logged.
            if (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE) {
                Log.d("Gesture ", "Left to Right swipe: " + event1.getX() + " - " + event2.getX());
                Log.d("Speed ", String.valueOf(velocityX) + " pixels/second");
                setChatHidden(true);
            } else if (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE) {
                setChatHidden(false);
                Log.d("Gesture ", "Right to Left swipe: " + event1.getX() + " - " + event2.getX());
                Log.d("Speed ", String.valueOf(velocityX) + " pixels/second");

            } else if (event1.getY() < event2.getY()) {
                Log.d("Gesture ", "Up to Down swipe: " + event1.getX() + " - " + event2.getX());
                Log.d("Speed ", String.valueOf(velocityY) + " pixels/second");

            } else if (event1.getY() > event2.getY()) {
                Log.d("Gesture ", "Down to Up swipe: " + event1.getX() + " - " + event2.getX());
                Log.d("Speed ", String.valueOf(velocityY) + " pixels/second");
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.d("Gesture ", " onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
                                float distanceY) {
            Log.d("Gesture ", " onScroll");
            if (event1.getY() < event2.getY()) {
                Log.d("Gesture ", " Scroll Down");
            }
            if (event1.getY() > event2.getY()) {
                Log.d("Gesture ", " Scroll Up");
            }

            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            Log.d("Gesture ", " onShowPress");

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Log.d("Gesture ", " onSingleTapUp");
            return false;
        }
    }

    /**
     * 初始化直播
     */
    private void enterChatRoom() {
        // With neither a signed-in nor an anonymous user, no fragment is made here;
        // ChatLoginHelper.checkLoginState is called instead.
        if (AppSessionManager.getInstance().getCurrentUser() == null && AppSessionManager.getInstance().getAnonymousUser() == null) {
            ChatLoginHelper.checkLoginState();
        } else {
            initChatRoom(false);
        }
    }


    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Each call builds a new player and config. Landscape sets render mode 1 on both view and
        // player, the cache adjusts automatically between 5 and 10, and the listener comes from
        // createPlayListener.
        playerConfig = new TXLivePlayConfig();
        player = new TXLivePlayer(this);
        if (landscape) {
            videoView.setRenderMode(1);
            player.setRenderMode(1);
        }
        player.setRenderRotation(0);
        playerConfig.setAutoAdjustCacheTime(true);
        playerConfig.setMaxAutoAdjustCacheTime(10f);
        playerConfig.setMinAutoAdjustCacheTime(5f);
        player.setConfig(playerConfig);
        player.setPlayerView(videoView);
        player.setPlayListener(createPlayListener());
    }


    /**
     * Each call returns a new listener, which restartPlayback relies on after stopPlayback cleared
     * the old one. Event 2003 hides the cover image, -2301 offers exit or retry, and 2007 counts
     * toward the unstable-network prompt; every event is logged with its EVT_MSG.
     */
    private ITXLivePlayListener createPlayListener() {
        /**
         * 监听播放状态
         */
        return new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == 2003) {
                    liveBackground.setVisibility(View.GONE);
                } else if (event == -2301) {
                    showExitDialog("当前直播信号不佳，请重试？ ", "退出", "重试", true);
                } else if (event == 2004) {
                    // 开始播放
                } else if (event == 2007) {
                    stallCount++;
                    // On the tenth count the prompt appears and the counter starts over, so a long
                    // stall can prompt again after ten more events.
                    if (stallCount >= 10) {
                        //手机网络较差
                        showErrorDialog("您当前的网络不稳定，是否退出观看？", "取消", "确定");
                        stallCount = 0;
                    }
                }
                String msg = param.getString("EVT_MSG");
                Log.d(logTag, "push event: " + event + ", msg:" + msg);
            }

            @Override
            public void onNetStatus(Bundle status) {
                String msg = formatPlayerStats(status);
                // The formatted status is only logged; NET_SPEED alone drives the signal icon.
                updateSignalIcon(status.getInt("NET_SPEED"));
                Log.d(logTag, "Current status: " + msg);
            }
        };
    }

    /**
     * 调整显示状态
     */
    private void toggleOrientation() {
        // Reads the current request, asks for the other orientation, and leaves landscape holding
        // the new one. Example: from landscape it requests portrait and landscape becomes false.
        // The screen is rebuilt when the change reaches onConfigurationChanged.
        landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        landscape = !landscape;
    }

    private void loadGiftList() {
        /**
         * 获取礼物列表
         */
        if (!isFinishing()) {
            // Requests the first page of up to 100 gifts with pageTime 0. Any failure only shows a
            // toast.
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageTime", String.valueOf(0));
            map.put("pageNum", String.valueOf(1));
            map.put("pageSize", String.valueOf(100));

            RequestHelper.postForm(ApiEndpoints.giftAllUrl, map, new ResponseCallback<AbsResponse<GiftNumList>>() {
                @Override
                public void onResponse(AbsResponse<GiftNumList> response) {
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        ToastUtils2.showToast(LiveMemberActy.this, R.string.live_query_gift_error);
                    } else {
                        showGiftDialog(response.getData().getGiftList());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(LiveMemberActy.this, R.string.live_query_gift_error);
                }
            });
        }
    }

    private void showShareDialog() {
        if (isFinishing()) {
            return;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // The previous dialog's shareContent is copied into the new one, so text set there
        // survives reopening.
        String ls = "";
        if (shareDialog != null)
            ls = shareDialog.shareContent;
        shareDialog = new LiveShareDialog(this, liveSnapshot);
        shareDialog.shareContent = ls;
        shareDialog.showDialog(true);
    }

    private void startPlayback() {
        // Prefers the FLV address when it is non-empty and falls back to RTMP. It does nothing
        // while already playing, so the repeated calls from handleLiveStatus and onEnterSuccess do
        // not restart the stream. initPlayer must have run first.
        if (!player.isPlaying()) {
            if (!TextUtils.isEmpty(liveInfo.getFlvDownstreamAddress())) {
                player.startPlay(liveInfo.getFlvDownstreamAddress(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            } else {
                player.startPlay(liveInfo.getRtmpDownstreamAddress(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            }
        }
    }

    private void restartPlayback() {
        // Reapplies config, view and a new listener before starting, because stopPlayback removed
        // the listener. The address choice matches startPlayback.
        if (player.isPlaying()) {
            player.stopPlay(true);
        }
        player.setConfig(playerConfig);
        player.setPlayerView(videoView);
        player.setPlayListener(createPlayListener());

        if (!TextUtils.isEmpty(liveInfo.getFlvDownstreamAddress())) {
            player.startPlay(liveInfo.getFlvDownstreamAddress(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else {
            player.startPlay(liveInfo.getRtmpDownstreamAddress(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        }
    }

    /**
     * 停止播放
     *
     * @return
     */
    private boolean stopPlayback() {
        // The cover goes back up in every case. The listener is cleared before stopping so no
        // events arrive during the stop, and the method returns true only when a playing player
        // was stopped.
        liveBackground.setVisibility(View.VISIBLE);
        if (player != null && player.isPlaying()) {
            player.setPlayListener(null);
            player.stopPlay(true);
            return true;
        }
        return false;
    }

    /**
     * Blocks a second member request while one is in flight; both callbacks clear it.
     */
    private boolean memberLoading = false;

    /**
     * 加载直播间成员
     */
    private void loadChatRoomMembers() {
        if (!memberLoading) {
            memberLoading = true;
            HashMap<String, String> params = new HashMap<>();
            // Asks for up to 100 members of the room whose id fills ApiEndpoints.liveMembersUrl. A
            // failed request leaves the previous list and count in place.
            params.put("num", "100");
            params.put("consultSenderId", "" + liveInfo.getAdvisoringId());
            RequestHelper.postForm(String.format(ApiEndpoints.liveMembersUrl, liveInfo.getChatRoomId()), params, new ResponseCallback<AbsResponse<ChatRoomMembersInfo>>() {
                @Override
                public void onResponse(AbsResponse<ChatRoomMembersInfo> response) {
                    memberLoading = false;
                    if (response != null && response.isSuccess()) {
                        chatRoomUsers = response.getData().getUserList();
                        showChatRoomMembers(response.getData());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    memberLoading = false;
                }
            });
        }
    }


    /**
     * 通知服务器
     * 观看人数和观看记录
     * 用户进来人数统计
     */
    private void reportUserEnter() {
        // Needs a signed-in user, and the response is ignored either way. Through joinedChatRoom,
        // onEnterSuccess calls this once per activity.
        if (currentUser != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", String.valueOf(currentUser.getuId()));
            map.put("liveId", String.valueOf(liveInfo.getLiveId()));
            RequestHelper.getWithParams(ApiEndpoints.countWatchPeopleUrl, map, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onResponse(AbsResponse<String> response) {

                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * 礼物气泡定时器
     */
    public void startHeartbeat() {
        // Gift bubble cycle: shown after 120000 ms, hidden 5 s later, then shown again every 300 s
        // and hidden 5 s after each showing. onDestroy interrupts the thread; once the
        // activity is finishing, the handler drops its messages.
        heartbeatThread = new Thread() {
            @Override
            public void run() {
                super.run();
                Message message;
                try {
                    // 2分钟 = 12*10*1000
                    message = uiHandler.obtainMessage();
                    sleep(12 * 10 * 1000);
                    message.what = 2;
                    uiHandler.sendMessage(message);
                    // sleep 5秒钟后清除气泡
                    while (true) {
                        // Each message is obtained before its sleep, so an interrupt during a
                        // sleep leaves that message unsent.
                        message = uiHandler.obtainMessage();
                        sleep(1000 * 5);
                        message.what = 1;
                        uiHandler.sendMessage(message);

                        message = uiHandler.obtainMessage();
                        sleep(1000 * 5 * 60); // 5分钟 = 5*60*1000
                        message.what = 0;
                        uiHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        heartbeatThread.start();
    }

    public void scheduleGiftHint() {
        // 开始显示留言气泡
        new Thread() {
            @SuppressWarnings("static-access")
            public void run() {
                super.run();
                Message message;
                try {
                    // Shows the message bubble (code 3) 20 s after the call and hides it (code 4)
                    // 5 s later. onDestroy does not interrupt this thread, but once the activity
                    // is finishing, uiHandler drops both messages.
                    if (!giftHintShown) {
                        message = uiHandler.obtainMessage();
                        giftHintShown = true;
                        sleep(20 * 1000); // 开始延迟显示留言气泡
                        message.what = 3;
                        uiHandler.sendMessage(message);
                        message = uiHandler.obtainMessage();
                        sleep(5 * 1000);// sleep 5秒钟后清除气泡
                        message.what = 4;
                        uiHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Room callbacks from the chat fragment. The destroyed-room and ended-live cases move to the
     * main thread before they stop playback and show the end dialog.
     */
    private ExtChatRoomChangeListener chatRoomChangeListener = new ExtChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatRoomDestroyed = true;
                    stopPlayback();
                    showLiveEndDialog(true);
                }
            });
        }

        @Override
        public void onEnterError(int errCode) {
            // Codes 705, 600 and 700 are treated as the live having ended, 300 to 399 as a server
            // problem, and any other code as an account problem, each with its own toast.
            if (errCode == 705 || errCode == 600 || errCode == 700) {
                //直播结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayback();
                        showLiveEndDialog(true);
                    }
                });
            } else if (errCode >= 300 && errCode < 400) {
                //网络异常
                ToastUtils2.showToast(LiveMemberActy.this, "服务器开小差了，请稍后重试");
            } else {
                //登出
                ToastUtils2.showToast(LiveMemberActy.this, "账号出现异常，请重新登录");
            }
        }

        @Override
        public void onEnterSuccess() {
            // Runs after every successful entry. The enter message and watch report go out only on
            // the first entry, and only when no anonymous user is set. Playback and the member
            // list start every time, and startPlayback ignores a stream that is already playing.
            joiningChatRoom = false;
            if (!joinedChatRoom) {
                if (AppSessionManager.getInstance().getAnonymousUser() == null) {
                    chatFragment.sendEnterMessage();
                    reportUserEnter();
                    joinedChatRoom = true;
                }
            }
            startPlayback();
            loadChatRoomMembers();
        }

        @Override
        public void onMemberEnterOrLeave() {

        }
    };

    private boolean chatRoomDestroyed = false;

    /**
     * Only the custom row provider matters, so chat rows are drawn by ChatRowProvider; the other
     * hooks do nothing.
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
            return new ChatRowProvider(LiveMemberActy.this);
        }
    };


    /**
     * 监听接收消息
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        // initChatRoom registers this listener and onDestroy removes it. It runs on the chat SDK's
        // thread, so view work goes through runOnUiThread or updateMemberList.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (final EMMessage msg : messages) {
                // One-to-one chats are skipped. The "type" attribute, "0" when absent, picks the
                // action: "2" queues a gift animation, and "4" adds a member and also queues the
                // message on the gift animator.
                if (msg.getChatType() != EMMessage.ChatType.Chat) {
                    if (msg.getStringAttribute("type", "0").equals("2")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftAnimator.enqueueGift(msg);
                            }
                        });
                    } else if (msg.getStringAttribute("type", "0").equals("4")) {
                        updateMemberList(msg, true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftAnimator.enqueueGift(msg);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage msg : messages) {
                // Type "1" likes addressed to this room show two hearts unless their id is already
                // in messageList; type "-1" removes a member.
                if (msg.getStringAttribute("type", "0").equals("1")) {
                    String to = msg.getTo();
                    boolean contains = false;
                    if (to != null && liveInfo.getChatRoomId().equals(to)) {
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getMsgId().equals(msg.getMsgId())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            // Keeps at most 20 entries: when the list is full, the oldest entry at
                            // the end is dropped before the new one goes to the front. Example:
                            // with 20 entries, index 19 is removed and the new one is inserted at
                            // 0, leaving 20.
                            if (messageList.size() >= maxMessageCount) {
                                messageList.remove(messageList.size() - 1);
                            }
                            messageList.add(0, msg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    heartLayout.addHeart();
                                    heartLayout.addHeart();
                                }
                            });
                        }
                    }
                } else if (msg.getStringAttribute("type", "0").equals("-1")) {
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

    /**
     * 返回视频直播状态信息
     *
     * @param params
     * @return
     */
    protected String formatPlayerStats(Bundle params) {
        // Lays out ten labelled values three per row in left-aligned 14-character columns, with
        // the server address alone on the last row. onNetStatus only logs the result.
        return String.format("%-14s %-14s %-14s\n%-14s %-14s %-14s\n%-14s %-14s %-14s\n%-14s",
                "CPU:" + params.getString("CPU_USAGE"),
                "RES:" + params.getInt("VIDEO_WIDTH") + "*" + params.getInt("VIDEO_HEIGHT"),
                "SPD:" + params.getInt("NET_SPEED") + "Kbps",
                "JIT:" + params.getInt("NET_JITTER"),
                "FPS:" + params.getInt("VIDEO_FPS"),
                "ARA:" + params.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + params.getInt("CODEC_CACHE") + "|" + params.getInt("CACHE_SIZE"),
                "DRP:" + params.getInt("CODEC_DROP_CNT") + "|" + params.getInt("DROP_SIZE"),
                "VRA:" + params.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + params.getString("SERVER_IP"));
    }

    private void reloadForConfigChange() {
        // Rebuilds the screen for the new orientation on the same instance. The room-entry flag is
        // raised again, and the old player is stopped and its view destroyed. An ended live only
        // shows the end dialog; otherwise the layout is replaced, views rebound, live data
        // reloaded with reload true, and a new player built for the new video view.
        joiningChatRoom = true;
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (liveInfo.getStatus() == 1) {
            handleLiveStatus(false);
        } else {
            if (giftAnimator != null) {
                giftAnimator.setRunning(false);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.acty_live_member);
            currentUser = AppSessionManager.getInstance().getCurrentUser();
            initViews();
            loadLiveInfo(true);
            initPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        reloadForConfigChange();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        // Without a Live in "liveBundle" the activity closes at once. Receivers are registered
        // before the status check, so onDestroy finds both set on either path. Status 1 shows the
        // end dialog with no content view, and other statuses build the full screen.
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getBundleExtra("liveBundle");
            if (bundle != null) {
                liveInfo = (Live) bundle.getSerializable("liveInfo");
            }
        }
        if (liveInfo == null) {
            finishActivity();
        } else {
            BaseApplication.getInstance2().setNeedRefresh(true);
            registerScreenReceiver();
            networkReceiver = new ConnectionChangeReceiver();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            liveStateFlag = false;
            if (liveInfo.getStatus() == 1) {
                handleLiveStatus(false);
            } else {
                LogUtils.debug(logTag, "==onCreate==");
                messageList = new ArrayList<>();
                setContentView(R.layout.acty_live_member);
                // liveSnapshot comes from the same bundle entry as the first liveInfo.
                liveSnapshot = (Live) bundle.getSerializable("liveInfo");
                eventBusRegistered = true;
                eventBus.register(this);
                initViews();
                loadLiveInfo(false);
                initPlayer();
                startHeartbeat();
                scheduleGiftHint();
            }
            mSlideBackLayout.lock(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops every source of work in turn: receivers, event bus and message listener, gift
        // animator, player and video view, chat fragment, dialogs, heartbeat thread and network
        // timer.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (networkReceiver != null) {
            unregisterNetworkReceiver();
        }
        if (eventBusRegistered) {
            eventBus.unregister(this);
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        if (giftAnimator != null) {
            giftAnimator.setRunning(false);
        }
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }
        // Must come before dismissAllDialogs so closing the exit dialog does not restart the
        // player.
        exitRequested = true;
        dismissAllDialogs();
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
        }
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        BaseApplication.getInstance2().setNeedRefresh(false);
        ILVCallManager.getInstance().removeIncomingListener(this);

        //清空点击直播时注册的网络类型状态
        AppSessionManager.getInstance().saveLifeWifi(this, 0);
        super.onDestroy();
    }

    /**
     * 关闭所有弹窗
     */
    public void dismissAllDialogs() {
        // Closes each dialog that is on screen; the user card is closed with hide.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (liveEndDialog != null && liveEndDialog.isShowing()) {
            liveEndDialog.dismiss();
        }
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.hide();
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
        if (portraitGiftDialog != null && portraitGiftDialog.isShowing()) {
            portraitGiftDialog.dismiss();
        }
        if (landscapeGiftDialog != null && landscapeGiftDialog.isShowing()) {
            landscapeGiftDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void onEvent(EventMessage message) {
        // Type 7 sets up the chat room again when a signed-in or anonymous user exists, or closes
        // the screen otherwise. Type 6 refreshes currentUser, and types 11 to 14 each send a share
        // message, throttled by isRapidClick. Type 21 closes on the main thread, and type 10 sends
        // the portrait dialog's selected gift when its recharge was confirmed.
        if (message.getType() == 7) {
            if (AppSessionManager.getInstance().getCurrentUser() != null || AppSessionManager.getInstance().getAnonymousUser() != null) {
                initChatRoom(true);
            } else {
                ToastUtils2.showToast(this, R.string.login_chatroom_fail);
                finishActivity();
                return;
            }
        } else if (message.getType() == 6) {
            currentUser = AppSessionManager.getInstance().getCurrentUser();
        } else if (message.getType() == 11) {
            if (!isRapidClick()) {
                chatFragment.sendShareMessage1();
            }
        } else if (message.getType() == 12) {
            if (!isRapidClick()) {
                chatFragment.sendShareMessage2();
            }
        } else if (message.getType() == 13) {
            if (!isRapidClick()) {
                chatFragment.sendShareMessage3();
            }
        } else if (message.getType() == 14) {
            if (!isRapidClick()) {
                chatFragment.sendShareMessage4();
            }
        } else if (message.getType() == 21) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            });
        } else if (message.getType() == 10) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (portraitGiftDialog != null && portraitGiftDialog.isShowing()) {
                            if (portraitGiftDialog.rechargeConfirmed) {
                                portraitGiftDialog.sendGift(portraitGiftDialog.selectedGift);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen through finishActivity instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped whenever ClickUtils.isRequestBlocked says so. Message, like, share and
        // question each need a login, a finished room entry and a chat fragment.
        if (ClickUtils.isRequestBlocked(this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.live_close:
                BaseApplication.getInstance2().setNeedRefresh(false);
                finishActivity();
                break;
            case R.id.live_gift:
                if (checkLoggedIn()) {
                    loadGiftList();
                }
                break;
            case R.id.live_text_question:
                // From API 23 up the request result is stored asynchronously, so the flag read
                // below reflects what has been granted so far.
                checkAudioPermission();
                if (permissionGranted) {
                    if (checkLoggedIn()) {
                        if (!joiningChatRoom) {
                            if (chatFragment != null) {
                                showQuestionDialog(landscape);
                            }
                        }
                    }
                }
                break;
            case R.id.live_text_message:
                helpText.setVisibility(View.GONE);
                helpShown = false;
                if (checkLoggedIn()) {
                    if (!joiningChatRoom) {
                        if (chatFragment != null) {
                            showInputDialog(false);
                            BaseApplication.getInstance2().markFirstLiveEnterDone();
                        }
                    }
                }
                break;
            case R.id.live_like:
                if (checkLoggedIn()) {
                    if (!joiningChatRoom) {
                        if (chatFragment != null) {
                            // Hearts appear locally at once, and the like message carries
                            // firstLike, which is true only for the first tap.
                            heartLayout.addHeart();
                            heartLayout.addHeart();
                            chatFragment.sendLikeMessage(firstLike);
                            firstLike = false;
                        }
                    }
                }
                break;
            case R.id.live_switch_layout:
                toggleOrientation();
                break;
            case R.id.live_share:
                if (checkLoggedIn()) {
                    if (!joiningChatRoom) {
                        if (chatFragment != null) {
                            showShareDialog();
                        }
                    }
                }

                break;
            case R.id.live_on_img:
                // The image toggles the help text; a tap on the control layout or the message
                // button hides it.
                if (!helpShown) {
                    helpText.setVisibility(View.VISIBLE);
                    helpShown = true;
                } else {
                    helpText.setVisibility(View.GONE);
                    helpShown = false;
                }
                break;
            case R.id.controll_ui:
                helpText.setVisibility(View.GONE);
                helpShown = false;
                break;
            case R.id.head_icon:  //直播主播头像查看
                showUserCard(v, liveInfo.getPublisher());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity also feed the gesture detector, so swipes outside the
        // clean-all layer still toggle the overlay.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onAvatarClick(View view, User user) {
        showUserCard(view, user);
    }

    private boolean chatHidden = false;

    /**
     * 隐藏/显示RecyclerView等控件
     *
     * @param hidden
     */
    public void setChatHidden(boolean hidden) {
        // Hiding removes the member strip, hearts, top bar and bottom bars, pauses gift animations
        // and hides the message button; showing reverses each step. Views found with a null check
        // may be missing from a layout.
        chatHidden = hidden;
        if (hidden) {
            if (findViewById(R.id.recycle_view) != null)
                findViewById(R.id.recycle_view).setVisibility(View.GONE);
            if (findViewById(R.id.rl_heart_layout) != null)
                findViewById(R.id.rl_heart_layout).setVisibility(View.GONE);
            if (findViewById(R.id.head_up_layout) != null)
                findViewById(R.id.head_up_layout).setVisibility(View.GONE);
            if (findViewById(R.id.bottom_down_layout) != null)
                findViewById(R.id.bottom_down_layout).setVisibility(View.GONE);
            if (findViewById(R.id.live_member_bottom_layout) != null)
                findViewById(R.id.live_member_bottom_layout).setVisibility(View.GONE);
            giftAnimator.setPaused(true);
            findViewById(R.id.live_text_message).setVisibility(View.GONE);
            if (chatFragment != null) {
                chatFragment.setMessageListVisible(true);
            }
        } else {
            if (findViewById(R.id.recycle_view) != null)
                findViewById(R.id.recycle_view).setVisibility(View.VISIBLE);
            if (findViewById(R.id.rl_heart_layout) != null)
                findViewById(R.id.rl_heart_layout).setVisibility(View.VISIBLE);
            if (findViewById(R.id.head_up_layout) != null)
                findViewById(R.id.head_up_layout).setVisibility(View.VISIBLE);
            if (findViewById(R.id.bottom_down_layout) != null)
                findViewById(R.id.bottom_down_layout).setVisibility(View.VISIBLE);
            if (findViewById(R.id.live_member_bottom_layout) != null)
                findViewById(R.id.live_member_bottom_layout).setVisibility(View.VISIBLE);
            giftAnimator.setPaused(false);
            findViewById(R.id.live_text_message).setVisibility(View.VISIBLE);
            if (chatFragment != null) {
                chatFragment.setMessageListVisible(false);
            }
        }
    }

    /**
     * 显示直播间信息
     */
    public void showInfoDialog() {
        if (isFinishing()) {
            return;
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        // A new ReportDialog is built from liveInfo each time, replacing any on screen.
        infoDialog = new ReportDialog(this, liveInfo);
        infoDialog.show();
    }

    /**
     * 取消录音对话框
     */
    public void showCancelRecordDialog() {
        if (isFinishing()) {
            return;
        }
        if (cancelRecordDialog != null && cancelRecordDialog.isShowing()) {
            cancelRecordDialog.dismiss();
        }
        if (TextUtils.isEmpty("确定")) {
            cancelRecordDialog = new CenterDialog(this, null, "确定取消录音", CenterDialog.MODE.SINGLE_OK);
            cancelRecordDialog.setBtn1Text("取消");
        } else {
            cancelRecordDialog = new CenterDialog(this, null, "确定取消录音");
            cancelRecordDialog.setBtn1Text("取消");
            cancelRecordDialog.setBtn2Text("确定");
        }
        cancelRecordDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                cancelRecordDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // Confirm also dismisses questionDialog, so this prompt belongs to the voice
                // panel.
                questionDialog.dismiss();
                cancelRecordDialog.dismiss();
            }
        });
        cancelRecordDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 10103 and 10104 with RESULT_OK go to Tencent.handleResultData
        // with a QqShareListener; other results are ignored.
        if ((requestCode == 10103 ||
                requestCode == 10104)) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, new QqShareListener());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIncomingCall(int callId, int callType, ILVIncomingNotification callinfo)
    {
        // Stores the call data, then opens One2OneLawyerWatingActy when the description equals
        // "非回拨" and One2OneCallBackUserActy otherwise. Both get HostId, CallId and CallType and
        // set the reload flag, and then finishActivityWithOk closes the live screen.
        sponsorId = callinfo.getSponsorId();
        this.callId = callId;
        this.callType = callType;
        notifyDesc = callinfo.getNotifDesc();//保留呼叫描述

        Intent intent = null;
        if(notifyDesc.equals("非回拨"))
        {
            intent = new Intent(this, One2OneLawyerWatingActy.class);
            BaseApplication.getInstance2().setNeedReload(true);
        }else {
            intent = new Intent(this, One2OneCallBackUserActy.class);
            BaseApplication.getInstance2().setNeedReload(true);
        }
        intent.putExtra("HostId", sponsorId);
        intent.putExtra("CallId", this.callId);
        intent.putExtra("CallType", this.callType);
        startActivity(intent);

        finishActivityWithOk();
    }
    /**
     * Data of the most recent incoming call, written by onNewIncomingCall.
     */
    String sponsorId;
    int callId;
    int callType;
    String notifyDesc;



    @Override
    public void onCallEstablish(int callId)
    {

    }

    @Override
    public void onCallEnd(int callId, int endResion, String endInfo)
    {
        // A reason of 1 and any other reason show different toasts.
        if(endResion == 1)
        {
            ToastUtils2.showToast(LiveMemberActy.this, "对方已取消");
        }else {
            ToastUtils2.showToast(LiveMemberActy.this, "直连结束");
        }
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg)
    {

    }

    @Override
    protected void onPause() {
        // Player and video view pause with the activity, and onResume resumes the player.
        paused = true;
        super.onPause();
        if (player != null) {
            player.pause();
        }
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-applies the requested orientation, with anything other than landscape becoming
        // portrait. It then reloads live data, which, for a live still on air, goes through
        // handleLiveStatus again and may re-enter the chat room.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadLiveInfo(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (player != null) {
            player.resume();
        }
    }
}
