/*
 * Receives push messages from the Umeng, Xiaomi, Huawei and Meizu channels, turns each into a
 * NotificationPMsg, and acts on it according to its action URL. The visible-message handlers
 * either copy title, content and URL into a new NotificationPMsg or parse JSON, then call
 * dispatchMessage. dispatchMessage asks AppSessionManager to classify the URL and, depending on
 * the match, updates counters, posts EventBus events, saves a pending consult URL, refreshes the
 * current user or opens an activity. handleUmengMessage and the quiet handlers go through
 * storeMessage instead. Many branches also depend on isAppInBackground and on BaseApplication's
 * needRefresh and initialized flags.
 */
package com.garritia.dwqw.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.NotificationPMsg;
import com.garritia.dwqw.bean.UnLoadMessage;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.CertificationActivity;
import com.garritia.dwqw.utils.SoundManager;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no fields, so any state it reads or changes lives in
 * AppSessionManager, BaseApplication and the ILive login manager.
 */
public class PushHandler {

    /**
     * ILive login is attempted only when no ILive user id is set and a current user exists;
     * otherwise MainActy opens directly. MainActy opens on success and on error alike, so a failed login never loses the
     * message.
     */
    public static void loginAndShowMessage(final Context context, final NotificationPMsg msg) {
        final User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null && TextUtils.isEmpty(ILiveLoginManager.getInstance().getMyUserId())) {
            ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {

                @Override
                public void onSuccess(Object data) {
                    openMainActivity(context, msg);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    openMainActivity(context, msg);
                }
            });
        } else {
            openMainActivity(context, msg);
        }
    }

    /**
     * The custom JSON payload goes to storeMessage with notification enabled, so
     * AppSessionManager.handleUrl acts on the URL before unread events are posted; dispatchMessage
     * is not called on this path.
     */
    public static void handleUmengMessage(Context context, UMessage message) {
        NotificationPMsg msg = JsonUtils.fromJson(message.custom, NotificationPMsg.class);
        storeMessage(msg, context, true);
    }

    /**
     * Xiaomi messages are built field by field, with the content used as plain text rather than
     * parsed as JSON. The action URL is set only when the extras map exists and has an
     * "intent_uri" entry; otherwise it keeps NotificationPMsg's default.
     */
    public static void handleMiPushMessage(Context context, MiPushMessage message) {
        LogUtils.info("push_xiaomi_msg_info", message.getContent() + "");
        NotificationPMsg msg = new NotificationPMsg();
        msg.setMsg(message.getContent());
        msg.setTitle(message.getTitle());
        if (message.getExtra() != null && message.getExtra().get("intent_uri") != null) {
            msg.setActionUrl(message.getExtra().get("intent_uri"));
        }
        dispatchMessage(msg, context);
    }

    public static void handleHuaweiMessage(Context context, String message) {
        LogUtils.error("huaweituisong", message);
        NotificationPMsg msg = JsonUtils.fromJson(message, NotificationPMsg.class);
        // Only issue-detail URLs have their query inspected, and a sound plays only when pushType
        // is exactly "1". For example, "...issue-detail?pushType=1" plays sound 2, while
        // "?pushType=2" or a missing parameter plays nothing. The message is dispatched in every
        // case.
        if (msg.getActionUrl().contains("app.service.example/issue-detail")) {
            Uri data = Uri.parse(msg.getActionUrl());
            String host = data.getHost();
            String path = data.getPath();
            String pushType = data.getQueryParameter("pushType");
            if (!TextUtils.isEmpty(pushType) && pushType.equals("1")) {
                SoundManager.playSound(2);
            }
        }
        dispatchMessage(msg, context);
    }

    /**
     * Meizu supplies title, content and URL already split, so no JSON parsing is needed.
     */
    public static void handleMeizuMessage(Context context, String title, String content, String url) {
        NotificationPMsg msg = new NotificationPMsg();
        msg.setMsg(content);
        msg.setTitle(title);
        msg.setActionUrl(url);
        LogUtils.info("push_meizu_msg_info", content + "");
        dispatchMessage(msg, context);
    }

    /**
     * The freeze check always runs first. After it, the URL categories are tested in a fixed
     * order: consult list, bill flag, issue-detail flag, then private message type. Only the first
     * match is handled, so a URL that fits several categories is treated as the earliest one.
     */
    private static void dispatchMessage(NotificationPMsg msg, final Context context) {
        int freezeCount = AppSessionManager.getInstance().getFreezeDuration(msg.getActionUrl());
        LogUtils.info("freeZeCount", "freeZeCount000==" + freezeCount);
        // A freeze duration of zero stores nothing. Any other value, negative ones included, is
        // saved together with the flag true.
        if (freezeCount != 0) {
            AppSessionManager.getInstance().saveFreezeNotificationCount(freezeCount, true);
        }

        if (AppSessionManager.getInstance().isConsultListUrl(msg.getActionUrl())) {
            int count = AppSessionManager.getInstance().getNewConsultCount();
            // Adds one to the stored value, so with 3 new consults this push makes it 4.
            AppSessionManager.getInstance().setNewConsultCount(count + 1);
        } else if (AppSessionManager.getInstance().getBillFlag(msg.getActionUrl()) == 1) {
            BaseApplication.getInstance2().setNeedReload(false);
            EventBus.getDefault().post(new EventMessage(48));
            AppSessionManager.getInstance().postUnreadEvents();
        } else if (AppSessionManager.getInstance().getIssueDetailFlag(msg.getActionUrl()) == 1) {
            EventBus.getDefault().post(new EventMessage(39));
            AppSessionManager.getInstance().postUnreadEvents();
            // The unread issue count is also fetched from the server. Event 34 is posted later,
            // when that request answers, not at this point.
            fetchUnreadIssueCount();
        } else {
            int messageType = AppSessionManager.getInstance().getPrivateMessageType(msg.getActionUrl());

            // Types -1, 0 and 1 skip this chain and go to the switch in the else branch. Any other
            // value, such as 2, is matched against the URL checks below in order.
            if (messageType != -1 && messageType != 0 && messageType != 1) {
                int unpaiedFlag = AppSessionManager.getInstance().getUnpaidReloadFlag(msg.getActionUrl());
                if (unpaiedFlag == 1) {
                    EventBus.getDefault().post(new EventMessage(52));
                } else if (AppSessionManager.getInstance().isLawyerOpenLiveUrl(msg.getActionUrl())) {
                    // The live event is posted only while the app is in the foreground. In the
                    // background this push has no further effect here.
                    if (!isAppInBackground()) {
                        EventMessage message = new EventMessage();
                        message.setType(29);
                        message.setPayload(msg.getActionUrl());
                        EventBus.getDefault().post(message);
                    }

                } else if (AppSessionManager.getInstance().isAutoPullUrl(msg.getActionUrl())) {
                    // For auto-pull URLs there are three outcomes. In the foreground with no
                    // pending refresh, event 32 carries the URL. In the foreground with a refresh
                    // pending, the URL and text are saved as the new consult. In the background
                    // nothing happens.
                    if (!isAppInBackground() && !BaseApplication.getInstance2().needRefresh) {
                        EventMessage message = new EventMessage();
                        message.setType(32);
                        message.setPayload(msg.getActionUrl());
                        EventBus.getDefault().post(message);
                    } else if (!isAppInBackground() && BaseApplication.getInstance2().needRefresh) {
                        AppSessionManager.getInstance().setNewConsultUrl(msg.getActionUrl());
                        AppSessionManager.getInstance().setNewConsultContent(msg.getMsg());
                    }
                } else {
                    boolean isWaitForConsultantsUrl = AppSessionManager.getInstance().isWaitForConsultantsUrl(msg.getActionUrl());
                    // Same split as for auto-pull, but the foreground case with no refresh pending
                    // does nothing. Background pushes fall through to the final else below.
                    if (isWaitForConsultantsUrl && !isAppInBackground() && !BaseApplication.getInstance2().needRefresh) {
                        //这种情况不处理
                    } else if (isWaitForConsultantsUrl && !isAppInBackground() && BaseApplication.getInstance2().needRefresh) {
                        AppSessionManager.getInstance().setNewConsultUrl(msg.getActionUrl());
                        AppSessionManager.getInstance().setNewConsultContent(msg.getMsg());

                    } else {
                        // A live URL saves the pending consult only when needRefresh and
                        // initialized are both true, whatever the foreground state. Execution then
                        // continues to the checks below instead of returning.
                        if (AppSessionManager.getInstance().isLiveUrl(msg.getActionUrl())) {
                            if (BaseApplication.getInstance2().needRefresh && BaseApplication.getInstance2().initialized) {
                                AppSessionManager.getInstance().setNewConsultUrl(msg.getActionUrl());
                                AppSessionManager.getInstance().setNewConsultContent(msg.getMsg());
                            }
                        }

                        // This check runs even if the previous one matched. A type-one live URL
                        // saves the pending consult in the foreground when a refresh is pending or
                        // the application is not yet initialized.
                        if (AppSessionManager.getInstance().isLiveTypeOneUrl(msg.getActionUrl())) {
                            if (!isAppInBackground() && (BaseApplication.getInstance2().needRefresh||!BaseApplication.getInstance2().initialized)){
                                AppSessionManager.getInstance().setNewConsultUrl(msg.getActionUrl());
                                AppSessionManager.getInstance().setNewConsultContent(msg.getMsg());
                            }
                        }
                        boolean isInteractionPush = AppSessionManager.getInstance().isInteractionUrl(msg.getActionUrl());
                        // Interaction pushes open the main screen only when the app is in the
                        // background, possibly after an ILive login. In the foreground they
                        // continue to the checks below.
                        if (isInteractionPush && isAppInBackground()) {
                            loginAndShowMessage(context, msg);
                        } else {
                            if (AppSessionManager.getInstance().isIssueListUrl(msg.getActionUrl())) {
                                fetchUnreadIssueCount();
                            } else if (AppSessionManager.getInstance().isBillUnconnectUrl(msg.getActionUrl())) {
                                if (!isAppInBackground()) {
                                    EventMessage message = new EventMessage();
                                    message.setType(35);
                                    message.setPayload(msg.getActionUrl());
                                    EventBus.getDefault().post(message);
                                }
                                AppSessionManager.getInstance().postUnreadEvents();
                            } else {
                                // A real-name status of 1, 2 or 3 refetches the current user;
                                // every other value skips the switch. Status 1 records
                                // verifiedStatus 2 and opens CertificationActivity. Status 2 or 3
                                // records verifiedStatus 3 and opens nothing. Without a current
                                // user nothing is requested, and request errors are ignored.
                                int verifiedStatus = AppSessionManager.getInstance().getRealNameStatus(msg.getActionUrl());
                                final User user = AppSessionManager.getInstance().getCurrentUser();
                                switch (verifiedStatus) {
                                    case 1:
                                        if (user != null) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("uId", user.getuId() + "");
                                            // Only lawyerTags is copied from the fetched user onto
                                            // the cached one, which then gets its new verified
                                            // status and is saved. FLAG_ACTIVITY_NEW_TASK is set
                                            // because the context passed in is not necessarily an
                                            // Activity.
                                            RequestHelper.getWithParams(ApiEndpoints.userPathUrl + user.getuId(), params, new ResultCallback<AbsResponse<User>>() {
                                                @Override
                                                public void onError(Request request, Exception e) {

                                                }

                                                @Override
                                                public void onResponse(AbsResponse<User> response) {
                                                    if (null != response && response.isSuccess() && response.getData() != null) {
                                                        user.setLawyerTags(response.getData().getLawyerTags());
                                                        user.setVerifiedStatus(2);
                                                        AppSessionManager.getInstance().updateCurrentUser(user);
                                                        Intent intent = new Intent(context, CertificationActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        if (user != null) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("uId", user.getuId() + "");
                                            RequestHelper.getWithParams(ApiEndpoints.userPathUrl + user.getuId(), params, new ResultCallback<AbsResponse<User>>() {
                                                @Override
                                                public void onError(Request request, Exception e) {

                                                }

                                                @Override
                                                public void onResponse(AbsResponse<User> response) {
                                                    if (null != response && response.isSuccess() && response.getData() != null) {
                                                        user.setLawyerTags(response.getData().getLawyerTags());
                                                        user.setVerifiedStatus(3);
                                                        AppSessionManager.getInstance().updateCurrentUser(user);
                                                    }
                                                }
                                            });
                                        }
                                        break;

                                }

                                // These calls run right after the requests are sent, not after
                                // they return, so unread events are posted before the refreshed
                                // user is saved.
                                if (isInteractionPush) {
                                    AppSessionManager.getInstance().postUnreadEvents();
                                } else if (!isInteractionPush) {
                                    AppSessionManager.getInstance().postUnreadEvents();
                                }
                            }
                        }


                    }
                }
            } else {
                // -1 is folded into 0 so both take the default branch. Type 1 posts event 39 and a
                // chat event. Type 0 posts event 48 and unread events, plus event 52 when the URL
                // has reloadMine=1, for example "...?reloadMine=1".
                messageType = messageType == -1 ? 0 : messageType;
                switch (messageType) {
                    case 1:
                        EventBus.getDefault().post(new EventMessage(39));
                        AppSessionManager.getInstance().postChatEvent();
                        break;
                    default:
                        EventBus.getDefault().post(new EventMessage(48));
                        AppSessionManager.getInstance().postUnreadEvents();
                        Uri data = Uri.parse(msg.getActionUrl());
                        String reloadMine = data.getQueryParameter("reloadMine");
                        if (!TextUtils.isEmpty(reloadMine) && reloadMine.equals("1")) {
                            EventBus.getDefault().post(new EventMessage(52));
                        }
                        break;
                }
            }
        }
    }

    /**
     * With shouldNotify false, handleUrl is skipped and only unread events are posted; with true,
     * the URL is handled first.
     */
    private static void storeMessage(NotificationPMsg msg, Context context, boolean shouldNotify) {
        if (shouldNotify) {
            AppSessionManager.getInstance().handleUrl(context, msg.getActionUrl(), 0);
        }
        AppSessionManager.getInstance().postUnreadEvents();
    }

    /**
     * The UMessage display fields are overwritten from the parsed custom JSON, and the title falls
     * back to the app name when empty. The system notification is shown only if notifications are
     * turned on, but the message is dispatched either way.
     */
    public static void handleYoumengMessage(UmengMessageHandler handler, Context context, UMessage message) {
        LogUtils.info("push_youmeng_msg_info", message.custom + "");
        NotificationPMsg msg = JsonUtils.fromJson(message.custom, NotificationPMsg.class);
        message.title = TextUtils.isEmpty(msg.getTitle()) ? context.getString(R.string.app_name) : msg.getTitle();
        message.text = msg.getMsg();
        message.ticker = msg.getMsg();
        message.play_sound = true;
        message.play_lights = true;
        message.play_vibrate = true;

        if (AppSessionManager.getInstance().isNotificationOn()) {
            handler.dealWithNotificationMessage(context, message);
        }
        dispatchMessage(msg, context);
    }

    /**
     * The token is uploaded only when a user is signed in. Otherwise nothing is sent and the token
     * is not kept here. Success and failure are only logged, with no retry.
     */
    public static void updateDeviceToken(final String deviceInfo) {
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (null != user) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceModel", Build.MODEL);
            params.put("manufacturers", BaseApplication.pushType);
            params.put("deviceToken", deviceInfo);
            params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            params.put("uId", user.getuId());
            params.put("systerm", 1);
            RequestHelper.putBody(ApiEndpoints.signinInfoUrl, JsonUtils.toJson(params), new ResultCallback<AbsResponse<Object>>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.error("updateToken", "update...." + BaseApplication.romType + "...token失败");
                }

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess()) {
                        LogUtils.error("updateToken", "update...." + BaseApplication.romType + "...token成功");
                    } else {
                        LogUtils.error("updateToken", "update...." + BaseApplication.romType + "...token失败");
                    }
                }
            });
        }
    }

    /**
     * Finds this app's process by package name and reports background only when its importance is
     * exactly IMPORTANCE_BACKGROUND. Any other importance, or no matching process, returns false,
     * so callers treat the app as being in the foreground.
     */
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance2().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.processName.equals(BaseApplication.getInstance2().getPackageName())) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * A response without success or data stores a count of 0 and still posts event 34. A network
     * error leaves the stored count as it is and posts nothing.
     */
    private static void fetchUnreadIssueCount() {
        final User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            RequestHelper.getWithParams(String.format(ApiEndpoints.myIssueUnreadNumUrl, String.valueOf(user.getuId())), params, new ResultCallback<AbsResponse<UnLoadMessage>>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<UnLoadMessage> response) {
                    int count = 0;
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        count = response.getData().getIssueUnReadNum();
                    }
                    AppSessionManager.getInstance().setNewIssueCount(count);
                    EventBus.getDefault().post(new EventMessage(34));
                }
            });
        }
    }

    /**
     * Unlike handleMiPushMessage, the content is parsed as JSON here, and storeMessage skips
     * handleUrl, so only unread events are posted.
     */
    public static void handleMiPushMessageQuiet(Context context, MiPushMessage message) {
        NotificationPMsg msg = JsonUtils.fromJson(message.getContent(), NotificationPMsg.class);
        storeMessage(msg, context, false);
    }

    /**
     * Same silent path as the Xiaomi variant: the JSON is parsed and unread events are posted
     * without handling the URL.
     */
    public static void handleHuaweiMessageQuiet(Context context, String message) {
        NotificationPMsg msg = JsonUtils.fromJson(message, NotificationPMsg.class);
        storeMessage(msg, context, false);
    }

    /**
     * MainActy gets the text under "content" and the URL under "url". FLAG_ACTIVITY_NEW_TASK lets
     * this start from a receiver or application context.
     */
    private static void openMainActivity(Context context, NotificationPMsg msg) {
        Intent intent = new Intent(context, MainActy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", msg.getMsg());
        intent.putExtra("url", msg.getActionUrl());
        context.startActivity(intent);
    }

}
