/*
 * Runs one side of a one-to-one video call. When the CallId extra is 0, onCreate places an
 * outgoing call: it creates a bill on the server, asks for the group named by that bill id to be
 * destroyed, and then dials through ILVCallManager. Otherwise it accepts the incoming call and
 * first asks the server for the caller's billable time. After that the call SDK callbacks drive
 * the flow: onCallEstablish wires up the video views, the chat fragment and the timers, and
 * onCallEnd either records a call that never connected or settles the bill with the counted
 * seconds. Three daemon Timers post messages to uiHandler, so the duration, heartbeat and
 * no-answer checks all run on the main thread, reading fields such as callDuration, billMaxTime,
 * billOrderMaxTime and configReady that the network callbacks fill in.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.CallCustomizeInfo;
import com.garritia.dwqw.bean.CallMsg;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.dialogstyle.One2OneGoOnDialogActy;
import com.garritia.dwqw.ui.adapter.CallMsgAdapter;
import com.garritia.dwqw.ui.fragment.One2OneChatRoomMiniFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.BitmapRounder;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.view.dialog.LiveInputDialog;
import com.garritia.dwqw.view.dialog.ReservationEndDialog;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that is at once the call listener (onCallEstablish, onCallEnd, onException), the member
 * listener for camera and mic events, the room member status listener, and the click target for
 * every view given setOnClickListener(this); onCreate registers it with ILVCallManager and
 * onDestroy removes it again.
 */
public class CallActy extends InputValidationActivity implements ILVBCallMemberListener, ILVCallListener, ILiveMemStatusLisenter {
    /**
     * 头部视图
     */
    private ImageView minViewBlur;
    /**
     * Its selected state mirrors the blur state: setBlurState(true) selects it, and the click
     * handler set in onCreate flips the state by reading isSelected.
     */
    private TextView openOrCloseBlur;//去模糊或者不去模糊
    private RelativeLayout rootView;
    /**
     * Holds the call's video views; the call SDK receives it in initAvView, and onCallEstablish
     * binds the local user id to index 0 or 1 depending on isUserSide.
     */
    private AVRootView avRootView;//加载小视频页面
    private View controlLayout;//通话中控制页面
    /**
     * updateTimeText only checks this for null before it writes the two time labels.
     */
    private TextView playTimeText; // 显示当前通话时长
    private TextView chargeTimeDeclareText; // 说明计费开始时间

    /**
     * Shows callDuration as HH:MM:SS, rewritten by updateTimeText on every duration tick.
     */
    private TextView chargeTimeText;//计费时间显示

    private LinearLayout changeCameraLayout; // 切换摄像头
    private ImageView changeCameraIcon;
    private TextView changeCameraText;

    private LinearLayout cancelLayout; // 取消接通
    private LinearLayout offCameraLayout; // 关闭摄像头
    private ImageView offCameraIcon;
    private TextView offCameraText;

    private TextView cancelCallButton; // 取消拨打按钮

    /**
     * 底部视图
     */
    private RelativeLayout pageCover; // 界面遮罩
    private LinearLayout callBeforeLayout; // 电话接通前界面的布局
    private TextView callLawyerNameText; // 底部显示当前在和谁打电话的文本标识

    private RelativeLayout notEnoughMoneyLayout;
    private TextView notEnoughText;
    private TextView declareText;
    private TextView inputTextButton;
    private RelativeLayout chatMsgLayout;
    private RoundedImageView avatarImage; // 底部显示头像
    private ImageView coverBlur; // 底部背景显示
    private ImageView userAvatarCheck;
    private RelativeLayout serviceLayout;//展示售后界面
    private RoundedImageView serviceAvatar; // 展示售后界面
    private TextView serviceChargeTimeText; // 展示售后界面
    private TextView serviceChargeNameText; // 展示售后界面
    private ImageView cancelServiceButton;//展示售后界面
    private TextView lawyerTipText;//律师费用声明
    private ImageView openBeautyButton;//点击开关美颜功能
    private boolean beautyOn;//美颜开关
    private GestureDetector gestureDetector; // 监听手势

    private ImageView liveOnImage;//显示帮助说明的按钮

    /**
     * Shared cap for logoutRetryCount and loginRetryCount; neither counter is reset in this class,
     * so once a counter reaches 4 its failing path stops retrying.
     */
    private final int maxRetryCount = 4;
    private int logoutRetryCount;
    private int loginRetryCount;
    /**
     * Local camera state flipped by toggleCamera; switchCamera2 refuses to switch while it is
     * false.
     */
    private boolean cameraOn = true;
    /**
     * Camera index handed to the call SDK, toggled between 0 and 1 by switchCamera2.
     */
    private int cameraIndex;
    private boolean cameraClosed;//用户手动关闭了摄像头
    /**
     * Parsed from the target user's free-consult string in onCreate and left at 0 when that string
     * is empty; added to billOrderMaxTime, used as the lower bound of both checks in uiHandler,
     * and subtracted in updateTimeText.
     */
    private int freeConsultSeconds;//免费咨询时间
    /**
     * From the HostId extra; used as the call option's peer, cut into hostPrefix, and compared
     * with camera event identifiers to tell which side's camera changed.
     */
    private String hostId;
    /**
     * From the CallId extra, where 0 means this side dials; after dialing it holds the id returned
     * by makeCall, and every endCall passes it.
     */
    private int callId;
    private int callType;
    private Timer durationTimer;
    private DurationTimerTask durationTask;
    /**
     * Counted by DurationTimerTask on the timer thread and read on the main thread by uiHandler,
     * updateTimeText and onCallEnd, which sends it to settleBill.
     */
    private int callDuration; // 计时时长
    private String durationText;
    private String chargeDurationText;
    private User targetUser; // 目标用户
    private User callerUser; // 主动发起通话用户
    /**
     * The one_to_one_msg extra; onCreate reads the user and call_user entries from it.
     */
    private Bundle oneToOneBundle;
    /**
     * Most recent output of showBlurredImage, whichever of the two blur views it went to.
     */
    Bitmap blurBitmap;
    BitmapRounder blurHelper = new BitmapRounder();
    /**
     * Chooses the callBack flag sent in records and bill reports: 1 when true, 0 when false; also
     * picks which controls are shown and which video index holds the local user.
     */
    private boolean isUserSide = false;
    private boolean startFlag = true;
    private int waitCount = 0;
    private TextView helpText;//帮助说明文字
    private boolean helpShown;//帮助说明是否显示
    /**
     * Ticks since the last heartbeat flag was seen; checkHeartbeat ends the call once it passes
     * 22.
     */
    private long heartbeatCounter; // 心跳计时
    private Timer heartbeatTimer;
    private HeartbeatTimerTask heartbeatTask;
    /**
     * Gates the balance and reservation checks in uiHandler; set when bill or billable-time data
     * arrives or when those requests fail on the network.
     */
    private boolean configReady;//计费配置更新完成
    private boolean isCallBack = false;//是否为回拨
    private String targetUserId = ""; // 聊天用户id
    /**
     * Whole seconds taken in onCreate by toSeconds; endTime - startTime is the callTime sent in
     * every call record.
     */
    private int startTime;
    private int endTime;
    private ILVCallOption callOption;
    private boolean callPending = false;//接通中
    /**
     * Whether the small blur overlay is in force; set locally by setBlurState and remotely by
     * command messages, and read by onCameraEvent.
     */
    private boolean cameraEnabled = true;//控制全部摄像头是否模糊
    private String callNumber;//拨打号码
    private String description = "";
    /**
     * Sent as isUserClose in call records; read from the isActiveCall extra with default 1, and
     * handleNoAnswer acts only when it is 2.
     */
    private int isActiveCall;
    /**
     * Seconds since onCreate counted by ConnectedTimerTask; handleNoAnswer acts when it passes 2.
     */
    private int connectedSeconds;//连接之后的计时
    private Timer connectedTimer;
    private ConnectedTimerTask connectedTask;
    private String hostPrefix;//通话前缀
    /**
     * Stays 1 until loadSystemConfig reads a chargingTime entry.
     */
    private int chargingIntervalMinutes = 1;

    private One2OneChatRoomMiniFragment chatFragment; // 消息聊天面板
    private LiveInputDialog inputDialog;
    private RecyclerView msgRecyclerView;
    private CallMsgAdapter msgAdapter;
    private boolean firstLoad = true;
    /**
     * Main-thread Handler created with the activity; settleBill uses it to delay the bill-order
     * check by 500 ms.
     */
    private Handler handler = new Handler();
    /**
     * Bill id set by createCallBill; it doubles as the call's room id and the group id destroyed
     * before dialing, and onCallEstablish re-reads it from callOption so the answering side has it
     * too.
     */
    private int billId = 0;//通话账单id
    /**
     * Billable seconds from the server. A value of 1 triggers reportCallBackOnly and skips
     * reportCallStart, and uiHandler starts the low-balance countdown once callDuration reaches
     * this value.
     */
    private long billMaxTime = 0;//计费时长
    /**
     * Reservation seconds left on the bill, extended by freeConsultSeconds when above 1; uiHandler
     * warns once fewer than 60 remain.
     */
    private long billOrderMaxTime = 0;
    private int fromSource = 0;
    /**
     * Copy of the stored heartbeat flag read by checkHeartbeat, where 1 means a heartbeat arrived
     * since the last check.
     */
    private long heartbeatStatus = 0; // 心跳状态0代表未收到心跳，1代表收到心跳
    /**
     * Set in onCallEstablish; handleNoAnswer only deletes the bill while it is still false.
     */
    private boolean callEstablished = false; // 是否已经开始通话
    /**
     * Set by the cancel button after it has already saved a record, so that onCallEnd does not
     * save a second one for end code 1.
     */
    private boolean cancelledByUser = false; // 用户主动取消通话

    /**
     * Stays false until createCallBill's response requests the dial; the cancel button does
     * nothing before that.
     */
    private boolean callStarted = false; // 发起呼叫后为true
    /**
     * JSON from the isAfterSale extra, passed to the call as its custom parameter. When it is
     * non-empty, the balance countdown, the reservation warning and the bill check for billMaxTime
     * 1 are skipped, and onCallEstablish parses it to choose the after-sale layout.
     */
    private String afterSaleParam = ""; // 存储售后单相关信息

