package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.RomUtils;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.baseframe.view.normalview.TitleIconBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.Config;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.StructuredConfigBase1;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.UnLoadMessage;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.service.LocalService;
import com.garritia.dwqw.service.RemoteService;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.fragment.MainFragment;
import com.garritia.dwqw.ui.fragment.message.MessageNewFragment;
import com.garritia.dwqw.ui.fragment.question.QuestionNewFragment;
import com.garritia.dwqw.ui.fragment.secondary.FieldFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ImageFlipper;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.utils.chat.ChatHelper;
import com.garritia.dwqw.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.dwqw.view.dialog.ShareDialog;
import com.garritia.dwqw.view.dialog.UnconnectCallDialog;
import com.garritia.dwqw.view.dragbubble.DragBubbleView;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.Rationale;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActy extends InputValidationActivity implements View.OnTouchListener,ILVIncomingListener {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private FrameLayout homeTab;
    private FrameLayout questionTab;
    private FrameLayout msgTab;
    private ArrayList<View> tabViews;
    private DragBubbleView dragBubble;
    private ValueAnimator homeAnimator, msgAnimator, expertAnimator;
    private LottieAnimationView homeAnimView, msgAnimView, expertAnimView;
    private RelativeLayout questionAnimLayout;
    private ImageView questionBadge, questionIcon;
    private TextView msgCountText;
    User currentUser;
    private int currentTab = 0;
    private ImageView homeTabIcon, msgTabIcon;
    private SparseArray<Fragment> fragments;
    public static HighLight guideHighLight = null;
    private static long lastBackPressTime = 0;
    private int notificationType = 0;
    private int homeAnimDuration = 800;
    private int expertAnimDuration = 1000;
    private static long lastFastClickTime;
    private boolean publishAllowed = false;
    private int nextTabType = 1;
    private ShareDialog adDialog;

    private void showFragment(int position) {
        int size = fragments.size();
        for (int i = 0; i < size - 1; i++) {
            if(position == i) {
                if(position == 0) {
                    if(AppSessionManager.getInstance().getIsSecondary(this) == 1) {
                        if (fragments.get(3).isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(fragments.get(3)).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(3)).show(fragments.get(3)).commit();
                        }
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(position)).commit();
                    } else {
                        if (fragments.get(position).isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(fragments.get(position)).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(position)).show(fragments.get(position)).commit();
                        }
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
                    }
                }else {
                    if (fragments.get(i).isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(fragments.get(i)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(i)).show(fragments.get(i)).commit();
                    }
                    getSupportFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();
            }
        }
    }

    /**
     * 如果动画没播放，才开始播放动画
     * @param animator
     */
    private void playAnimatorIfIdle(ValueAnimator animator) {
        if (!homeAnimView.isAnimating()) {
            animator.start();
        }
    }

    private void updateQuestionIcon(User currentUser){
        if(null == currentUser ){
            if(RomUtils.getRomType().equals("sys_emui")){
                questionIcon.setImageResource(R.drawable.ask_expert);
            }else{
                ImageFlipper.flipImage(questionIcon,500L,R.drawable.zixun_user, R.drawable.ask_expert);
            }
        }else{
            if (currentUser.isChecked()){
                playExpertAnimation(expertAnimator);
            }else {
                if(RomUtils.getRomType().equals("sys_emui")){
                    questionIcon.setImageResource(R.drawable.ask_expert);
                }else {
                    ImageFlipper.flipImage(questionIcon, 500L, R.drawable.zixun_user, R.drawable.ask_expert);
                }
            }
        }
    }
    private void updateMsgBadge(String unreadNum) {
        if(AppSessionManager.getInstance().getCurrentUser() == null){
            msgCountText.setVisibility(View.GONE);
        }else{
            if (Integer.valueOf(unreadNum) > 0) {
                if (Integer.valueOf(unreadNum) > 99){
                    unreadNum = ("99+");
                }
                msgCountText.setText(unreadNum);
                msgCountText.setVisibility(View.VISIBLE);
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void loadLottieAnimation(String fileName, final LottieAnimationView animView) {

        //一次性加载序列帧
        LottieComposition.Factory.fromAssetFileName(this, fileName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                animView.setComposition(composition);
                animView.setProgress(1);
            }
        });

        //定义动画
        expertAnimator = ValueAnimator.ofFloat(0, 1).setDuration(expertAnimDuration);
        //监听动画过程，调用setProgress（）更新LottieDrawable
        expertAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animView.setProgress((Float)animation.getAnimatedValue());
            }
        });
    }


    public static boolean isFastClick(Context context) {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFastClickTime < 200) {
            flag = true;
        } else {
            lastFastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    private void playExpertAnimation(ValueAnimator animator) {

        //假如已经初始化就无需再执行此方法
        if (animator == null){
            loadLottieAnimation("Expert.json", expertAnimView);
        }

        if (!expertAnimView.isAnimating() && animator !=null) {
            animator.start();
        }
    }

    /**
     * 如果动画没播放，才开始播放动画
     * @param animator
     */
    private void playMsgAnimation(ValueAnimator animator) {
        if (!msgAnimView.isAnimating()) {
            animator.start();
        }
    }


    /**
     * 上报设备及推送信息
     *
     */
    public static void reportDeviceInfo() {
        String runSystem = BaseApplication.pushType;
        String name = "";
        switch (runSystem) {
            case  "0":

                name = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
            case  "1":
                name = BaseApplication.getInstance2().getHuaweiToken();
                break;
            case  "2":
                name = PushManager.getPushId(BaseApplication.getInstance2().getAppContext());
                break;
            case  "3":
                name = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
                break;
        }
        User user = AppSessionManager.getInstance().getCurrentUser();
        HashMap<String, Object> address = new HashMap<String, Object>();
        address.put("deviceModel",android.os.Build.MODEL );
        address.put("manufacturers",Integer.valueOf(BaseApplication.pushType) );
        address.put("deviceToken",name);
        address.put("systemVersion",String.valueOf(android.os.Build.VERSION.SDK_INT));
        if(user == null){
            address.put("uId","0" );
        }else{
            address.put("uId",user.getuId());
        }
        address.put("systerm",1);
        String addressStr = JsonUtils.toJson(address);
        RequestHelper.putBody(ApiEndpoints.signinInfoUrl,addressStr,new ResponseCallback<AbsResponse<Object>>() {



            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<Object> response) {

            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void initAnimations() {
        //一次性加载序列帧
        LottieComposition.Factory.fromAssetFileName(this, "JustAskHome.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                homeAnimView.setComposition(composition);
                homeAnimView.setProgress(1);
            }
        });

        //定义动画
        homeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(homeAnimDuration);
        //监听动画过程，调用setProgress（）更新LottieDrawable
        homeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                homeAnimView.setProgress((Float)animation.getAnimatedValue());
            }
        });


        //一次性加载序列帧
        LottieComposition.Factory.fromAssetFileName(this, "JustAskNews.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                msgAnimView.setComposition(composition);
                msgAnimView.setProgress(1);

                msgAnimView.setVisibility(View.GONE);
                msgTabIcon.setVisibility(View.VISIBLE);


            }
        });

        //定义动画
        msgAnimator = ValueAnimator.ofFloat(0, 1).setDuration(homeAnimDuration);
        //监听动画过程，调用setProgress（）更新LottieDrawable
        msgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                msgAnimView.setProgress((Float)animation.getAnimatedValue());
            }
        });

        if (AppSessionManager.getInstance().getCurrentUser() != null){
            if (AppSessionManager.getInstance().getCurrentUser().isChecked()){
                questionAnimLayout.setVisibility(View.VISIBLE);
                questionIcon.setVisibility(View.GONE);
                loadLottieAnimation("Expert.json", expertAnimView);
            }else {
                questionAnimLayout.setVisibility(View.GONE);
                questionIcon.setVisibility(View.VISIBLE);
                questionIcon.setImageResource(R.drawable.zixun_user);
            }
        }else {
            questionAnimLayout.setVisibility(View.GONE);
            questionIcon.setVisibility(View.VISIBLE);
            questionIcon.setImageResource(R.drawable.zixun_user);
        }

    }

    private void initData() {

        checkForcedUpdate();

        //标记初始化完成
        BaseApplication.getInstance2().initialized = true;

        if (BaseApplication.getInstance2().isFirstShowTip()) {
            guideHighLight = new HighLight(this).anchor(getWindow().getDecorView());
        }

        Intent localIntent = new Intent(this, LocalService.class);
        startService(localIntent);
        Intent remoteIntent = new Intent(this, RemoteService.class);
        startService(remoteIntent);
        eventBus.register(this);
        ChatLoginHelper.checkLoginState();
        ChatHelper.getInstance().initHandler();
        screenWidth = DeviceUtil.getScreenWidth(this);
        screenHeight = DeviceUtil.getScreenHeight(this);
        tabViews = new ArrayList<View>();
        fragments = new SparseArray<>();
        fragments.put(0, new MainFragment());
        fragments.put(1, new QuestionNewFragment());
        fragments.put(2, new MessageNewFragment());
        fragments.put(3, new FieldFragment());   // 二级页面
    }

    private void initViews() {

        homeTab = (FrameLayout) findViewById(R.id.tab_home);
        questionTab = (FrameLayout) findViewById(R.id.tab_question);
        msgTab = (FrameLayout) findViewById(R.id.tab_msg);
        msgCountText = (TextView) findViewById(R.id.msg_msg_count_item_tv);
        questionBadge = (ImageView) findViewById(R.id.question_msg_count_item_tv);
        titleIconBar = (TitleIconBar) findViewById(R.id.bar);
        LinearLayout homeBtn = (LinearLayout) findViewById(R.id.home_tab_item_tv);

        LinearLayout msgBtn = (LinearLayout) findViewById(R.id.msg_tab_item_tv);
        homeTabIcon = findViewById(R.id.home_tab_item_img);
        homeAnimView = findViewById(R.id.animation_home);
        msgTabIcon = findViewById(R.id.msg_tab_item_img);
        msgAnimView = findViewById(R.id.animation_msg);
        expertAnimView = findViewById(R.id.animation_question);
        questionAnimLayout = findViewById(R.id.animation_question_ll);
        questionIcon = findViewById(R.id.img_question);
        dragBubble = DragBubbleView.attachTo(this);
        tabViews.add(homeBtn);
        tabViews.add(expertAnimView);
        tabViews.add(msgBtn);
        updateQuestionBadge();
        dragBubble.setOnFinishListener(new DragBubbleView.DropListener() {
            @Override
            public void onTagDrop(String tag, View dragView) {
                dragView.performClick();
            }
        });

    }

    private void setListeners() {
        homeTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        msgCountText.setOnClickListener(this);
        msgCountText.setOnTouchListener(this);
        ILVCallManager.getInstance().addIncomingListener(this);
    }

    /**
     *  处理首页tab点击后的逻辑
     */
    private void refreshCurrentTab() {
        publishAllowed = false;
        User currentUser = AppSessionManager.getInstance().getCurrentUser();
        selectTab(currentTab, currentUser);
        homeTab.setFocusable(true);
        homeTab.setFocusableInTouchMode(true);
        homeTab.requestFocus();
        homeTab.requestFocusFromTouch();
    }

    /**
     * 设置首页
     */
    private void selectHomeFragment() {
        for(int j = 0; j < tabViews.size(); j++){
            if(j == 0){
                tabViews.get(j).setSelected(true);
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        if (fragments.get(i).isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(fragments.get(0)).commitAllowingStateLoss();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(0)).show(fragments.get(j)).commitAllowingStateLoss();
                        }
                    } else {
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commitAllowingStateLoss();
                    }
                }
            }else {
                tabViews.get(j).setSelected(false);
            }
        }
    }

    private void updateQuestionBadge() {
        String newIssueCount = "" + AppSessionManager.getInstance().getNewIssueCount();
        if(AppSessionManager.getInstance().getCurrentUser() == null){
            questionBadge.setVisibility(View.GONE);
        }else{
            if (Integer.valueOf(newIssueCount) > 0) {
                questionBadge.setVisibility(View.VISIBLE);
            } else {
                questionBadge.setVisibility(View.GONE);
            }
        }
    }

    private void checkForcedUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("systerm", String.valueOf(1));
        params.put("version", DeviceUtil.getVersionName((Context) this));
        RequestHelper.postForm(ApiEndpoints.appConfigUrl, params, new ResponseCallback<AbsResponse<Config>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<Config> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getForcedUpdate() == 1) {
                        AppHelper.checkAppVersion(MainActy.this, false);
                        AppHelper.forceReLogin(MainActy.this);
                    }
                }
            }
        });
    }

    private void checkDirectCall() {
        LogUtils.error("调用接口", "是否直连出错");
        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            RequestHelper.postForm(String.format(ApiEndpoints.unConnectUserInfoUrl, AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.error("调用接口", "直连出错");
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    LogUtils.error("调用接口", "直连成功");
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        new UnconnectCallDialog(MainActy.this, MainActy.this, response.getData()).show();
                    }
                }
            });
        }
    }

    private void loadUnreadIssues() {
        final User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", "" + user.getuId());
            RequestHelper.postForm(String.format(ApiEndpoints.myIssueUnreadNumUrl, String.valueOf(user.getuId())), params, new ResponseCallback<AbsResponse<UnLoadMessage>>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<UnLoadMessage> response) {
                    int newIssueCount = 0;
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        newIssueCount = response.getData().getIssueUnReadNum();
                    }
                    AppSessionManager.getInstance().setNewIssueCount(newIssueCount);
                    updateQuestionBadge();
                }
            });
        }
    }

    private void loadUserInfo() {
        if (currentUser != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", "" + currentUser.getuId());
            RequestHelper.postForm(ApiEndpoints.userPathUrl + currentUser.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(response.getData());
                    }
                }
            });
        }
    }

    private void checkServerError() {
        Map<String, String> params = new HashMap<>();
        params.put("program", "serverErrorMessage");
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    SystemConfigList systemConfigList = response.getData();
                    //是否维护
                    if (!systemConfigList.getSystemConfigList().isEmpty() && systemConfigList.getSystemConfigList().get(0).getDescription().equals("1")){
                        CommonUtils.showCenterDialog(MainActy.this,  systemConfigList.getSystemConfigList().get(0).getProgramValue(),
                                getResources().getString(R.string.out_app), null, new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
            }
        });
    }

    private void loadUnreadMessages() {
        final User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", "" + user.getuId());
            RequestHelper.postForm(String.format(ApiEndpoints.commonMessageUnreadTotalUrl, String.valueOf(user.getuId())), params, new ResponseCallback<AbsResponse<UnLoadMessage>>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<UnLoadMessage> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        AppSessionManager.getInstance().saveMsgNum(MainActy.this, response.getData().getTotalUnReadCount());
                        updateMsgBadge(String.valueOf(response.getData().getTotalUnReadCount()));
                    }
                }
            });
        }
    }

    private void markMessagesRead() {
        final String msgNum = (String) msgCountText.getText();
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", "" + user.getuId());
            RequestHelper.getWithParams(String.format(ApiEndpoints.updateCommonAllUnreadUrl), params, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onError(Request request, Exception e) {
                    updateMsgBadge(String.valueOf(AppSessionManager.getInstance().getMsgNum(MainActy.this)));
                }

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        EventBus.getDefault().post(new EventMessage(46));
                    }
                }
            });
        }
    }

    private void restoreAppDuration() {
        if (TextUtils.isEmpty(MediaFileUtils.readTimeFromXml()) || MediaFileUtils.readTimeFromXml().equals("/")) {
            return;
        } else {
            int duration = Integer.parseInt(MediaFileUtils.readTimeFromXml().split("/")[0]);
            int billId = Integer.parseInt(MediaFileUtils.readTimeFromXml().split("/")[1]);
            if(billId != 0) {
                uploadAppDuration(duration, billId);
            }
        }
    }

    public static int pendingTab = 0;
    private String afterSaleFlag = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 2001) {
            AdNotice adNotice = (AdNotice) data.getSerializableExtra("ad_notice");
            if(adDialog == null){
                adDialog = new ShareDialog(this, true, adNotice);
            }
            adDialog.setAdNotice(adNotice);
            adDialog.show();
        } else if (requestCode == 301) {
            requestCallPermission();
        } else if (requestCode == 302) {
            requestCameraPermission();
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent =new Intent(MainActy.this,WebView.class);
                if(data.getStringExtra("code").contains("?")){
                    intent.putExtra("url", data.getStringExtra("code") + "&client=ldzb");
                }else {
                    intent.putExtra("url", data.getStringExtra("code") + "?client=ldzb");
                }
                startActivity(intent);
            }
        } else if (requestCode == 8083 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", 0);
            if(type == 1) {
                startActivity(new Intent(this, PublishQuestionActy.class));
            }else {
                nextTabType = type;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        final User user = AppSessionManager.getInstance().getCurrentUser();
        publishAllowed = true;
        switch (view.getId()) {
            case R.id.tab_home:
                if (user != null){
                    if (user.isChecked()){
                        questionAnimLayout.setVisibility(View.VISIBLE);
                        questionIcon.setVisibility(View.GONE);
                    }else {
                        questionAnimLayout.setVisibility(View.GONE);
                        questionIcon.setVisibility(View.VISIBLE);
                        questionIcon.setImageResource(R.drawable.zixun_user);
                    }

                }else {
                    questionAnimLayout.setVisibility(View.GONE);
                    questionIcon.setVisibility(View.VISIBLE);
                    questionIcon.setImageResource(R.drawable.zixun_user);
                }
                selectTab(0, user);
                homeTabIcon.setVisibility(View.GONE);
                homeAnimView.setVisibility(View.VISIBLE);
                msgTabIcon.setVisibility(View.VISIBLE);
                msgAnimView.setVisibility(View.GONE);
                playAnimatorIfIdle(homeAnimator);
                break;

            case R.id.tab_question:
                if (user != null) {
                    if (!user.isChecked() && user.getMyIssueNum() == 0) {
                        startActivity(new Intent(this, PublishQuestionActy.class));
                        break;
                    }
                    selectTab(1, user);
                    homeTabIcon.setVisibility(View.VISIBLE);
                    homeAnimView.setVisibility(View.GONE);
                    msgTabIcon.setVisibility(View.VISIBLE);
                    msgAnimView.setVisibility(View.GONE);

                } else {
                    AppSessionManager.getInstance().saveJumpFrom(this, 1);
                    startActivityForResult(new Intent(this, LoginActy.class), 8083);
                }
                break;

            case R.id.tab_msg:
                if (user != null){
                    if (user.isChecked()){
                        questionAnimLayout.setVisibility(View.VISIBLE);
                        questionIcon.setVisibility(View.GONE);
                    }else {
                        questionAnimLayout.setVisibility(View.GONE);
                        questionIcon.setVisibility(View.VISIBLE);
                        questionIcon.setImageResource(R.drawable.zixun_user);
                    }
                }else {
                    questionAnimLayout.setVisibility(View.GONE);
                    questionIcon.setVisibility(View.VISIBLE);
                    questionIcon.setImageResource(R.drawable.zixun_user);
                }
                selectTab(2, user);
                homeTabIcon.setVisibility(View.VISIBLE);
                homeAnimView.setVisibility(View.GONE);
                msgTabIcon.setVisibility(View.GONE);
                msgAnimView.setVisibility(View.VISIBLE);
                playMsgAnimation(msgAnimator);

                break;

            case R.id.msg_msg_count_item_tv:
                markMessagesRead();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_main);
        if (getIntentData() != null) {
            currentTab = Integer.valueOf(getIntentData());
            notificationType = Integer.valueOf(getIntent().getIntExtra("notificationType", 0));
        }
        ILVCallManager.getInstance().addIncomingListener(this);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        reportDeviceInfo();
        checkServerError();
        initData();
        initViews();
        initAnimations();
        setListeners();
        refreshCurrentTab();
        checkDirectCall();
        loadUserInfo();
        loadUnreadIssues();
        loadUnreadMessages();
        restoreAppDuration();
        loadSystemConfig();
        loadStructuredConfig();
        User currentUser = AppSessionManager.getInstance().getCurrentUser();
        if(currentUser != null) {
            if(currentUser.getVerifiedStatus() == 2) {
                CommonUtils.showNoticeIfNeeded(this, 0);
            } else {
                CommonUtils.showNoticeIfNeeded(this, 1);
            }
        } else {
            CommonUtils.showNoticeIfNeeded(this, 1);
        }
        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        ILVCallManager.getInstance().removeIncomingListener(this);
        super.onDestroy();
    }

    public void onEvent(final EventMessage eventMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventMessage.getType() == 6) {
                    // 不处理
                } else if (eventMessage.getType() == 49) {
                    updateMsgBadge(String.valueOf(AppSessionManager.getInstance().getMsgNum(MainActy.this)));
                } else if (eventMessage.getType() == 8) {
                    loadUnreadMessages();
                } else if (eventMessage.getType() == 50){
                    loadUnreadIssues();
                } else if (eventMessage.getType() == 24) {
                    Fragment mainFrgm;
                    if (currentTab == 0) {
                        if(AppSessionManager.getInstance().getIsSecondary(MainActy.this) == 1){
                            mainFrgm = fragments.get(3);
                        }else {
                            mainFrgm = fragments.get(0);
                        }
                        if (mainFrgm != null) {
                            if(mainFrgm instanceof  MainFragment){
                                ((MainFragment) mainFrgm).refresh(false);
                            }else{
                                ((FieldFragment) mainFrgm).refreshData(false);
                            }
                        }
                    }
                } else if (eventMessage.getType() == 5) {
                    if (currentTab == 0) {
                        Fragment mainFrgm;
                        if(AppSessionManager.getInstance().getIsSecondary(MainActy.this) == 1){
                            mainFrgm = fragments.get(3);
                        }else {
                            mainFrgm = fragments.get(0);
                        }
                        if (mainFrgm != null) {
                            if(AppSessionManager.getInstance().getNoUser(MainActy.this) == 1 ){

                            } else if(AppSessionManager.getInstance().getNoUser(MainActy.this) == 1 ){

                            } else {
                                if(mainFrgm instanceof  MainFragment){
                                    ((MainFragment) mainFrgm).refresh(false);
                                }else{
                                    ((FieldFragment) mainFrgm).refreshData(false);
                                }
                            }
                        }
                    }
                    if (AppSessionManager.getInstance().getCurrentUser() != null){
                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()){
                            loadLottieAnimation("Expert.json", expertAnimView);
                            questionAnimLayout.setVisibility(View.VISIBLE);
                            questionIcon.setVisibility(View.GONE);
                            loadUnreadIssues();
                        }else {
                            questionAnimLayout.setVisibility(View.GONE);
                            questionIcon.setVisibility(View.VISIBLE);
                            Fragment questionFragment = fragments.get(1);
                            if (questionFragment != null && ((QuestionNewFragment)questionFragment).isVisible()){
                                questionIcon.setImageResource(R.drawable.ask_expert);
                            }else {
                                questionIcon.setImageResource(R.drawable.zixun_user);
                            }
                            questionBadge.setVisibility(View.VISIBLE);
                            loadUnreadIssues();
                        }

                    } else {
                        questionAnimLayout.setVisibility(View.GONE);
                        questionIcon.setVisibility(View.VISIBLE);
                        Fragment questionFragment = fragments.get(1);
                        if (questionFragment != null && ((QuestionNewFragment)questionFragment).isVisible()){
                            questionIcon.setImageResource(R.drawable.ask_expert);
                        }else {
                            questionIcon.setImageResource(R.drawable.zixun_user);
                        }
                        questionBadge.setVisibility(View.INVISIBLE);
                    }

                } else if (eventMessage.getType() == 34){
                    updateQuestionBadge();

                    if (currentTab == 1) {
                        Fragment questionFragment = fragments.get(1);
                        if (questionFragment != null && ((QuestionNewFragment)questionFragment).isVisible()){
                            ((QuestionNewFragment) questionFragment).refresh(true);
                        }
                    }
                } else if (eventMessage.getType() == 38) {
                    selectHomeFragment();
                } else if (eventMessage.getType() == 44) {

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragments != null && fragments.size() > 0 && fragments.get(3).isVisible()) {
                AppSessionManager.getInstance().saveIsSecondary(this, 0);
                selectTab(0, AppSessionManager.getInstance().getCurrentUser());
                return true;
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                    return true;
                } else {
                    Intent intent = new Intent("com.garritia.baseframe.ui.acty.ExitAcitivty");
                    intent.putExtra("closeAll", 1);
                    sendBroadcast(intent);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    int callId;
    int callType;
    String notifDesc;
    String sponsorId;

    @Override
    public void onNewIncomingCall(int callId, int callType, ILVIncomingNotification ilvIncomingNotification) {
        if (BaseApplication.getInstance2().needRefresh || BaseApplication.getInstance2().needReload) {
            return;
        } else if(ClickUtils.isRequestBlocked(this)){
            return;
        }
        notifDesc = ilvIncomingNotification.getNotifDesc();
        sponsorId = ilvIncomingNotification.getSponsorId();
        afterSaleFlag = ilvIncomingNotification.getUserInfo();
        this.callId = callId;
        this.callType = callType;
        BaseApplication.getInstance2().setNeedReload(true);
        requestCallPermission();
    }

    /**
     * 请求通话所需权限
     */
    public void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MainActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            if (notifDesc != null) {
                if (notifDesc.equals("非回拨")) {
                    if (!BaseApplication.getInstance2().needRefresh) {
                        Intent intent = new Intent(this, One2OneLawyerWatingActy.class);
                        intent.putExtra("HostId", sponsorId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (notifDesc.equals("回拨")) {
                    Intent intent = new Intent(this, One2OneCallBackUserActy.class);
                    intent.putExtra("HostId", sponsorId);
                    intent.putExtra("CallId", callId);
                    intent.putExtra("isAfterSale", afterSaleFlag);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (getIntentData(newIntent) != null) {
            currentTab = Integer.valueOf(getIntentData(newIntent));
            if (currentTab == 2) {
                if (fragments == null || fragments.get(currentTab) == null) {
                    return;
                }
            }
        }

        refreshCurrentTab();
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    if (notifDesc != null) {
                        if (notifDesc.equals("非回拨")) {
                            if (!BaseApplication.getInstance2().needRefresh) {
                                Intent intent = new Intent(MainActy.this, One2OneLawyerWatingActy.class);
                                intent.putExtra("des", notifDesc);
                                intent.putExtra("HostId", sponsorId);
                                intent.putExtra("CallId", callId);
                                intent.putExtra("CallType", callType);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else if (notifDesc.equals("回拨")) {
                            Intent intent = new Intent(MainActy.this, One2OneCallBackUserActy.class);
                            intent.putExtra("des", notifDesc);
                            intent.putExtra("HostId", sponsorId);
                            intent.putExtra("CallId", callId);
                            intent.putExtra("CallType", callType);
                            intent.putExtra("isAfterSale", afterSaleFlag);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                case 103:
                    if (currentTab == 4) {
                        startActivityForResult(new Intent(MainActy.this, ActivityCaptureZxing.class), 1);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    BaseApplication.getInstance2().setNeedReload(false);
                    Toast.makeText(MainActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                case 103:

                    Toast.makeText(MainActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            if (AndPermission.hasAlwaysDeniedPermission(MainActy.this, deniedPermissions)) {
                if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(MainActy.this, 301).show();
                }
                if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(MainActy.this, 302).show();
                }

            }
        }
    };

    public void uploadAppDuration(int duration, int billId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("billId", String.valueOf(billId));
        params.put("appDuration", String.valueOf(duration == 0 ? 1 : duration));
        RequestHelper.putForm(ApiEndpoints.updateAppDurationUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onError(Request request, Exception e) {
                BaseApplication.getInstance2().setNeedReload(false);
            }
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    MediaFileUtils.saveTimeToXml("", "");
                }
            }
        });
    }

    public void selectTab(int position, User currentUser) {
        if (isFastClick(this)) {
            return;
        }
        currentTab = position;
        for(int j = 0; j < tabViews.size(); j++){
            if(position == j){
                tabViews.get(j).setSelected(true);
                showFragment(position);
            } else {
                tabViews.get(j).setSelected(false);
            }
        }

        HashMap<Integer, Integer> address = new HashMap<>();
        switch (currentTab) {
            case 0:
                Fragment mainFrgm;
                if(AppSessionManager.getInstance().getIsSecondary(this) == 1){
                    mainFrgm = fragments.get(3);
                }else {
                    mainFrgm = fragments.get(0);
                }
                if (mainFrgm != null) {
                    if(mainFrgm instanceof  MainFragment){
                        ((MainFragment) mainFrgm).refresh(true);
                    }else{
                        ((FieldFragment) mainFrgm).refreshData(true);
                    }
                }
                AppSessionManager.getInstance().saveMainVideoPosition(MainActy.this, address);
                break;
            case 1:
                Fragment questionFragment = fragments.get(1);
                if (questionFragment != null) {
                    if (currentUser != null) {
                        if (currentUser.isChecked()) {
                            ((QuestionNewFragment) questionFragment).refresh(true);
                            updateQuestionIcon(currentUser);
                            loadUnreadIssues();
                        } else {
                            if (((QuestionNewFragment) questionFragment).isVisible()) {
                                if (publishAllowed) {
                                    startActivity(new Intent(MainActy.this, PublishQuestionActy.class));
                                }
                            } else {
                                updateQuestionIcon(currentUser);
                                ((QuestionNewFragment) questionFragment).refresh(true);
                            }
                        }
                    } else {
                        if (((QuestionNewFragment) questionFragment).isVisible()) {
                            startActivity(new Intent(MainActy.this, PublishQuestionActy.class));
                        } else {
                            updateQuestionIcon(currentUser);
                            ((QuestionNewFragment) questionFragment).refresh(true);
                        }
                    }
                }
                break;
            case 2:
                Fragment msgFragment = fragments.get(2);
                if (msgFragment != null && ((MessageNewFragment) msgFragment).isVisible()) {
                    ((MessageNewFragment) msgFragment).autoRefresh();
                } else {
                    EventBus.getDefault().post(new EventMessage(46));
                }
                break;
        }
    }

    public void requestCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(103)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MainActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            startActivityForResult(new Intent(MainActy.this, ActivityCaptureZxing.class), 1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int color = this.getResources().getColor(R.color.msg_point_color);

        dragBubble.setColor(color);
        return dragBubble.handleTouch(v, event);
    }

    public void loadSystemConfig() {
        HashMap<String, String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getSystemConfigList() != null) {
                    ConfigBean configBean = new ConfigBean();
                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        if(response.getData().getSystemConfigList().get(i).getProgram().equals("lawyerCallBackUserUserText2")){
                            configBean.setLawyerCallBackUserUserText(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("lawyerCallBackUserLawyerText")){
                            configBean.setLawyerCallBackUserLawyerText(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("userCallLawyerWaiting")){
                            configBean.setUserCallLawyerWaiting(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("readyToCallText")){
                            configBean.setReadyToCallText(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("heartBeat")){ //客户端每隔一段时间发送心跳消息
                            configBean.setHeartBeat(Long.parseLong(response.getData().getSystemConfigList().get(i).getProgramValue()));
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("usersig")){ //usersig 腾讯云
                            configBean.setUsersig(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if(response.getData().getSystemConfigList().get(i).getProgram().equals("sigName")){ //sigName->identifierNick 腾讯云
                            configBean.setSigName(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("justAskUserWithoutDataTips")) { //问一问，没有可提问数据提示
                            configBean.setJustAskUserWithoutDataTips(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("justAskProfessionWithoutDataTips")) { //问一问，没有可提问领域数据提示
                            configBean.setJustAskProfessionWithoutDataTips(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("dwqwInviteFriendLink")) { //邀请链接
                            configBean.setDwqwInviteFriendLink(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("firstRechargeMinLimitDWQW")) { //首次充值最低限额
                            configBean.setFirstRechargeMinLimitDWQW(Integer.parseInt(response.getData().getSystemConfigList().get(i).getProgramValue()));
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("aliCashOrderText")) {
                            configBean.setAliCashOrderText(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("showFxPackageEntrance")) { //是否显示返现社会化分享的入口
                            configBean.setShowFxPackageEntrance(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("appointmentBillEffectiveTime")) { //约电订单有效期
                            configBean.setAppointmentBillEffectiveTime(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("acceptBillOrderMsg")) { //律师接单流程中系统消息
                            configBean.setAcceptBillOrderMsg(response.getData().getSystemConfigList().get(i).getProgramValue());
                        } else if (response.getData().getSystemConfigList().get(i).getProgram().equals("smartStudentTagName")) { //智能精灵(学)标签文字
                            configBean.setSmartStudentTagName(response.getData().getSystemConfigList().get(i).getProgramValue());
                        }
                    }
                    AppSessionManager.getInstance().saveSysConfig(MainActy.this, configBean);
                }
            }
        });
    }

    public void loadStructuredConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("configType", "13");
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.structuredConfigByConditionUrl, params, new ResponseCallback<AbsResponse<StructuredConfigBase1>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<StructuredConfigBase1> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    StructuredConfigBase1 data = response.getData();
                    if(!data.getStructuredConfigList().isEmpty() && data.getStructuredConfigList().get(0) != null){
                        ConfigBean configBean = new ConfigBean();
                        configBean.setStructuredConfig1(data.getStructuredConfigList().get(0));
                        AppSessionManager.getInstance().saveSysConfigTwo(MainActy.this, configBean);
                    }
                }
            }
        });
    }
    public ImmersionBar getImmersionBar() {
        return mImmersionBar;
    }

    public void checkFxUser() { //isFxUser 为 -1 时打开认证页面
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        if(currentUser != null && currentUser.getIsFxUser() == -1) {
            Intent intent = new Intent(this, WebView.class);
            intent.putExtra("url", ApiEndpoints.askaskHost()+"/app/h5/#/certif");
            startActivity(intent);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        checkFxUser();
        if(nextTabType == 0) {
            nextTabType = 1;
            selectTab(1, currentUser);
            homeTabIcon.setVisibility(View.VISIBLE);
            homeAnimView.setVisibility(View.GONE);
            msgTabIcon.setVisibility(View.VISIBLE);
            msgAnimView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        publishAllowed = false;
    }
}
