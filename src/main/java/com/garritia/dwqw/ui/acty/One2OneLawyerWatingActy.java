package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.SimpleBaseActivity;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CallCustomizeInfo;
import com.garritia.dwqw.bean.One2OneMsgConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.BitmapRounder;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.chat.UserInfoProvider;
import com.garritia.dwqw.view.dialog.LawyerBusyDialog;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直连开始通话页
 */
public class One2OneLawyerWatingActy extends SimpleBaseActivity implements ILVCallListener {

    private RelativeLayout rootView;
    /**
     * 接单按钮
     */
    private TextView getCallBtn;
    /**
     * 挂断按钮
     */
    private ImageView closeBtn;
    /**
     * 页面蒙层布局
     */
    private RelativeLayout pageCover;
    /**
     * 高斯模糊图
     */
    private ImageView coverBlur;
    /**
     * 头像布局
     */
    private RelativeLayout userAvatarLayout;
    /**
     * 头像
     */
    private RoundedImageView avatarView;
    /**
     * 大v标识
     */
    private ImageView userAvatarCheck;
    /**
     * 通话人名字
     */
    private TextView callUserName;
    /**
     * 忙碌按钮
     */
    private TextView busyTv;

    private TextView declareTv;
    /**
     * 提示文字
     */
    private TextView lawyerTip;

    private TextView userWaitingMsg;
    private String hostId;
    private int callType;
    private int callId;
    private String uId;
    private User callUser;
    private User user;
    /**
     * 加载完成标识位
     */
    private boolean isLoaded = false;
    /**
     * 是否开始通话
     */
    private boolean isCalling = false;
    /**
     * 为1时结束后跳转主页
     */
    private int from = 0;

    // 响铃控制
    private SoundPool soundPool;

    private LawyerBusyDialog busyDialog;

    private void setRoundAvatarBitmap(Bitmap originImage, ImageView imageView, float radius) {
        // Shrinks to an eighth in each dimension with integer division. For example, 400x300
        // becomes 50x37. A side under 8 pixels gives 0, and createScaledBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createScaledBitmap(originImage, originImage.getWidth() / 8, originImage.getHeight() / 8, false);
        BitmapRounder rounder = new BitmapRounder();
        Bitmap round = rounder.round(bitmap, radius);
        imageView.setImageBitmap(round);
    }

