/*
 * Application subclass that runs once per process start. It picks a push channel from the phone's
 * ROM, reads the install channel from the manifest, creates the QQ, WeChat and Weibo SDK handles,
 * routes Umeng push messages to PushHandler and records call heartbeats. The chosen channel and
 * ROM type go into static fields shared app-wide. The SDK handles and the reload, refresh, live
 * and connecting flags are public instance fields reached through getInstance. The first-time tip
 * flags and the relogin flag live in default SharedPreferences and read true until their mark or
 * clear method writes false.
 */
package com.garritia.dwqw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.RomUtils;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.receiver.PushHandler;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.utils.SoundManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallConstants;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 应用的 Application:推送渠道、QQ/微信/微博的句柄、刷新标记和首次提示标记
 */
public class BaseApplication extends BaseApplication2 {

    /**
     * App ids and Weibo settings, used once in onCreate to build the SDK handles.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WEIBO_SCOPE = "all";

    /**
     * 推送渠道:"0" 友盟,"1" 华为,"2" 魅族,"3" 小米
     */
    public static String pushType;
    /**
     * Copy of pushType made in onCreate; both hold the same code.
     */
    public static String pushChannel;
    public static String romType;
    public static String appChannel;
    public static boolean socketBlocked;

    public Tencent tencentApi;
    /**
     * Same instance as tencentApi, assigned right after creation, so either field may be used.
     */
    public Tencent tencent;
    public IWXAPI wxApi;
    public AuthInfo weiboAuthInfo;

    /**
     * Plain in-memory flags with no persistence, so they reset to false whenever the process
     * restarts.
     */
    public boolean needReload;
    public boolean needRefresh;
    public boolean initialized;
    public boolean living;
    public boolean directConnecting;

    /**
     * Kept only in memory; set through setHuaweiToken and read back by getHuaweiToken and
     * getPushToken.
     */
    private String huaweiToken;
    private String latestVersion;

    public static BaseApplication getInstance() {
        // Casts the BaseApplication2 singleton; a ClassCastException results if the running
        // application is not this class. getInstance2, getAppInstance and getApp below all return
        // this same object.
        return (BaseApplication) BaseApplication2.getInstance();
    }

    public static BaseApplication getInstance2() {
        return getInstance();
    }

    public static BaseApplication getAppInstance() {
        return getInstance();
    }

    public static BaseApplication getApp() {
        return getInstance();
    }

    public static PushAgent getPushClient() {
        // Looks up the PushAgent for the app instance on every call.
        return getInstance().getPushAgent();
    }

    @Override
    public void onCreate() {
        // Base setup runs first, before any field here is filled.
        super.onCreate();
        romType = RomUtils.getRomType();
        // Maps the ROM name to a push code: sys_miui gives 3, sys_emui gives 1, sys_flyme gives 2,
        // and any other name gives 0.
        switch (romType) {
            case "sys_emui":
                pushType = "1";
                break;
            case "sys_flyme":
                pushType = "2";
                break;
            case "sys_miui":
                pushType = "3";
                break;
            default:
                pushType = "0";
                break;
        }
        pushChannel = pushType;
        // Read once at startup; it stays an empty string when the package lookup fails.
        appChannel = readAppChannel();

        tencentApi = Tencent.createInstance(QQ_APP_ID, this);
        tencent = tencentApi;
        // The true argument asks the WeChat SDK to check the app signature; registerApp then
        // registers the same id once per process start.
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
        weiboAuthInfo = new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);