    int screenWidth;
    int screenHeight;
    /**
     * Set when the bill reports a reservation time of 1 or less; it blocks the reservation warning
     * in uiHandler.
     */
    private boolean billOrderExpired = false; // 购买的直通时长是否过期
    private LawyertagList lawyerTags = new LawyertagList(); // 该专家的标签信息
    /**
     * Ringing sound pool; it is released when the call is established, when it ends, and in
     * onDestroy.
     */
    private SoundPool ringPool;

    /**
     * Length of the low-balance countdown in seconds; uiHandler lowers it once per tick after the
     * balance limit and ends the call when it reaches 0. loadSystemConfig replaces the default
     * from its countDown entry.
     */
    int countdownSeconds = 60;//余额不足时关闭通话的倒计时
    /**
     * 显示模糊图像
     *
     * @param bitmap 原始图像
     * @param blurredImageView 模糊图像显示区
     * @param bitmapScale 模糊度
     */
    private void showBlurredImage(Bitmap bitmap, ImageView blurredImageView, float bitmapScale) {
        // The last blur is recycled only when it is this view's: the other blur view may still show it.
        if (blurBitmap != null && blurredImageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) blurredImageView.getDrawable()).getBitmap() == blurBitmap) {
            blurBitmap.recycle();
        }
        // Shrinking to one eighth before blurring keeps the work small; with integer division, a
        // 200x150 input becomes 25x18.
        blurBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/8, bitmap.getHeight()/8, false);
        // The result of blurHelper.round replaces blurBitmap, so the next call can find it on the
        // view and recycle it.
        blurBitmap = blurHelper.round(blurBitmap, bitmapScale);
        blurredImageView.setImageBitmap(blurBitmap);
    }

    /**
     * Logs into the live SDK with the user's sig name and signature, counting each attempt in
     * loginRetryCount. A failed attempt goes back through logoutLive while fewer than four
     * attempts have been made; a successful one leads to showAccountError.
     */
    private void loginLive(User loginUser) {
        loginRetryCount++;
        ILiveLoginManager.getInstance().iLiveLogin(loginUser.getSigName(), loginUser.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The retry goes through runOnUiThread before it touches activity state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginRetryCount < maxRetryCount) {
                            logoutLive();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                showAccountError();
            }
        });
    }

    /**
     * Fills blurredImageView with a blurred copy of the user's thumbnail, falling back to the
     * default avatar resource when the thumbnail URL is empty or the load fails. The thumbnail is
     * loaded as a Bitmap through Glide with the application context, so the request is not tied to
     * this activity's lifecycle.
     */
    private void loadBlurAvatar(User user, final ImageView blurredImageView) {
        if (!TextUtils.isEmpty(user.getAvatarThubmnail())) {
            Glide.with(BaseApplication.getInstance2().getBaseContext())
                    .load(user.getAvatarThubmnail())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The load is halved before the blur and then cut to an eighth, so a
                            // 400x300 thumbnail becomes 200x150 and then 25x18; the halved copy is
                            // recycled once showBlurredImage has made its own smaller one.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * 0.5f), Math.round(resource.getHeight() * 0.5f), false);
                            showBlurredImage(scaledBitmap, blurredImageView, 8f);
                            scaledBitmap.recycle();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed load shows the default avatar blurred at the same scale, so
                            // the view never stays empty.
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalut_avatar);
                            showBlurredImage(defaultBitmap, blurredImageView, 8f);
                        }
                    });
        } else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalut_avatar);
            showBlurredImage(defaultBitmap, blurredImageView, 8f);
        }
    }

    /**
     * 设置头部和底部的模糊状态
     * Before the call is connected there is no chat yet, so only this side changes.
     * @param isBlur
     */
    private void setBlurState(boolean isBlur) {
        // Both branches clear the label and swap the background, so the drawable alone shows the
        // state. The chat fragment's command is sent only once the fragment exists, which is after
        // onCallEstablish.
        if (isBlur) {
            cameraEnabled = true;
            openOrCloseBlur.setSelected(true);
            openOrCloseBlur.setText("");
            openOrCloseBlur
                    .setBackgroundResource(R.drawable.one_to_one_blur_close);
            minViewBlur.setVisibility(View.VISIBLE);
            if (chatFragment != null) {
                chatFragment.sendOnlineCommand();
            }
        } else {
            cameraEnabled = false;
            openOrCloseBlur.setSelected(false);
            openOrCloseBlur.setText("");
            openOrCloseBlur
                    .setBackgroundResource(R.drawable.one_to_one_blur_open);
            minViewBlur.setVisibility(View.INVISIBLE);
            if (chatFragment != null) {
                chatFragment.sendOfflineCommand();
            }
        }
    }

    /**
     * Used by the answering side: asks the server for the billable time between the two ids and
     * stores it in billMaxTime. configReady is set when data arrives and on a network error, but
     * not on an unsuccessful response. A value of 1 deletes the room's bill through
     * reportCallBackOnly, with callBack 1 on the isUserSide side and 0 otherwise.
     */
    private void checkCallAvailable(String fromUserId, String toUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", fromUserId);
        params.put("lawyerId", toUserId);
        RequestHelper.postForm(ApiEndpoints.calcBillMaxTimeUrl, params, new ResponseCallback<AbsResponse<Integer>>() {
            @Override
            public void onResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    billMaxTime = response.getData();
                    configReady = true;
                    if (billMaxTime == 1) {
                        if (isUserSide) {
                            reportCallBackOnly(String.valueOf(callOption.getRoomId()), 1);
                        } else {
                            reportCallBackOnly(String.valueOf(callOption.getRoomId()), 0);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                configReady = true;
            }
        });
    }

    /**
     * 绑定
     * 视图
     */
    private void bindViews() {
        //头部区域
        minViewBlur = (ImageView) findViewById(R.id.min_view_blur);
        // Every view is looked up once here; later code assumes these fields are non-null, so
        // bindViews must run right after setContentView.
        openOrCloseBlur = (TextView) findViewById(R.id.open_or_close_blur);//开启和关闭蒙层
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        controlLayout = findViewById(R.id.rl_control);
        playTimeText = (TextView) findViewById(R.id.play_time);
        chargeTimeDeclareText = (TextView) findViewById(R.id.charge_time_declare);
        chargeTimeText = (TextView) findViewById(R.id.charge_time);
        changeCameraLayout = (LinearLayout) findViewById(R.id.change_carmera_ll);
        changeCameraIcon = (ImageView) findViewById(R.id.change_carmera_iv);
        changeCameraText = (TextView) findViewById(R.id.change_carmera_tv);
        cancelLayout = (LinearLayout) findViewById(R.id.cancle_btn);
        offCameraLayout = (LinearLayout) findViewById(R.id.off_carmera_ll); // 关闭或打开摄像头
        offCameraIcon = (ImageView) findViewById(R.id.off_carmera_iv);
        offCameraText = (TextView) findViewById(R.id.off_carmera_tv);
        cancelCallButton = (TextView) findViewById(R.id.cancel_call_btn);
        callLawyerNameText = (TextView) findViewById(R.id.call_lawyer_name);
        pageCover = (RelativeLayout) findViewById(R.id.page_cover);
        callBeforeLayout = (LinearLayout) findViewById(R.id.call_before_ll);
        notEnoughMoneyLayout = (RelativeLayout) findViewById(R.id.not_enough_money_rl);
        notEnoughText = (TextView) findViewById(R.id.not_enough_tv);
        declareText = (TextView) findViewById(R.id.declare_tv);
        inputTextButton = (TextView) findViewById(R.id.input_text_btn);
        chatMsgLayout = (RelativeLayout) findViewById(R.id.chat_msg_rl);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        coverBlur = (ImageView) findViewById(R.id.cover_blur);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        serviceLayout = (RelativeLayout) findViewById(R.id.service_rl);
        serviceAvatar = (RoundedImageView) findViewById(R.id.service_avatar);
        serviceChargeTimeText = (TextView) findViewById(R.id.service_charge_time);
        serviceChargeNameText = (TextView) findViewById(R.id.service_charge_name);
        cancelServiceButton = (ImageView) findViewById(R.id.cancle_btn_service);
        lawyerTipText = (TextView) findViewById(R.id.lawyer_tip);
        openBeautyButton = (ImageView) findViewById(R.id.open_beauty);
        // open_beauty is wired here rather than in bindClickListeners, but both feed the same
        // onClick switch.
        openBeautyButton.setOnClickListener(this);
        // 聊天消息相关
        msgRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // Chat messages are stacked vertically; the adapter itself is set later, each time a
        // message arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecyclerView.setLayoutManager(layoutManager);
        // The detector only sees what onTouchEvent forwards, which is touches that no view
        // consumed.
        gestureDetector = new GestureDetector(this, new GestureListener());
        // Returning false leaves the touch unconsumed, so the layout's click listener still fires
        // and hides the help text.
        controlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        liveOnImage = (ImageView) findViewById(R.id.live_on_img);
        helpText = (TextView) findViewById(R.id.help_text);
        liveOnImage.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
    }

    /**
     * 绑定
     * 点击
     * 监听
     */
    private void bindClickListeners() {
        // Registers this activity as the click target for the camera, cancel, chat-input and
        // after-sale cancel controls; onClick tells them apart by view id.
        changeCameraLayout.setOnClickListener(this);
        offCameraLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        cancelCallButton.setOnClickListener(this);
        inputTextButton.setOnClickListener(this);
        cancelServiceButton.setOnClickListener(this);
    }

    /**
     * Starts the ringing sound. The pool holds up to 10 streams on the system stream, and once the
     * raw ring resource has loaded it plays sample id 1 at full volume on both channels, looping
     * (-1) until ringPool is released.
     */
    private void initRingtone() {
        ringPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        ringPool.load(this, R.raw.lawyercomingring, 1);
        ringPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        });
    }
    /**
     * 控制
     * 摄像头
     * 开启或者关闭
     */
    private void toggleCamera() {
        // ClickUtils drops repeated taps, so quick double taps cannot toggle the camera twice.
        if (ClickUtils.isRequestBlocked(this)) {
            return;
        }
        // Turning the camera off also closes this user's own view in avRootView; turning it back
        // on only re-enables the camera.
        if (cameraOn) {
            ILVCallManager.getInstance().enableCamera(cameraIndex, false);
            avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
            cameraClosed = true;
        } else {
            cameraClosed = false;
            ILVCallManager.getInstance().enableCamera(cameraIndex, true);
        }
        cameraOn = !cameraOn;
        offCameraIcon.setImageResource(cameraOn ? R.drawable.one2one_carmera_on : R.drawable.one2one_carmera_off);
        offCameraText.setText(cameraOn ? "" : "");
        // Only the side with isUserSide false has the blur toggle, and it is shown only while that
        // side's camera is on.
        if (!isUserSide) {
            openOrCloseBlur.setVisibility(cameraOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera2() {
        // Switching needs a live camera, otherwise the user is told to turn it on first.
        if (cameraOn) {
            cameraIndex = 0 == cameraIndex ? 1 : 0;
            ILVCallManager.getInstance().switchCamera(cameraIndex);
        } else {
            ToastUtils2.showToast(this, "您需要先开启摄像头");
        }
    }

    /**
     * Logs out of the live SDK and, on success, logs back in with the current session user. Each
     * call counts in logoutRetryCount; a failure retries while the count is below 4, and after
     * that only error code 8009 leads on to loginLive. onCallEnd calls it for end codes 101 and
     * 71, and a failed login calls it too.
     */
    private void logoutLive() {
        logoutRetryCount++;
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onError(String module, final int errCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logoutRetryCount < maxRetryCount) {
                            logoutLive();
                        } else {
                            if (8009 == errCode) {
                                loginLive(AppSessionManager.getInstance().getCurrentUser());
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLive(AppSessionManager.getInstance().getCurrentUser());
                    }
                });
            }
        });
    }

    /**
     * 展示帐号在别处登录
     */
    private void showAccountError() {
        // Confirming records the time since onCreate as the call's length and then reports call id
        // 0; cancelling does nothing and leaves the activity open.
        if (!isFinishing()) {
            CommonUtils.showCenterDialog(this, getResources().getString(R.string.account_error), getResources().getString(R.string.confirm), null, new CommonUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Both isCallBack branches send the same arguments, so only isUserSide decides
                    // the callBack flag: 1 on the isUserSide side, 0 otherwise.
                    // saveCallRecordSilently then exits through reportCallEnd.
                    callPending = false;
                    endTime = toSeconds(new Date(System.currentTimeMillis()));
                    if (isCallBack) {
                        if (isUserSide) {
                            saveCallRecordSilently(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                        } else {
                            saveCallRecordSilently(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                    } else {
                        if (isUserSide) {
                            saveCallRecordSilently(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                        } else {
                            saveCallRecordSilently(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                    }
                    // Call id 0 also makes reportCallId add badge=1.
                    reportCallId("0");
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 通话挂断后的相关操作
     */
    private void exitCall() {
        // Common exit for most end paths. With a logged-in user, it posts EventMessage 48 on the
        // default EventBus, posts unread events, shows a notice (argument 0 for verifiedStatus 2,
        // otherwise 1) and, when the activity was opened with from=1, starts MainActy in a new
        // task. The activity finishes whether or not a user is logged in.
        LogUtils.error("一对一消息挂断","111");
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            EventBus.getDefault().post(new EventMessage(48));
            AppSessionManager.getInstance().postUnreadEvents();
            if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                CommonUtils.showNoticeIfNeeded(CallActy.this, 0);
            }else{
                CommonUtils.showNoticeIfNeeded(CallActy.this, 1);
            }
            if (fromSource == 1) {
                Intent intent = new Intent(CallActy.this, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * 更新计时时间
     */
    private void updateTimeText() {
        // Splits callDuration into hours, minutes and seconds and zero-pads each part, so 3725 s
        // gives 1, 2 and 5 and the text 01:02:05; hours do not wrap, so 100 hours print as 100.
        long hours = callDuration / 3600;
        long minutes = callDuration % 3600 / 60;
        long seconds = callDuration % 3600 % 60;// 剩余秒数
        durationText = (hours < 10 ? "0" + hours : "" + hours) + ":"
                + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
        // The same split is done on the seconds past the free period; for example, callDuration 95
        // with freeConsultSeconds 30 leaves 65, which gives 00:01:05.
        long chargeHours = (callDuration-freeConsultSeconds) / 3600;
        long chargeminutes = (callDuration-freeConsultSeconds) % 3600 / 60;
        long chargeseconds = (callDuration-freeConsultSeconds) % 3600 % 60;// 剩余秒数
        chargeDurationText = (chargeHours < 10 ? "0" + chargeHours : "" + chargeHours) + ":"
                + (chargeminutes < 10 ? "0" + chargeminutes : "" + chargeminutes) + ":"
                + (chargeseconds < 10 ? "0" + chargeseconds : "" + chargeseconds);
        if (playTimeText != null) {
            chargeTimeText.setText(durationText);
            serviceChargeTimeText.setText(durationText);
        }
    }

    /**
     * 展示聊天界面
     */
    private void showChatInput() {
        // Needs the chat fragment, which exists only after onCallEstablish, so the input does
        // nothing before the call connects.
        if (!isFinishing()&&chatFragment!=null){
            // Any open input dialog is dismissed first, so only one is ever showing.
            if(inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            // Whether the message list was visible is read before it is hidden and then handed to
            // the dialog together with the list view.
            boolean hideChatLayout = chatMsgLayout.getVisibility() == View.VISIBLE;
            chatMsgLayout.setVisibility(View.GONE);//隐藏聊天记录
            inputDialog = new LiveInputDialog(CallActy.this, R.style.liveInputdialog, chatFragment,
                    findViewById(R.id.chat_msg_rl), hideChatLayout);
            // The dialog window is stretched to the full display width and height.
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为屏幕
            p.height = d.getHeight(); //高度设置为屏幕
            inputDialog.getWindow().setAttributes(p); // 设置生效
            inputDialog.setCancelable(true);
            inputDialog.show();
            inputDialog.setSendListener(new LiveInputDialog.OnTextSubmitListener() {
                @Override
                public void onTextSubmit(String msgContent) {
                    // The message is tagged 1 when the sender's verifiedStatus is 2 and 0
                    // otherwise, the same rule the command listener applies to incoming lines.
                    CallMsg callMsg;
                    if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                        callMsg = new CallMsg(AppSessionManager.getInstance().getCurrentUser().getNickName(), msgContent, 1);
                    } else {
                        callMsg = new CallMsg(AppSessionManager.getInstance().getCurrentUser().getNickName(), msgContent, 0);
                    }
                    // The half-transparent backdrop is applied when the first message arrives.
                    if (chatMsgs.size() == 0) {
                        chatMsgLayout.setBackgroundResource(R.color.half_transparent);
                    }
                    chatMsgs.add(callMsg);
                    // Each new message builds a new adapter over the shared chatMsgs list instead
                    // of notifying the old one.
                    msgAdapter = new CallMsgAdapter(CallActy.this, chatMsgs);
                    msgRecyclerView.setAdapter(msgAdapter);
                    chatMsgLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 每两秒保存一次通话时长
     */
    private void reportDuration() {
        // Runs once per duration tick, so the stored value is at most one second behind: at
        // callDuration 7 nothing is written, at 8 the value 8 is saved with billId. settleBill
        // clears it once the server accepts the duration.
        if (callDuration % 2 == 0) {
            MediaFileUtils.saveTimeToXml(String.valueOf(callDuration), String.valueOf(billId));
        }
    }

    private void checkHeartbeat() {
        // The stored last-heart value works as a flag, where 1 means a heartbeat arrived since the
        // last check.
        heartbeatStatus = AppSessionManager.getInstance().getLastHeartTime(CallActy.this);
        // Seeing the flag restarts the count and clears the stored flag, so the same heartbeat is
        // not counted again.
        if (heartbeatStatus == 1) {
            heartbeatCounter = 0;
            AppSessionManager.getInstance().saveLastHeartTime(CallActy.this, 0);
        }
        // At one tick per second, 23 ticks without a flag end the call; the heartbeat timer is
        // then cancelled, so endCall is requested only once from here.
        if (heartbeatCounter > 22) {
            LogUtils.error("心跳计时接受心跳",heartbeatStatus+"");
            if (heartbeatStatus == 1) {
                heartbeatCounter = 0;
                AppSessionManager.getInstance().saveLastHeartTime(CallActy.this, 0);
            } else {
                //没有收到心跳，通话断开
                ILVCallManager.getInstance().endCall(callId);
                if (heartbeatTimer != null) {
                    heartbeatTimer.cancel();
                    heartbeatTimer = null;
                }
            }
        }
    }

    private void handleNoAnswer() {
        // ConnectedTimerTask ticks once a second from onCreate, so this acts on the third tick
        // (connectedSeconds 3).
        if (connectedSeconds > 2) {
            // Only when isActiveCall is 2 and the call has not been established does it delete the
            // bill and exit through reportCallBack, with callBack 0 or 1 by side.
            if (isActiveCall == 2) {
                if (!callEstablished) {//通话没建立完成
                    if (!isUserSide) {
                        reportCallBack(String.valueOf(billId), 0);
                    } else {
                        reportCallBack(String.valueOf(billId), 1);
                    }
                    ToastUtils2.showToast(CallActy.this, "本次直连对方已取消");
                }
            }
            // The timer is cancelled on that tick, so the check is not repeated.
            if (connectedTimer != null) {
                connectedTimer.cancel();
                connectedTimer = null;
            }
        }
    }

    /**
     * Turns a Date into whole seconds by dropping the last three digits of its millisecond count,
     * so 12345678 ms gives 12345; a null date, or a count of three digits or fewer, gives 0.
     */
    public int toSeconds(Date date) {
        int second = 0;
        if (date != null) {
            String current = String.valueOf(date.getTime());
            int len = current.length();
            if (len > 3) {
                second = Integer.valueOf(current.substring(0, len - 3));
            }
        }
        return second;
    }

    /**
     * 获取倒计时和计费时间的系统配置
     */
    public void loadSystemConfig() {
        // Reads the system config list and keeps two entries by program name: countDown sets
        // countdownSeconds and chargingTime sets chargingIntervalMinutes. Other entries are
        // ignored, and a failed request keeps the defaults of 60 and 1.
        HashMap<String, String> params = new HashMap<String, String>();
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>(){
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getSystemConfigList() != null) {
                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        if (response.getData().getSystemConfigList().get(i).getProgram().equals("countDown")) {
                            // Integer.valueOf throws NumberFormatException if the program value is
                            // not a number.
                            countdownSeconds = Integer.valueOf(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("chargingTime")) {
                            chargingIntervalMinutes = Integer.valueOf(response.getData().getSystemConfigList().get(i).getProgramValue());
                        }
                    }
                }
            }

            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 获取账单的直通时长
     * @param billId
     */
    public void loadBill(int billId) {
        // Called from onCallEstablish with the room's bill id; the id goes both in the query
        // string and in the form body.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", billId + "");
        RequestHelper.putForm(ApiEndpoints.billInfoUrl + "?billId=" + String.valueOf(billId), params, new ResponseCallback<AbsResponse<Bill>>() {
            public void onResponse(AbsResponse<Bill> response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                // A remaining reservation time above 1 is extended by the free seconds. For
                // example, 270 with 30 free seconds gives 300, so uiHandler's warning comes at
                // callDuration 241, where 300 - 241 = 59 < 60. A value of 1 or less marks the
                // reservation as used up.
                billOrderMaxTime = response.getData().getBillOrderMaxTime();
                if (billOrderMaxTime > 1) {
                    if (freeConsultSeconds > 0) {
                        billOrderMaxTime += freeConsultSeconds;
                    }
                    billOrderExpired = false;
                } else {//小于等于1，表示直通时长已经完全用完
                    billOrderExpired = true;
                }
            }

            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 提交通话时长并处理通话结束
     * @param newChargeTime
     * @param callStatus
     * @param endCode
     * @param endMessage
     */
    public void settleBill(final int newChargeTime, int callStatus, final int endCode, final String endMessage) {
        // Sends the counted seconds to the server and then chooses the exit by endCode and side. A
        // duration of 0 is sent as 1, so a call ended before the first tick still reports one
        // second.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", String.valueOf(billId));
        params.put("appDuration", String.valueOf(newChargeTime == 0 ? 1 : newChargeTime));
        LogUtils.error("", String.valueOf(newChargeTime == 0 ? 1 : newChargeTime));
        RequestHelper.putForm(ApiEndpoints.updateAppDurationUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    // On success, the locally saved duration is read and then overwritten with
                    // empty strings, dropping the copy written by reportDuration.
                    MediaFileUtils.readTimeFromXml();
                    MediaFileUtils.saveTimeToXml("", "");//清空
                    if (endCode == 4) {
                        ToastUtils2.showToast(CallActy.this, "");
                    } else if (endCode == 6) {
                        ToastUtils2.showToast(CallActy.this, "");
                    }
                    // End code 4 on the side with isUserSide false finishes with an OK result,
                    // then 500 ms later checks the reservation order with hasBill 1, which can
                    // open the continue dialog.
                    if (!isUserSide && endCode == 4) {
                        finishActivityWithOk();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkBillOrder(AppSessionManager.getInstance().getCurrentUserId(), targetUser.getuId(), 1);
                            }
                        }, 500);
                        BaseApplication.getInstance2().setNeedReload(false);
                    } else if (!isUserSide && endCode == 6) {
                        if (isCallBack) {
                            exitCall();
                        } else {
                            saveCallRecord(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                        BaseApplication.getInstance2().setNeedReload(false);
                    }
                    // On the isUserSide side, a call-back exits on code 4, deletes the bill on
                    // code 101 and otherwise saves a record, while a plain call always exits.
                    if (isUserSide && isCallBack) {
                        if (endCode == 4) {
                            exitCall();
                        } else if (endCode == 101) {
                            reportCallEnd(String.valueOf(billId), 1, 0);
                        } else {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                        }
                        BaseApplication.getInstance2().setNeedReload(false);
                    } else if (isUserSide && !isCallBack) {
                        BaseApplication.getInstance2().setNeedReload(false);
                        exitCall();
                    }
                    // Code 101 also deletes the bill from here with callBack 0 or 1 by side;
                    // action 0 means this request itself does not close the activity.
                    if (endCode == 101) {
                        if (!isUserSide) {
                            reportCallEnd(String.valueOf(billId), 0, 0);
                        } else {
                            reportCallEnd(String.valueOf(billId), 1, 0);
                        }
                    }
                } else {
                    // An unsuccessful response or a network error exits directly, without
                    // recording anything else.
                    exitCall();
                    BaseApplication.getInstance2().setNeedReload(false);
                }
            }

            public void onError(Request request, Exception e) {
                exitCall();
                BaseApplication.getInstance2().setNeedReload(false);
            }
        });
    }

    /**
     * Looks up the reservation order between payer and expert. A server alert message is shown as
     * a toast and overrides everything else. With hasBill 0, it writes the pricing notice into
     * declareText; with hasBill 1, it may open One2OneGoOnDialogActy with the order and finish.
     */
    public void checkBillOrder(final long payerId, final long expertid, final int hasBill) {
        Map params = new HashMap();
        params.put("payerId", String.valueOf(payerId));
        params.put("expertId", String.valueOf(expertid));
        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo billInfo = response.getData();
                    if (!TextUtils.isEmpty(billInfo.getAlertMessage())) {
                        ToastUtils2.showToast(CallActy.this, billInfo.getAlertMessage());
                    } else {
                        if (hasBill == 0) {
                            // An active order (status 1, with id and balance above 0) shows the
                            // remaining minutes instead of the target user's pricing.
                            if (billInfo.getOrderId() > 0 && billInfo.getMinuteBalance() > 0 && billInfo.getStatus() == 1) {
                                declareText.setText("用户当前可用直连时长" + billInfo.getMinuteBalance() + "分钟，超出后按" + targetUser.getCharge() + "");
                            } else {
                                // With no order in use, the notice depends on the target's
                                // starting minute and price: both 0 means a flat charge, a
                                // one-minute start compares the starting price with the charge,
                                // and any other start length shows its minutes and price.
                                if (targetUser.getStartingMinute() == 0 && targetUser.getStartingPrice() == 0) {
                                    declareText.setText("" + targetUser.getCharge() + "");
                                } else if (targetUser.getStartingMinute() == 1) {
                                    if (targetUser.getStartingPrice() == targetUser.getCharge()) {
                                        declareText.setText("用户接通后将按" + targetUser.getCharge() + "");
                                    } else {
                                        declareText.setText("用户接通后首分钟" + targetUser.getStartingPrice() + "" + targetUser.getCharge() + "");
                                    }
                                } else if (targetUser.getStartingMinute() != 1) {
                                    declareText.setText("" + targetUser.getStartingMinute() + "" + targetUser.getStartingPrice() + "元起，超出后按" + targetUser.getCharge() + "元/分钟付费，可分次累计，24小时内有效");
                                }
                            }
                        } else {
                            // The continue dialog needs minutes both left and already used;
                            // totalMinute 30 with minuteBalance 10 opens it, but 30 of 30 does
                            // not.
                            if (billInfo.getMinuteBalance() > 0 && billInfo.getStatus() == 1 && (billInfo.getTotalMinute() - billInfo.getMinuteBalance()) > 0) {
                                Intent intent = new Intent(CallActy.this, One2OneGoOnDialogActy.class);
                                intent.putExtra("uId", "" + expertid);
                                intent.putExtra("billOrderInfo", billInfo);
                                startActivity(intent);
                                finishActivityWithOk();
                            }
                        }
                    }
                } else {
                    ToastUtils2.showToast(CallActy.this, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(CallActy.this, "服务器开小差");
            }
        });
    }

    /**
     * Reports the SDK call id to the server, or opens LoginActy in a new task when no one is
     * logged in. The lawyerId sent is callerUser on a call-back and targetUser otherwise.
     */
    public void reportCallId(final String callId) {
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("senderId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
            params.put("callId", callId);
            if (isCallBack) {
                params.put("callBack", "1");
                params.put("lawyerId", String.valueOf(callerUser.getuId()));
            } else {
                params.put("callBack", "0");
                params.put("lawyerId", String.valueOf(targetUser.getuId()));
            }
            // Integer.valueOf parses the id, so a non-numeric id throws; id 0, sent when a call is
            // cancelled or abandoned, adds badge=1.
            if (Integer.valueOf(callId) == 0) {
                params.put("badge", "1");
            }
            RequestHelper.getWithParams(ApiEndpoints.updateBillWhenStartUrl, params, new ResponseCallback<AbsResponse<Object>>(){
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {

                    } else if (response != null && response.getHeader()!= null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                        ToastUtils2.showToast(CallActy.this, response.getHeader().getDescription());
                    }
                }

                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * Deletes the bill with the given callBack flag and exits only when the server reports
     * success; an unsuccessful response or a network error leaves the activity open.
     */
    public void reportCallBack(String billId, int callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", billId);
        params.put("callBack", String.valueOf(callBack));
        RequestHelper.deleteForm(ApiEndpoints.deleteBillUrl + "?billId=" + billId + "&callBack=" + callBack, params, new ResponseCallback<AbsResponse<Object>>() {
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    exitCall();
                }
            }

            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Deletes the bill like reportCallBack, but the exit does not depend on the outcome: on
     * success, failure and network error alike, action 1 finishes, action 2 goes through exitCall,
     * and any other value leaves the activity as it is.
     */
    public void reportCallEnd(String billId, int callBack, final int action) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", billId);
        params.put("callBack", String.valueOf(callBack));
        RequestHelper.deleteForm(ApiEndpoints.deleteBillUrl + "?billId=" + billId + "&callBack=" + callBack, params, new ResponseCallback<AbsResponse<Object>>() {
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    if (action == 1) {
                        finish();
                    } else if (action == 2) {
                        exitCall();
                    }
                } else {
                    if (action == 1) {
                        finish();
                    } else if (action == 2) {
                        exitCall();
                    }
                }
            }

            public void onError(Request request, Exception e) {
                if (action == 1) {
                    finish();
                } else if (action == 2) {
                    exitCall();
                }
            }
        });
    }

    /**
     * Marks the bill's start time on the server for this lawyer and user pair; the result is not
     * used.
     */
    public void reportCallStart(String lawyerId, String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lawyerId", lawyerId);
        params.put("userId", userId);
        RequestHelper.putForm(ApiEndpoints.updateBillStartTimeUrl, params, new ResponseCallback<AbsResponse<Object>>(){
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                }
            }

            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 保存通话记录
     *
     * @param userId
     * @param lawyerId
     * @param callTime
     */
    public void saveCallRecord(String userId, String lawyerId, int callTime, final int callBack, int isUserClose) {
        // Saves a call record, with the two ids also filled into the userCloseConnectUrl pattern.
        // It then deletes the bill through reportCallBack on success and on error alike, so
        // reaching exitCall depends only on that deletion succeeding.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("lawyerId", lawyerId);
        params.put("callTime", String.valueOf(callTime));
        params.put("isUserClose", String.valueOf(isUserClose));
        params.put("callBack", String.valueOf(callBack));
        String saveUrl = String.format(ApiEndpoints.userCloseConnectUrl, userId, lawyerId);
        RequestHelper.getWithParams(saveUrl, params, new ResponseCallback<AbsResponse<Object>>(){
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    reportCallBack(String.valueOf(billId), callBack);
                }
            }

            public void onError(Request request, Exception e) {
                reportCallBack(String.valueOf(billId), callBack);
            }
        });
    }

    /**
     * 创建通话账单并发起通话
     *
     * @param userId
     * @param lawyerId
     */
    public void createCallBill(String userId, String lawyerId, final int backCall, final String callNumber) {
        Log.e("","11");
        // A second call within 3 seconds of the last one is ignored, as decided by
        // ClickUtils.isRapidClick.
        if (!ClickUtils.isRapidClick(3 * 1000)) {
            Log.e("","11");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("lawyerId", lawyerId);
            params.put("callBack", String.valueOf(backCall));
            RequestHelper.getWithParams(ApiEndpoints.createBillUrl, params, new ResponseCallback<AbsResponse<Bill>>(){
                public void onResponse(AbsResponse<Bill> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // The bill's id becomes the room id below, so both sides meet in a room
                        // named after the bill.
                        billId = response.getData().getBillId();
                        billMaxTime = response.getData().getBillMaxTime();
                        billOrderMaxTime = response.getData().getBillOrderMaxTime();
                        if (billOrderMaxTime > 1) {
                            if (freeConsultSeconds > 0) {
                                billOrderMaxTime += freeConsultSeconds;
                            }
                            billOrderExpired = false;
                        } else {//小于等于1，表示直通时长已经完全用完
                            billOrderExpired = true;
                        }
                        configReady = true;
                        // Outside an after-sale call, a billMaxTime of 1 deletes the bill at once
                        // with callBack 1 or 0 by side, but the dial still goes ahead.
                        if (TextUtils.isEmpty(afterSaleParam) && billMaxTime == 1) {
                            if (isUserSide) {
                                reportCallBackOnly(String.valueOf(billId), 1);
                            } else {
                                reportCallBackOnly(String.valueOf(billId), 0);
                            }
                        }
                        // backCall 0 dials as the side with isUserSide false, showing the
                        // camera-off and blur toggles and hiding beauty; backCall 1 is the
                        // reverse. Both options use a 20-second heartbeat interval and make this
                        // activity the member and room status listener.
                        if (backCall == 0) {
                            callOption = new ILVCallOption(hostId)
                                    .setRoomId(billId)
                                    .callTips("非回拨")
                                    .customParam(afterSaleParam)
                                    .heartBeatInterval(20)
                                    .setRoomMemberStatusLisenter(CallActy.this)
                                    .setMemberListener(CallActy.this)
                                    .setCallType(callType);
                            offCameraLayout.setVisibility(View.VISIBLE);
                            openBeautyButton.setVisibility(View.GONE);
                            openOrCloseBlur.setVisibility(View.VISIBLE);

                            isUserSide = false;
                            destroyGroupThenCall(callNumber);
                            // callStarted turns true as soon as the dial is requested, which
                            // enables the cancel button before destroyGroupThenCall has answered.
                            callStarted = true;
                            cancelCallButton.setBackgroundResource(R.drawable.question_btn_selector);
                        } else {
                            callOption = new ILVCallOption(hostId)
                                    .callTips("回拨")
                                    .setRoomId(billId)
                                    .customParam(afterSaleParam)
                                    .heartBeatInterval(20)
                                    .setRoomMemberStatusLisenter(CallActy.this)
                                    .setMemberListener(CallActy.this)
                                    .setCallType(callType);
                            offCameraLayout.setVisibility(View.GONE);
                            openBeautyButton.setVisibility(View.VISIBLE);
                            openOrCloseBlur.setVisibility(View.GONE);
                            isUserSide = true;
                            destroyGroupThenCall(callNumber);
                            callStarted = true;
                            cancelCallButton.setBackgroundResource(R.drawable.question_btn_selector);
                        }
                    } else {
                        // A failed or empty bill response exits without dialing.
                        exitCall();
                    }
                }

                public void onError(Request request, Exception e) {
                    configReady = true;
                    ToastUtils2.showToast(CallActy.this, "");
                    exitCall();
                }
            });
        }
    }

    public int randomNumber() {
        // Math.random() is below 1, so number lies between 0 and 9999, which is always below
        // 10000; the result therefore always lies between 1000000000 and 1000009999.
        int number = (int) (Math.random() * 10000);
        if (number < 10000) {
            number += 1000000000;
        }
        return number;
    }

    public void destroyGroupThenCall(final String callNumber) {
        // Posts a request to destroy the group named by billId, signed with the config's usersig
        // and sigName and a number from randomNumber, and then dials. The call is placed on both
        // response and error, so a failed destroy never blocks dialing; each path reports the new
        // call id, clears callPending and shows the cancel button.
        Map<String, String> params = new HashMap<String, String>();
        params.put("GroupId", String.valueOf(billId));
        String usersig = "";
        String sigName = "";
        ConfigBean sysConfig = AppSessionManager.getInstance().getSysConfig(CallActy.this);
        if (sysConfig != null) {
            if (sysConfig.getUsersig() != null) {
                usersig = sysConfig.getUsersig();
            }
            if (sysConfig.getSigName() != null) {
                sigName = sysConfig.getSigName();
            }
        }
        int randomNumber = randomNumber();
        String jsonBody = JsonUtils.toJson(params);
        RequestHelper.postBody(String.format("https://console.tim.qq.com/v4/group_open_http_svc/destroy_group?usersig=%s&identifier=%s&sdkappid=%s&random=%s&contenttype=json", usersig, sigName, "", randomNumber), jsonBody, new ResponseCallback<AbsResponse<String>>() {
            public void onResponse(AbsResponse<String> response) {
                callId = ILVCallManager.getInstance().makeCall(callNumber, callOption);
                reportCallId(String.valueOf(callId));
                callPending = false;
                cancelCallButton.setVisibility(View.VISIBLE);
            }

            public void onError(Request request, Exception e) {
                callId = ILVCallManager.getInstance().makeCall(callNumber, callOption);
                reportCallId(String.valueOf(callId));
                callPending = false;
                cancelCallButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 上报账单状态，不处理返回结果
     * @param userId
     * @param callBack
     */
    public void reportCallBackOnly(String userId, int callBack) {
        // Deletes a bill and ignores the outcome; the first argument is sent as billId, and
        // callers pass the room or bill id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", userId);
        params.put("callBack", String.valueOf(callBack));
        RequestHelper.deleteForm(ApiEndpoints.deleteBillUrl + "?billId=" + userId + "&callBack=" + callBack, params, new ResponseCallback<AbsResponse<Object>>() {
            public void onResponse(AbsResponse<Object> response) {

            }

            public void onError(Request request, Exception e) {

            }
        });
    }
    /**
     * Saves the same record as saveCallRecord, then deletes the bill through reportCallEnd with
     * action 2, so the activity exits whatever the deletion returns; a failed save is ignored and
     * leaves the activity open.
     */
    public void saveCallRecordSilently(String userId, String lawyerId, int callTime, final int callBack, int isUserClose) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("lawyerId", lawyerId);
        params.put("callTime", String.valueOf(callTime));
        params.put("isUserClose", String.valueOf(isUserClose));
        params.put("callBack", String.valueOf(callBack));
        String saveUrl = String.format(ApiEndpoints.userCloseConnectUrl, userId, lawyerId);
        RequestHelper.getWithParams(saveUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    reportCallEnd(String.valueOf(billId), callBack, 2);
                }
            }

            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 返回键直接结束通话
     */
    @Override
    public void onBackPressed() {
        // Ending the call hands the reporting and the exit to onCallEnd instead of finishing here.
        ILVCallManager.getInstance().endCall(callId);
    }

    @Override
    public void onCallEnd(int endType, int code, String desc) {
        // The ring is still playing when a call ends before it was established.
        if (null != ringPool) {
            ringPool.release();
        }
        // Codes 101 and 71 only trigger logout and re-login here, with no record and no exit, and
        // the duration timer keeps running.
        if (code == 101 || code == 71) {
            logoutLive();
        } else {
            endTime = toSeconds(new Date(System.currentTimeMillis()));
            // Codes 1, 2, 3 and 5 each show a toast and go through the call-record paths below;
            // any other code settles the bill with callDuration.
            if (code == 2 || code == 3 || code == 5 || code == 1) {
                if (code == 2) {
                    ToastUtils2.showToast(CallActy.this, "对方手机可能不在身边，请稍后再试");
                } else if (code == 3) {
                    ToastUtils2.showToast(CallActy.this, "对方已经拒绝您的直连申请");
                } else if (code == 1) {
                    ToastUtils2.showToast(CallActy.this, "");
                }
                else {
                    ToastUtils2.showToast(CallActy.this, isUserSide?"用户暂时忙，请稍后再试":"专家暂时忙，请稍后再试");
                }
                if (!isUserSide) {
                    if (isCallBack) {
                        exitCall();
                    } else {
                        // Code 2 records a fixed 60-second callTime, codes 3 and 5 pass
                        // isUserClose 2, and code 1 saves only when the cancel button has not
                        // already saved.
                        if (code == 2) {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), 60, 0, isActiveCall);
                        } else if (code == 5 || code == 3) {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, 2);
                        } else if (!cancelledByUser) {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                    }
                    // On the side with isUserSide false, a call-back exits directly, while a plain
                    // call leaves through the saveCallRecord chain.
                    BaseApplication.getInstance2().setNeedReload(false);
                }
                if (isUserSide && isCallBack) {
                    if (code == 5 || code == 3) {
                        saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, 2);
                    } else if (code == 2) {
                        saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), 60, 1, isActiveCall);
                    } else if (!cancelledByUser) {
                        saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                    }
                    BaseApplication.getInstance2().setNeedReload(false);
                } else if (isUserSide && !isCallBack) {
                    BaseApplication.getInstance2().setNeedReload(false);
                    exitCall();
                }
            } else {
                settleBill(callDuration, endType, code, desc);
            }
            // The duration timer is stopped for every code except 101 and 71.
            if (durationTimer != null) {
                durationTimer.cancel();
                durationTimer = null;
            }
        }
    }

    @Override
    public void onCallEstablish(int callId) {
        // Set first, so that handleNoAnswer can no longer delete the bill once the call is up.
        callEstablished = true;
        if (null != ringPool) {
            ringPool.release();
        }
        // Both sides swap once. The isUserSide side swaps again, which puts the views back in
        // their first order, and binds its own id at index 0; the other side binds itself at index
        // 1.
        avRootView.swapVideoView(0, 1);
        if (isUserSide) {
            avRootView.swapVideoView(0, 1); // 再次切换两个画面
            avRootView.bindIdAndView(0, 1, ILiveLoginManager.getInstance().getMyUserId());
        } else {
            avRootView.bindIdAndView(1, 1, ILiveLoginManager.getInstance().getMyUserId());
        }
        // Mirroring is applied only when index 1 shows this user's own camera.
        AVVideoView videoView = avRootView.getViewByIndex(1);
        assert videoView != null;
        if (videoView.getIdentifier() != null && ILiveLoginManager.getInstance().getMyUserId().equals(videoView.getIdentifier())) {
            videoView.setMirror(true);
        }
        // The start time is reported only when billMaxTime is not 1, and only by the isUserSide
        // side on a plain call or by the other side on a call-back, with the lawyer id first in
        // each case.
        if (billMaxTime != 1) {
            if (!isCallBack && isUserSide) {
                reportCallStart(String.valueOf(targetUser.getuId()), String.valueOf(callerUser.getuId()));
            } else if (isCallBack && !isUserSide) {
                reportCallStart(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()));
            }
        }
        controlLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(afterSaleParam)) {
            CallCustomizeInfo callCustomizeInfo = JsonUtils.fromJson(afterSaleParam, CallCustomizeInfo.class);
            // An after-sale call covers the page with the after-sale layout; any other custom
            // parameter is handled like a normal call.
            if (callCustomizeInfo != null && callCustomizeInfo.getIsAfterSale() == 1) {//售后情况
                pageCover.setVisibility(View.VISIBLE);
                serviceLayout.setVisibility(View.VISIBLE);
                callBeforeLayout.setVisibility(View.GONE);
            } else {
                // When the device's profession type matches the target user's profession, the
                // small blur starts hidden; otherwise it is shown.
                if (DeviceUtil.getProfessionType() == targetUser.getProfessionId()) {
                    minViewBlur.setVisibility(View.INVISIBLE);
                    openOrCloseBlur.setText("");
                } else {
                    minViewBlur.setVisibility(View.VISIBLE);
                    openOrCloseBlur.setText("");
                }
                // The small blur shows the caller on the isUserSide side, or the current user when
                // that side handles a call-back with a description; the other side blurs the
                // current user and shows the blur toggle.
                if (isUserSide) {
                    if (isCallBack && !TextUtils.isEmpty(description)) {
                        loadBlurAvatar(AppSessionManager.getInstance().getCurrentUser(), minViewBlur);
                        openOrCloseBlur.setVisibility(View.VISIBLE);
                    } else {
                        loadBlurAvatar(callerUser, minViewBlur);
                    }
                } else {
                    loadBlurAvatar(AppSessionManager.getInstance().getCurrentUser(), minViewBlur);
                    openOrCloseBlur.setVisibility(View.VISIBLE);
                }
                pageCover.setVisibility(View.GONE);
            }
        } else {
            if (DeviceUtil.getProfessionType() == targetUser.getProfessionId()) {
                minViewBlur.setVisibility(View.INVISIBLE);
                openOrCloseBlur.setText("");
            } else {
                minViewBlur.setVisibility(View.VISIBLE);
                openOrCloseBlur.setText("");
            }
            if (isUserSide) {
                if (isCallBack && !TextUtils.isEmpty(description)) {
                    loadBlurAvatar(AppSessionManager.getInstance().getCurrentUser(), minViewBlur);
                    openOrCloseBlur.setVisibility(View.VISIBLE);
                } else {
                    loadBlurAvatar(callerUser, minViewBlur);
                }
            } else {
                loadBlurAvatar(AppSessionManager.getInstance().getCurrentUser(), minViewBlur);
                openOrCloseBlur.setVisibility(View.VISIBLE);
            }
            pageCover.setVisibility(View.GONE);
        }
        // Re-read from the option, so the answering side, which never ran createCallBill, also has
        // the bill id.
        billId = callOption.getRoomId();
        chatFragment = new One2OneChatRoomMiniFragment();
        // The chat fragment receives the launch extras plus the chat peer id and chatType 1.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("userId", targetUserId);
        bundle.putInt("chatType", 1);
        chatFragment.setArguments(bundle);
        // The command message listener is registered only now and is removed in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        getSupportFragmentManager().beginTransaction().add(R.id.im_msg_listview_fl, chatFragment).commitAllowingStateLoss();
        loadBill(billId);// 获得 直通时长 情况
        // callDuration restarts at 0; the timer first ticks after 3 s and then every second, and
        // the null checks keep a repeated establish from starting a second timer.
        callDuration = 0;
        if (durationTimer == null) {
            durationTimer = new Timer(true);
            durationTask = new DurationTimerTask();
            durationTimer.schedule(durationTask, 3000, 1000);
        }
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
            heartbeatTask = new HeartbeatTimerTask();
            // Heartbeat checks tick every second starting 1 s after establish.
            heartbeatTimer.schedule(heartbeatTask, 1000, 1000);
        }
    }

    @Override
    public void onException(int errType, int errCode, String errMsg) {
        LogUtils.error("","yichang ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        eventBus.register(this);
        this.setContentView(R.layout.acty_call);
        mSlideBackLayout.lock(true);
        configReady = false;
        connectedSeconds = 0;
        callEstablished = false;
        isActiveCall = 1;
        // The default of 1 is used when the extra is absent.
        isActiveCall = getIntent().getIntExtra("isActiveCall", 1);
        heartbeatCounter = 0;
        heartbeatStatus = 0;
        WindowManager windowManager = this.getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // 加入回调
        ILVCallManager.getInstance().addCallListener(this);
        final Intent intent = this.getIntent();
        if (intent != null) {
            oneToOneBundle = intent.getBundleExtra("one_to_one_msg");
            hostId = intent.getStringExtra("HostId");
            description = intent.getStringExtra("des");
            // targetUser comes from the user entry of the one_to_one_msg bundle, and the code
            // below relies on it.
            if (oneToOneBundle != null)
                targetUser = (User) oneToOneBundle.getSerializable("user");
            assert targetUser != null;
            if (!TextUtils.isEmpty(targetUser.getFreeConsult())) {
                freeConsultSeconds = Integer.valueOf(targetUser.getFreeConsult());
            }
            // Call type defaults to 2 and call id to 0, and id 0 sends this activity down the
            // dialing path.
            callType = intent.getIntExtra("CallType", 2);
            callId = intent.getIntExtra("CallId", 0);
            isCallBack = intent.getBooleanExtra("isCallBack", false);
            fromSource = intent.getIntExtra("from", 0);
            if (!TextUtils.isEmpty(intent.getStringExtra("isAfterSale"))) {
                afterSaleParam = intent.getStringExtra("isAfterSale");
            }
        }
        // The prefix is the text between the fifth character and the first underscore: "abcdeXY_1"
        // gives "XY_1" and then "XY"; without an underscore, indexOf returns -1 and substring
        // throws.
        if (!TextUtils.isEmpty(hostId)) {
            hostPrefix = hostId.substring(5, hostId.length());
            hostPrefix = hostPrefix.substring(0, hostPrefix.indexOf("_"));
        }
        // The start is stamped before any dialing, so recorded call times include the ringing
        // period.
        startTime = toSeconds(new Date(System.currentTimeMillis()));
        bindViews();
        bindClickListeners();
        initRingtone();
        loadSystemConfig();
        openBeautyButton.setImageResource(R.drawable.beauty_on);
        beautyOn = true;
        // With callId 0 this side dials. When isCallBack is false, the current user calls
        // targetUser. When it is true, the bill is created with call_user as payer and targetUser
        // as lawyer, with backCall 1.
        if (callId == 0) {//直接发起通话
            if (intent != null) {
                String callNumber = intent.getStringExtra("CallNumber");
                this.callNumber = intent.getStringExtra("CallNumber");
                if (!isCallBack) {
                    callerUser = AppSessionManager.getInstance().getCurrentUser();
                    AppHelper.loadImageSized(this, avatarImage, targetUser.getAvatarThubmnail(), targetUser.getGender(), targetUser.getVerifiedStatus()); // 底部的头像
                    AppHelper.loadImageSized(this, serviceAvatar, targetUser.getAvatarThubmnail(), targetUser.getGender(), targetUser.getVerifiedStatus());
                    serviceChargeNameText.setText(targetUser.getNickName());
                    loadBlurAvatar(targetUser, coverBlur); // 底部头像模糊图

                    callLawyerNameText.setText(targetUser.getNickName());

                    if (!TextUtils.isEmpty(afterSaleParam)) {
                        CallCustomizeInfo callCustomizeInfo = JsonUtils.fromJson(afterSaleParam, CallCustomizeInfo.class);
                        // An after-sale call replaces the name and notice with the service texts.
                        if (callCustomizeInfo != null && callCustomizeInfo.getIsAfterSale() == 1) {//售后情况
                            callLawyerNameText.setText(getResources().getString(R.string.service_tip));
                            declareText.setText(getResources().getString(R.string.call_service_free_tip));
                        } else {
                            callLawyerNameText.setText(targetUser.getNickName());
                            // With free seconds, the config's waiting template is filled with
                            // freeConsultSeconds and each literal \n in it becomes a line break.
                            if (freeConsultSeconds == 0) {
                                declareText.setText(getResources().getString(R.string.call_tip));
                            } else {
                                ConfigBean sysConfig = AppSessionManager.getInstance().getSysConfig(CallActy.this);
                                if (sysConfig != null) {
                                    declareText.setText(String.format(sysConfig.getUserCallLawyerWaiting(), freeConsultSeconds).replace("\\n", "\n"));
                                } else {
                                    declareText.setText("" + freeConsultSeconds + "秒免费\n为保证用户隐私，您的视频画面会做模糊处理");
                                }
                            }
                        }
                    } else {
                        callLawyerNameText.setText(targetUser.getNickName());
                        if (freeConsultSeconds == 0) {
                            declareText.setText(getResources().getString(R.string.call_tip));
                        } else {
                            ConfigBean sysConfig = AppSessionManager.getInstance().getSysConfig(CallActy.this);
                            if (sysConfig != null) {
                                declareText.setText(String.format(sysConfig.getUserCallLawyerWaiting(), freeConsultSeconds).replace("\\n", "\n"));
                            } else {
                                declareText.setText("" + freeConsultSeconds + "秒免费\n为保证用户隐私，您的视频画面会做模糊处理");
                            }
                        }
                    }
                    targetUserId = String.valueOf(targetUser.getuId());
                    lawyerTipText.setVisibility(View.GONE);
                    pageCover.setVisibility(View.VISIBLE);
                    callStarted = false;
                    // The cancel button stays grey, and callStarted stays false, until
                    // createCallBill dials.
                    cancelCallButton.setBackgroundColor(getResources().getColor(R.color.font_black_4));
                    createCallBill(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), String.valueOf(targetUser.getuId()), 0, callNumber);
                } else {//回拨创建账单
                    if (oneToOneBundle != null) {
                        callerUser = (User) oneToOneBundle.getSerializable("call_user");
                    }
                    AppHelper.loadImageSized(this, avatarImage, callerUser.getAvatarThubmnail(), callerUser.getGender(), callerUser.getVerifiedStatus()); // 底部的头像
                    AppHelper.loadImageSized(this, serviceAvatar, callerUser.getAvatarThubmnail(), callerUser.getGender(), callerUser.getVerifiedStatus());
                    serviceChargeNameText.setText(callerUser.getNickName());
                    loadBlurAvatar(callerUser, coverBlur); // 底部头像模糊图
                    userAvatarCheck.setVisibility(View.INVISIBLE);
                    callLawyerNameText.setText(callerUser.getNickName());
                    if (!TextUtils.isEmpty(afterSaleParam)) {
                        CallCustomizeInfo callCustomizeInfo = JsonUtils.fromJson(afterSaleParam, CallCustomizeInfo.class);
                        if (callCustomizeInfo != null && callCustomizeInfo.getIsAfterSale() == 1) {//售后情况
                            declareText.setVisibility(View.GONE);
                            lawyerTipText.setVisibility(View.GONE);
                        } else {
                            lawyerTipText.setVisibility(View.VISIBLE);
                            declareText.setVisibility(View.VISIBLE);
                            // The pricing notice on this side comes from the reservation order,
                            // using hasBill 0.
                            checkBillOrder(callerUser.getuId(), targetUser.getuId(), 0);
                        }
                    } else {
                        lawyerTipText.setVisibility(View.VISIBLE);
                        declareText.setVisibility(View.VISIBLE);
                        checkBillOrder(callerUser.getuId(), targetUser.getuId(), 0);
                    }
                    targetUserId = String.valueOf(callerUser.getuId());
                    pageCover.setVisibility(View.VISIBLE);
                    callStarted = false;
                    cancelCallButton.setBackgroundColor(getResources().getColor(R.color.font_black_4));
                    createCallBill(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), 1, callNumber);
                }
            }
        } else {//收到对方请求后选择接听
            // When answering, a plain call puts this side on isUserSide with the caller taken from
            // call_user, and a call-back puts it on the other side with the current user as
            // caller; in both cases the billable time check starts before acceptCall.
            if (!isCallBack) {
                callOption = new ILVCallOption(hostId)
                        .callTips("")
                        .setMemberListener(this)
                        .heartBeatInterval(20)
                        .setRoomMemberStatusLisenter(this)
                        .setCallType(callType);
                if (oneToOneBundle != null) {
                    callerUser = (User) oneToOneBundle.getSerializable("call_user");
                }
                offCameraLayout.setVisibility(View.GONE);
                openBeautyButton.setVisibility(View.VISIBLE);
                openOrCloseBlur.setVisibility(View.GONE);
                isUserSide = true;
                targetUserId = String.valueOf(callerUser.getuId());
                checkCallAvailable(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()));
                AppHelper.loadImageSized(this, serviceAvatar, callerUser.getAvatarThubmnail(), callerUser.getGender(), callerUser.getVerifiedStatus());
                serviceChargeNameText.setText(callerUser.getNickName());
                loadBlurAvatar(callerUser, coverBlur); // 底部头像模糊图
            } else {
                callOption = new ILVCallOption(hostId)
                        .callTips("")
                        .setMemberListener(this)
                        .heartBeatInterval(20)
                        .setRoomMemberStatusLisenter(this)
                        .setCallType(callType);
                callerUser = AppSessionManager.getInstance().getCurrentUser();
                isUserSide = false;
                offCameraLayout.setVisibility(View.VISIBLE);
                openBeautyButton.setVisibility(View.GONE);
                openOrCloseBlur.setVisibility(View.VISIBLE);
                targetUserId = String.valueOf(targetUser.getuId());
                checkCallAvailable(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), String.valueOf(targetUser.getuId()));
                AppHelper.loadImageSized(this, serviceAvatar, targetUser.getAvatarThubmnail(), targetUser.getGender(), targetUser.getVerifiedStatus());
                serviceChargeNameText.setText(targetUser.getNickName());
                loadBlurAvatar(targetUser, coverBlur);
            }
            ILVCallManager.getInstance().acceptCall(callId, callOption);
            // callPending marks that the accept was requested; the connect timer below also runs
            // for this path.
            callPending = true;
        }
        avRootView.setAutoOrientation(false);

        // The small blur is a quarter of the screen in each direction, placed 30 px from the top
        // and 30 px from the right: on a 1080x1920 screen it is 270x480 with a left margin of 810
        // - 30 = 780.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 4, screenHeight / 4);
        params.setMargins(screenWidth * 3 / 4 - 30, 30, 0, 0);
        minViewBlur.setScaleType(ImageView.ScaleType.FIT_XY);
        minViewBlur.setImageResource(R.drawable.defalut_avatar);
        minViewBlur.setAlpha(0.97f);
        minViewBlur.setLayoutParams(params);
        // Each tap flips the blur state by reading the toggle's selected flag, so the toggle and
        // setBlurState stay in step.
        openOrCloseBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (openOrCloseBlur.isSelected()) {
                    setBlurState(false);
                } else {
                    setBlurState(true);
                }
            }
        });

        // 小视频窗口的位置
        avRootView.setSubMarginY(30);
        // The SDK's small video view gets the same margins as minViewBlur.
        avRootView.setSubMarginX(screenWidth * 3 / 4 - 30);
        ILVCallManager.getInstance().initAvView(avRootView);

        // Started for both dialing and answering; handleNoAnswer reads its count.
        if (connectedTimer == null) {//会话成功计时
            connectedTimer = new Timer(true);
            connectedTask = new ConnectedTimerTask();
            connectedTimer.schedule(connectedTask, 1000, 1000);
        }
    }

    /**
     * Handles command messages only, and every view change goes through runOnUiThread; the other
     * callbacks are left empty.
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
        }

        @Override
        public void onCmdMessageReceived(final List<EMMessage> messages) {
            //收到透传消息
            for (final EMMessage message : messages) {
                // Type 8767 carries a chat line in the nickName, content and verifiedStatus
                // attributes, each defaulting to "0" when missing; the line is tagged 1 when
                // verifiedStatus is "2".
                if (message.getStringAttribute("type", "0").equals("8767")) {//接收消息
                    final String nickName = message.getStringAttribute("nickName", "0");
                    String string = message.getStringAttribute("content", "0");
                    final String content = string;
                    final String verifiedStatus = message.getStringAttribute("verifiedStatus", "0");
                    final CallMsg msg;
                    String status = String.valueOf(2);
                    if (verifiedStatus.equals(status)) {
                        msg = new CallMsg(nickName, content, 1);
                    } else {
                        msg = new CallMsg(nickName, content, 0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatMsgs.size() == 0) {
                                chatMsgLayout.setBackgroundResource(R.color.half_transparent);
                            }
                            chatMsgs.add(msg);
                            msgAdapter = new CallMsgAdapter(CallActy.this, chatMsgs);
                            msgRecyclerView.setAdapter(msgAdapter);
                        }
                    });
                } else if (message.getStringAttribute("type", "0").equals("8765")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            minViewBlur.setVisibility(View.VISIBLE);
                            cameraEnabled = true;
                        }
                    });
                } else if (message.getStringAttribute("type", "0").equals("8766")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            minViewBlur.setVisibility(View.INVISIBLE);
                            cameraEnabled = false;
                        }
                    });
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }
    };
    /**
     * Shared by the input dialog and the command listener, both of which add to it on the main
     * thread and rebuild the adapter over it; the listener declared above reads it only when
     * messages arrive, after construction.
     */
    private ArrayList<CallMsg> chatMsgs = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Removes both listeners and tears down the call manager, then stops the ring and the
        // duration and heartbeat timers.
        ILVCallManager.getInstance().removeCallListener(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ILVCallManager.getInstance().onDestory();
        if (null != ringPool) {
            ringPool.release();
        }
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // Flags are reset so nothing from this call carries into later reads.
        heartbeatCounter = 0;
        heartbeatStatus = 0;
        eventBus.unregister(this);
        configReady = false;
        connectedSeconds = 0;
        callEstablished = false;
        cancelledByUser = false;
        beautyOn = false;
        billOrderExpired = false;
        super.onDestroy();
    }

    @Override
    public boolean onEndpointsUpdateInfo(int eventid, final String[] updateList) {
        // Returns false for every room member update without acting on it.
        return false;
    }

    /**
     * Only onFling changes anything: a rightward fling of more than 30 px hides the chat list when
     * it holds messages, and a leftward one shows it; the other callbacks just log and return
     * fixed values.
     */
    class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("Gesture ", "");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.d("Gesture ", " onDoubleTapEvent");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("Gesture ", " onDown");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // For example, a fling from x=100 to x=150 moves 50 px right and hides the list, while
            // a fling from 150 to 100 shows it.
            if (e2.getX() - e1.getX() > 30) {
                Log.d("Gesture ", "Left to Right swipe: " + e1.getX() + " - " + e2.getX());
                Log.d("Speed ", String.valueOf(velocityX) + " pixels/second");
                if (chatMsgs.size() > 0) {
                    chatMsgLayout.setVisibility(View.GONE);
                }
            } else if (e1.getX() - e2.getX() > 30) {
                chatMsgLayout.setVisibility(View.VISIBLE);
                Log.d("Gesture ", "Right to Left swipe: " + e1.getX() + " - " + e2.getX());
                Log.d("Speed ", String.valueOf(velocityX) + " pixels/second");
            } else {
                if (e1.getY() < e2.getY()) {
                    Log.d("Gesture ", "Up to Down swipe: " + e1.getX() + " - " + e2.getX());
                    Log.d("Speed ", String.valueOf(velocityY) + " pixels/second");
                }
                if (e1.getY() > e2.getY()) {
                    Log.d("Gesture ", "Down to Up swipe: " + e1.getX() + " - " + e2.getX());
                    Log.d("Speed ", String.valueOf(velocityY) + " pixels/second");
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("Gesture ", " onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            Log.d("Gesture ", " onScroll");
            if (e1.getY() < e2.getY()) {
                Log.d("Gesture ", " Scroll Down");
            }
            if (e1.getY() > e2.getY()) {
                Log.d("Gesture ", " Scroll Up");
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("Gesture ", " onShowPress");
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("Gesture ", " onSingleTapConfirmed");
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("Gesture ", "");
            return false;
        }
    }

    /**
     * Handler for the activity's eventBus registration; every EventMessage delivered here is
     * ignored.
     */
    public void onEvent(EventMessage event) {
    }

    /**
     * 活动点击事件
     *
     * @param view
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.live_on_img:
                // The help button toggles the help text, and a tap on the control layout always
                // hides it.
                if (!helpShown) {
                    helpText.setVisibility(View.VISIBLE);
                    helpShown = true;
                } else {
                    helpText.setVisibility(View.GONE);
                    helpShown = false;
                }
                break;
            case R.id.rl_control:
                helpText.setVisibility(View.GONE);
                helpShown = false;
                break;
            case R.id.input_text_btn:
                showChatInput();
                break;
            case R.id.open_beauty:
                // Beauty starts on in onCreate; each tap toggles the icon and the flag, shows a
                // centred toast and passes the matching parameter to the video control.
                if (!beautyOn) {
                    ToastUtils.makeCenteredText(CallActy.this, getResources().getString(R.string.open_beauty), 1000).show();
                    openBeautyButton.setImageResource(R.drawable.beauty_on);
                    beautyOn = true;
                    ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(9);
                } else {
                    ToastUtils.makeCenteredText(CallActy.this, getResources().getString(R.string.close_beauty), 1000).show();
                    openBeautyButton.setImageResource(R.drawable.beauty_off);
                    beautyOn = false;
                    ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(0.09f);
                }
                break;
            case R.id.off_carmera_ll:
                toggleCamera();
                break;
            case R.id.change_carmera_ll:
                switchCamera2();
                break;
            case R.id.cancel_call_btn:
                // The cancel button acts only after createCallBill has dialed. It saves a record
                // (callBack 1 on the isUserSide side, 0 otherwise), reports call id 0 and ends the
                // call; cancelledByUser then keeps onCallEnd from saving again for code 1.
                if (callStarted) {
                    cancelledByUser = true;
                    endTime = toSeconds(new Date(System.currentTimeMillis()));
                    if (!isCallBack) {
                        if (isUserSide) {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                        } else {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                    } else {
                        if (isUserSide) {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 1, isActiveCall);
                        } else {
                            saveCallRecord(String.valueOf(callerUser.getuId()), String.valueOf(targetUser.getuId()), endTime - startTime, 0, isActiveCall);
                        }
                    }
                    reportCallId("0");
                    ILVCallManager.getInstance().endCall(callId);
                }
                break;
            // Both hang-up buttons simply end the call and leave the reporting to onCallEnd.
            case R.id.cancle_btn:
            case R.id.cancle_btn_service://被叫方取消按钮
                ILVCallManager.getInstance().endCall(callId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMicEvent(String id, boolean isOn) {
    }

    @Override
    public void onCameraEvent(String identifier, boolean isOn) {
        // The condition picks out the peer: on a call-back, any identifier other than hostId; on a
        // plain call, hostId itself. Because && binds tighter than ||, it reads (isCallBack && no
        // match) || (!isCallBack && match).
        if (isCallBack && !hostId.equals(identifier) || !isCallBack && hostId.equals(identifier)) {
            if (null != avRootView.getViewByIndex(1)) {
                // When the peer's camera goes off, the blur overlay is hidden; when it comes back
                // on, the overlay returns only if blurring is enabled and the duration has started
                // counting.
                if (!isOn) {
                    avRootView.getViewByIndex(1).setVisibility(1);
                    if (cameraEnabled) {
                        minViewBlur.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (cameraEnabled && callDuration > 0) {
                        minViewBlur.setVisibility(View.VISIBLE);
                    } else if (!cameraEnabled) {
                        minViewBlur.setVisibility(View.INVISIBLE);
                    }
                    avRootView.getViewByIndex(1).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's result is ignored, and the default handling decides what is returned.
        this.gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    protected void onPause() {
        // The call manager is paused and resumed together with the activity.
        ILVCallManager.getInstance().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        ILVCallManager.getInstance().onResume();
        super.onResume();

    }

    /**
     * Runs on the timer thread, where only the counter changes; the check is posted as message 4
     * to uiHandler.
     */
    private class ConnectedTimerTask extends TimerTask {
        @Override
        public void run() {
            connectedSeconds++;
            LogUtils.error("会话成功计时", connectedSeconds+"");
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Counts on the timer thread and posts message 3, so checkHeartbeat runs on the main thread.
     */
    private class HeartbeatTimerTask extends TimerTask {
        @Override
        public void run() {
            heartbeatCounter++;
            LogUtils.error("", heartbeatCounter+"");
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Counts call seconds on the timer thread and posts message 1 for the per-second checks.
     */
    private class DurationTimerTask extends TimerTask {
        @Override
        public void run() {
            callDuration++;
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created on the main thread along with the activity, so all three timer messages are handled
     * there: 1 for the duration checks, 3 for the heartbeat and 4 for the no-answer check.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (configReady) {
                        Log.e("", callDuration + "-->" + freeConsultSeconds + "==>" + billMaxTime);
                        // Low-balance check. With freeConsultSeconds 30, billMaxTime 120 and
                        // countdownSeconds 60, the notice appears at callDuration 120 and the
                        // countdown drops by one per tick, reaching 0 at callDuration 179 and
                        // ending the call.
                        if (callDuration >= freeConsultSeconds && callDuration >= billMaxTime && TextUtils.isEmpty(afterSaleParam)) {
                            notEnoughMoneyLayout.setVisibility(View.VISIBLE);
                            notEnoughText.setText("用户余额不足，即将关闭" + AppHelper.formatDuration(countdownSeconds));
                            countdownSeconds--;
                            if (countdownSeconds == 0) {
                                notEnoughMoneyLayout.setVisibility(View.INVISIBLE);
                                ILVCallManager.getInstance().endCall(callId);
                            }
                        }
                        Log.e("", callDuration + "-->" + freeConsultSeconds + "==>" + billOrderMaxTime);
                        // The reservation warning is shown only once, since remindDialog stays
                        // set, and only when the current user's isChecked is false.
                        if (TextUtils.isEmpty(afterSaleParam) && !billOrderExpired && callDuration >= freeConsultSeconds && billOrderMaxTime > 0 && (billOrderMaxTime - callDuration) < 60) {
                            if (AppSessionManager.getInstance().getCurrentUser() != null && !AppSessionManager.getInstance().getCurrentUser().isChecked() && remindDialog == null) {
                                remindDialog = new ReservationEndDialog(CallActy.this);
                                remindDialog.show();
                            }
                        }
                    }
                    // The time text and the saved duration update on every tick, even before
                    // configReady.
                    updateTimeText();
                    reportDuration();
                    break;
                case 3:
                    checkHeartbeat();
                    break;
                case 4:
                    handleNoAnswer();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Set the first time the reservation warning is shown and never cleared, so the warning
     * appears at most once per activity.
     */
    private ReservationEndDialog remindDialog;

}