    /**
     * 加载头像
     *
     * @param user       用户信息
     * @param imageView  头像控件
     */
    private void loadAvatar(User user, final ImageView imageView) {
        // An empty thumbnail skips the network request and goes straight to the bundled default
        // avatar.
        if (!TextUtils.isEmpty(user.getAvatarThubmnail())) {
            // Glide is given the application context, so this load is not tied to this activity's
            // lifecycle.
            Glide.with(BaseApplication.getInstance2().getBaseContext())
                    .load(user.getAvatarThubmnail())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The Glide result is first halved, then cut to an eighth in
                            // setRoundAvatarBitmap. For example, 800x600 becomes 400x300 and then
                            // 50x37 before rounding.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * 0.5f), Math.round(resource.getHeight() * 0.5f), false);
                            setRoundAvatarBitmap(bitmap, imageView, 8.0f);
                            bitmap.recycle();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            //加载默认头像
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalut_avatar);
                            setRoundAvatarBitmap(bitmap, imageView, 8.0f);
                        }
                    });
        } else {
            //加载默认头像
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalut_avatar);
            setRoundAvatarBitmap(bitmap, imageView, 8.0f);
        }
    }

    /**
     * 发送回复消息
     *
     * @param msg
     */
    private void sendReplyMessage(String msg) {
        // Caches the caller's profile under their uId before the message is sent to that same uId.
        UserInfoProvider.getInstance().saveUserInfo(callUser.getuId() + "", callUser.getNickName(),
                callUser.getAvatar(), callUser.getVerifiedStatus() + "", callUser.getuId() + "");
        //创建一条文本消息
        EMMessage message = EMMessage.createTxtSendMessage(msg, uId + "");
        // These attributes carry the current lawyer's profile from loadUserInfo, so user must
        // already be set. The busy button that leads here is bound only after it is set.
        message.setAttribute("nickName", user.getNickName());
        message.setAttribute("avatar", user.getAvatarFullUrl());
        message.setAttribute("verifiedStatus", user.getVerifiedStatus() + "");
        message.setAttribute("uId", user.getuId());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 获取通话用户信息
     *
     * @param uid
     */
    private void loadCallUser(String uid) {
        // With no logged-in user nothing is loaded, and the page stays hidden, because rootView is
        // made visible only in initViews.
        if (AppSessionManager.getInstance().getCurrentUser() == null) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", uid);
        params.put("currentId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        RequestHelper.postForm(String.format(ApiEndpoints.userDetailUrl, uid), params,
                new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        if (response != null) {
                            if (response.isSuccess() && response.getData() != null) {
                                // The screen is built through a chain: caller details, then the
                                // lawyer's details in loadUserInfo, then initViews and
                                // bindListeners. If either request fails, the call is rejected and
                                // the page closes.
                                callUser = response.getData();

                                //获取到用户信息
                                loadUserInfo(callUser.getuId() + "");
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ILVCallManager.getInstance().rejectCall(callId);
                        if (from == 1) {
                            startActivity(new Intent(One2OneLawyerWatingActy.this, MainActy.class));
                        }
                        handleCallEnd();
                    }
                });
    }

    private void initSoundPool() {
        // Up to 10 streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.lawyer_called_by_user, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays sample ID 1, which relies on the single load above being the first sample
                // in this pool. A loop value of -1 repeats the ring until the pool is released.
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        });
    }

    private void initViews() {
        getCallBtn = (TextView) findViewById(R.id.get_call_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        pageCover = (RelativeLayout) findViewById(R.id.page_cover);
        coverBlur = (ImageView) findViewById(R.id.cover_blur);
        userAvatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        callUserName = (TextView) findViewById(R.id.call_user_name);
        busyTv = (TextView) findViewById(R.id.busy_tv);
        declareTv = (TextView) findViewById(R.id.declare_tv);
        lawyerTip = (TextView) findViewById(R.id.lawyer_tip);
        userWaitingMsg = (TextView) findViewById(R.id.user_wating_msg);
        // callUser is non-null here, because initViews is reached only from the loadUserInfo
        // success path after callUser was set.
        loadAvatar(callUser, coverBlur);
        AppHelper.loadImageSized(this, avatarView,
                callUser.getAvatarThubmnail(), callUser.getGender(), callUser.getVerifiedStatus());
        callUserName.setText(callUser.getRealName());
        // After-sale users get no reject, busy or tip controls, only the accept button. afterSale
        // holds the JSON that is passed to CallActy as "isAfterSale". For everyone else it is an
        // empty string.
        if (AppSessionManager.getInstance().getCurrentUser().isAfterSale()) {
            lawyerTip.setVisibility(View.GONE);
            declareTv.setVisibility(View.GONE);
            busyTv.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            userWaitingMsg.setText(this.getResources().getString(R.string.voice_msg_tip));
            afterSale = JsonUtils.toJson(new CallCustomizeInfo(1));
        } else {
            lawyerTip.setVisibility(View.VISIBLE);
            declareTv.setVisibility(View.VISIBLE);
            busyTv.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            userWaitingMsg.setText("正在呼叫...");
            declareTv.setText("用户已经向您发起" + callUser.getDirectConnectedNum() + "次直连" + "  接通" + callUser.getConnectSuccessNum() + "次");
            afterSale = "";
        }
        // A connect count of 0 or 1 hides the history line. A count of 3 shows it. It is skipped
        // for after-sale users, whose history line stays GONE.
        if (!AppSessionManager.getInstance().getCurrentUser().isAfterSale()
                && (callUser.getDirectConnectedNum() - 1) <= 0) {
            declareTv.setVisibility(View.INVISIBLE);
        }
        // The root stays hidden from onCreate until both profiles have loaded and the views are
        // filled.
        rootView.setVisibility(View.VISIBLE);

    }

    private void bindListeners() {
        getCallBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        busyTv.setOnClickListener(this);
    }

    /**
     * 挂单或者拒绝后的页面跳转
     */
    private void handleCallEnd() {
        // Status 2 passes 0 to showNoticeIfNeeded and every other status passes 1. The page then
        // always finishes.
        if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
            CommonUtils.showNoticeIfNeeded(this, 0);
        } else {
            CommonUtils.showNoticeIfNeeded(this, 1);
        }
        finishWithOk();
    }

    /**
     * 得到用户信息
     *
     * @param currentUid
     */
    public void loadUserInfo(String currentUid) {
        Map<String, String> params = new HashMap<>();
        params.put("currentUid", currentUid);
        params.put("lawyerId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, AppSessionManager.getInstance().getCurrentUser().getuId()), params,
                new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        if (response != null) {
                            if (response.isSuccess() && response.getData() != null) {
                                user = response.getData();
                                initViews();
                                bindListeners();
                            }

                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ILVCallManager.getInstance().rejectCall(callId);
                        if (from == 1) {
                            startActivity(new Intent(One2OneLawyerWatingActy.this, MainActy.class));
                        }
                        handleCallEnd();
                    }
                });
    }


    /**
     * 开始通话
     */
    public void startCall () {
        // From API 23 the call starts only through permissionListener.onSucceed, after all four
        // permissions are granted. Below 23 it starts at once. Both paths build the same CallActy
        // intent, and their extras must be kept identical.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    // 用户拒绝过一次权限时，再次申请前先向用户说明
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // 显示权限申请说明对话框
                            AndPermission.rationaleDialog(One2OneLawyerWatingActy.this, rationale)
                                    .show();
                        }
                    })
                    .start();
        }else {
            showLoading("加载中");
            // 去接单跳转到通话界面
            if (soundPool != null) soundPool.release();
            dismissLoadingDialog();
            // These extras and the "one_to_one_msg" bundle keys are what CallActy receives. The
            // same set is built in permissionListener.
            Intent intent = new Intent(One2OneLawyerWatingActy.this, CallActy.class);
            intent.putExtra("HostId", hostId);
            intent.putExtra("CallId", callId);
            intent.putExtra("CallType", callType);
            intent.putExtra("isCallBack", false);
            intent.putExtra("isActiveCall", 2);
            intent.putExtra("isAfterSale", afterSale);
            intent.putExtra("from", from);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            bundle.putSerializable("call_user", callUser);
            intent.putExtra("one_to_one_msg", bundle);
            startActivity(intent);
            finishWithOk();
        }
    }
    private String afterSale = "";
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            switch (requestCode) {
                case 101: {
                    // Stops the looping ring before leaving for the call screen.
                    if (soundPool != null) soundPool.release();
                    Intent intent = new Intent(One2OneLawyerWatingActy.this, CallActy.class);
                    intent.putExtra("HostId", hostId);
                    intent.putExtra("CallId", callId);
                    intent.putExtra("CallType", callType);
                    intent.putExtra("isCallBack", false);
                    intent.putExtra("isActiveCall", 2);
                    intent.putExtra("isAfterSale", afterSale);
                    intent.putExtra("from", from);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    bundle.putSerializable("call_user", callUser);
                    intent.putExtra("one_to_one_msg", bundle);
                    startActivity(intent);
                    finishWithOk();
                    break;
                }
                default:
                    break;
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            switch (requestCode) {
                case 101: {
                    Toast toast = Toast.makeText(One2OneLawyerWatingActy.this, "请求权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                }
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权
            if (AndPermission.hasAlwaysDeniedPermission(One2OneLawyerWatingActy.this, deniedPermissions)) {
                // 300 is the request code for the system settings screen opened by this dialog.
                AndPermission.defaultSettingDialog(One2OneLawyerWatingActy.this, 300).show();
            }

        }
    };

    /**
     * 加载忙碌部分内容
     */
    ArrayList<String> busyMessages = new ArrayList<String>();

    /**
     * Appends to the list shared with the busy dialog. Until the response arrives, the dialog is
     * given whatever the list holds, possibly nothing. Each call adds the entries again, so it
     * runs only once, from onCreate.
     */
    public void loadBusyMessages() {
        Map<String, String> params = new HashMap<String, String>();
        RequestHelper.postForm(ApiEndpoints.privateMsgConfigUrl, params,
                new ResponseCallback<AbsResponse<One2OneMsgConfigList>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(AbsResponse<One2OneMsgConfigList> response) {
                        if (response != null) {
                            if (response.isSuccess() && response.getData() != null) {
                                // getPrivateMsgConfigList must not be null on a successful
                                // response, or this loop throws NullPointerException.
                                for (int i = 0; i < response.getData().getPrivateMsgConfigList().size(); i++) {
                                    busyMessages.add(
                                            response.getData().getPrivateMsgConfigList().get(i).getContent());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onCallEstablish(int i) {

    }

    @Override
    public void onCallEnd(int code, int reason, String str) {
        String tip = "直连结束";
        if (reason == 1) {// 对方取消
            tip = "对方已取消";
            // Unread events are posted only when the other side cancelled, not for other end
            // reasons.
            AppSessionManager.getInstance().postUnreadEvents();
        }
        ToastUtils2.showToast(One2OneLawyerWatingActy.this, tip);
        // The reload flag is reset on every way out of this page: call end, reject, busy reply and
        // destroy.
        BaseApplication.getInstance2().setNeedReload(false);
        // When opened with from == 1, the main screen is started before this page finishes, so the
        // lawyer lands there.
        if (from == 1) {
            startActivity(new Intent(One2OneLawyerWatingActy.this, MainActy.class));
        }
        handleCallEnd();
    }

    @Override
    public void onException(int i, int i1, String s) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.get_call_btn:// 接单
                startCall();
                break;
            case R.id.close_btn:// 拒绝接单
                ILVCallManager.getInstance().rejectCall(callId);
                //每次接单结束后都将全局数据的控制刷新页面设置为false
                BaseApplication.getInstance2().setNeedReload(false);
                if (from == 1) {
                    startActivity(new Intent(One2OneLawyerWatingActy.this, MainActy.class));
                }
                handleCallEnd();
                break;
            case R.id.busy_tv:// 忙碌
                // A dialog that is still showing is dismissed first, so repeated taps never stack
                // busy dialogs.
                if (busyDialog != null) {
                    if (busyDialog.isShowing()) {
                        busyDialog.dismiss();
                    }
                }
                busyDialog = new LawyerBusyDialog(One2OneLawyerWatingActy.this, busyMessages);
                busyDialog.setSelectListener(new LawyerBusyDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(String key) {
                        // 1.发送选中的预设消息
                        sendReplyMessage(key);
                        // 2.回复忙线
                        ILVCallManager.getInstance().responseLineBusy(callId);
                        //每次接单结束后都将全局数据的控制刷新页面设置为false
                        BaseApplication.getInstance2().setNeedReload(false);
                        if (from == 1) {
                            Intent intent = new Intent(One2OneLawyerWatingActy.this, MainActy.class);
                            startActivity(intent);
                        }
                        // 3.结束，关闭当前页面
                        handleCallEnd();
                    }
                });
                busyDialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView. The full-screen and
        // keep-screen-on flags keep the ringing page visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_one_to_one_lawyer_wait);
        Intent intent = getIntent();
        hostId = intent.getStringExtra("HostId");
        // Defaults used when the extras are absent: CallType 2 and CallId 0.
        callType = intent.getIntExtra("CallType", 2);
        callId = intent.getIntExtra("CallId", 0);
        from = intent.getIntExtra("from", 0);
        // uId is the text between the first five characters of HostId and the next "_". For
        // example, "xxxxx123_7" gives "123". A null HostId, one shorter than five characters, or
        // one with no "_" after them throws.
        String temp = hostId.substring(5, hostId.length());
        uId = temp.substring(0, temp.indexOf("_"));
        // rootView is looked up here because initViews runs later from a network callback and
        // makes it visible.
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        // Registered before any request so call-end events are received while profiles load.
        // onDestroy removes it.
        ILVCallManager.getInstance().addCallListener(this);
        loadCallUser(uId);
        // The ring starts at once, before the caller's details have loaded.
        initSoundPool();
        loadBusyMessages();
        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.error("1yhf", "华为等待挂单");
        if (soundPool != null)
            soundPool.release();
        //每次接单结束后都将全局数据的控制刷新页面设置为false
        BaseApplication.getInstance2().setNeedReload(false);
        // Unregisters this page so no call callbacks reach it after destruction.
        ILVCallManager.getInstance().removeCallListener(this);
    }
}