        // Push handlers are attached after the SDK handles exist; SoundManager and the call SDK
        // are set up afterwards.
        initUmengPush();
        SoundManager.init(this);
        // 通话中对方的心跳:记为 1,CallActy 每秒读取,22 秒没有心跳即挂断
        ILVCallManager.getInstance().init(new ILVCallConfig().setNotificationListener(new ILVCallNotificationListener() {
            @Override
            public void onRecvNotification(int callid, ILVCallNotification notification) {
                // Only heartbeat notifications are recorded; every other call notification is
                // ignored.
                if (notification.getNotifId() == ILVCallConstants.TCILiveCMD_HeartBeat) {
                    AppSessionManager.getInstance().saveLastHeartTime(BaseApplication.this, 1);
                }
            }
        }));
    }

    /**
     * 友盟推送:透传消息和通知点击都交给 PushHandler
     */
    private void initUmengPush() {
        PushAgent pushAgent = getPushAgent();
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                // Here this is the UmengMessageHandler itself, not the Application, so PushHandler
                // receives the handler along with the context and message.
                PushHandler.handleYoumengMessage(this, context, message);
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                // Click actions go to a different PushHandler method that receives no handler.
                PushHandler.handleUmengMessage(context, message);
            }
        });
    }

    /**
     * 清单中 UMENG_CHANNEL 的渠道名,读不到时为空串
     */
    private String readAppChannel() {
        // Starts empty so the failure path returns an empty string; only NameNotFoundException is
        // caught.
        String channel = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public SharedPreferences getPreferences() {
        // Every flag below reads the default SharedPreferences afresh, so values persist across
        // restarts.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public PushAgent getPushAgent() {
        return PushAgent.getInstance(this);
    }

    public String getHuaweiToken() {
        return huaweiToken;
    }

    public void setHuaweiToken(String huaweiToken) {
        this.huaweiToken = huaweiToken;
    }

    /**
     * 华为推送交给应用的 token(友盟、魅族、小米的由各自 SDK 查询)
     */
    public String getPushToken() {
        return huaweiToken;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getPlayWay() {
        // Returns an empty string until setPlayWay has stored a value.
        return getPreferences().getString("play_way", "");
    }

    public void setPlayWay(String playWay) {
        // apply writes to disk asynchronously, but the next read sees the new value at once.
        getPreferences().edit().putString("play_way", playWay).apply();
    }

    /**
     * 服务器上更新的版本号,没有更新时为空
     */
    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * 用户变更后重新上报设备和推送信息
     */
    public void reportUserInfo() {
        // Delegates to the static MainActy.reportDeviceInfo with no arguments.
        MainActy.reportDeviceInfo();
    }

    /**
     * 已登录的用户在强制更新后要重新登录一次,直到 clearNeedRelogin
     */
    public boolean isNeedRelogin() {
        // need_relogin defaults to true, so a logged-in user needs relogin until clearNeedRelogin
        // writes false. With no current user the result is false whatever the flag holds.
        return getPreferences().getBoolean("need_relogin", true) && AppSessionManager.getInstance().getCurrentUser() != null;
    }

    public void clearNeedRelogin() {
        getPreferences().edit().putBoolean("need_relogin", false).apply();
    }

    public boolean isFirstEnter() {
        // Each isFirst flag defaults to true and turns false only after its mark method runs;
        // nothing here sets one back to true.
        return getPreferences().getBoolean("first_enter", true);
    }

    public void markFirstEnterDone() {
        getPreferences().edit().putBoolean("first_enter", false).apply();
    }

    public boolean isFirstShowTip() {
        return getPreferences().getBoolean("first_show_tip", true);
    }

    public void markFirstShowTipDone() {
        getPreferences().edit().putBoolean("first_show_tip", false).apply();
    }

    public boolean isQuestionFirstShowTip() {
        return getPreferences().getBoolean("question_first_show_tip", true);
    }

    public void markQuestionTipDone() {
        getPreferences().edit().putBoolean("question_first_show_tip", false).apply();
    }

    public boolean isLawyerListFirstShowTip() {
        return getPreferences().getBoolean("lawyer_list_first_show_tip", true);
    }

    public boolean isPublishLiveFirstShowTip() {
        return getPreferences().getBoolean("publish_live_first_show_tip", true);
    }

    public void markPublishLiveTipDone() {
        getPreferences().edit().putBoolean("publish_live_first_show_tip", false).apply();
    }

    public boolean isFirstLive() {
        return getPreferences().getBoolean("first_live", true);
    }

    public void markFirstLiveDone() {
        getPreferences().edit().putBoolean("first_live", false).apply();
    }

    public void markFirstLiveEnterDone() {
        getPreferences().edit().putBoolean("first_live_enter", false).apply();
    }

    public boolean isFirstAskSame() {
        return getPreferences().getBoolean("first_ask_same", true);
    }

    public void markFirstAskSame() {
        getPreferences().edit().putBoolean("first_ask_same", false).apply();
    }
}
