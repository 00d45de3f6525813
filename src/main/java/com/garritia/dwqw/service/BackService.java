/*
 * Keeps one static socket client open for a logged-in user and turns its incoming messages into
 * numbered MessageEvent objects. onStartCommand runs startSocket on a new thread unless
 * socketState is 10000. startSocket builds an a_2 client whose overrides resend a stored pending
 * message and start a heartbeat Timer, dispatch parsed SocketMessage JSON by type, and reconnect
 * on failure. Every field except eventBus is static, so NetStateReceiver and other callers share
 * the client, socketDisabled and pushToken with the service. sendMessage wraps payloads in a
 * signed SocketMessage and stores failed ones for resending.
 */
package com.garritia.dwqw.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garritia.baseframe.event.MessageEvent;
import com.garritia.baseframe.utils.AppUtils;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.NetworkUtils2;
import com.garritia.baseframe.utils.ThrottleUtils;
import com.garritia.baseframe.utils.ToastUtils;
import com.garritia.dwqw.bean.websocket.HDMessage;
import com.garritia.dwqw.bean.websocket.SocketMessage;
import com.garritia.dwqw.bean.websocket.UserMessage;
import com.garritia.dwqw.bean.websocket.live.LiveSocketMessage;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppConfig2;
import com.garritia.dwqw.utils.MessageSigner;
import com.garritia.dwqw.ui.BaseApplication;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import d.a.a.c_2;
import h.a.f.a_2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BackService extends Service {
    /**
     * Tag used for every Log.e call in this class.
     */
    public static String logTag = "webService";
    // socket
    public static a_2 webSocketClient;
    // 重启次数
    private static int restartCount = 0;
    /**
     * Runs heartbeatTask. startHeartbeat cancels and replaces it, and onDestroy cancels it.
     */
    private static Timer heartbeatTimer;
    // 普通消息心跳
    private static TimerTask heartbeatTask;
    // 上一次发送心跳时间
    private static long lastSendTime = 0;
    // 是否禁用socket
    public static boolean socketDisabled = false;
    /**
     * Assigned on each type-1 message in P and used there only to read the top running task.
     */
    private static ActivityManager activityManager;
    c_2 eventBus;
    /**
     * initPushToken sets this and never leaves it null. It feeds the socket headers, the message
     * token and the signature input.
     */
    public static String pushToken;

    /**
     * A count of 1 rebuilds the client through startSocket, and any other value calls D() on the
     * current client. Exceptions are caught and printed, so callers never see them; this includes
     * the one raised when the client is null on the D() path.
     */
    public static void restartOrClose(int count) {
        try {
            if (count == 1) {
                startSocket();
            } else {
                webSocketClient.D();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that cannot be bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The object kept in eventBus comes from c_2.b(). The l(this) call here is paired with
        // o(this) in onDestroy.
        eventBus = c_2.b();
        eventBus.l(this);
        // onStartCommand calls initPushToken again, so an id that becomes available after creation
        // is picked up on the next start.
        initPushToken();
    }

    /**
     * 初始化pushToken
     */
    private void initPushToken() {
        // The pushChannel string picks the source: "0" the push client's registration id, "1" the
        // application's stored token, and "2" and "3" the ids from the two vendor push SDKs. Any
        // other value leaves the previous pushToken as it was.
        switch (BaseApplication.pushChannel) {
            case "0":
                pushToken = BaseApplication.getPushClient().getRegistrationId();
                break;
            case "1":
                pushToken = BaseApplication.getInstance().getPushToken();
                break;
            case "2"://魅族
                pushToken = PushManager.getPushId(BaseApplication.getInstance().getContext());
                break;
            case "3"://小米
                pushToken = MiPushClient.getRegId(BaseApplication.getInstance().getContext());
                break;
        }
        // Turns a null id into an empty string, so header building and signing always get a
        // non-null token.
        if (pushToken == null) {
            pushToken = "";
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // socketState is set to 10000 by the client's R override and by P after each message.
        // While it holds that value, a repeated start command skips creating another client.
        // Otherwise socketDisabled is cleared so the heartbeat sends again.
        if (AppConfig2.socketState != 10000) {
            new SocketStarterThread().start();
            socketDisabled = false;
        }
        initPushToken();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY;
    }

    /**
     * 开启socket线程
     */
    class SocketStarterThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Keeps startSocket, including client construction and F(), off the thread that
            // delivered onStartCommand.
            startSocket();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webSocketClient != null) {
            // Passing 0 makes restartOrClose call D() on the client instead of reconnecting.
            restartOrClose(0);
        }
        eventBus.o(this);
        // 停止心跳
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        // Resetting the counter gives a later service instance the full retry allowance of L and
        // O.
        restartCount = 0;
    }

    /**
     * 启动socket
     */
    private static void startSocket() {
        // 条件判断
        if (BaseApplication.socketBlocked || AppConfig.getInstance().getUser() == null) {
            // Nothing opens while the application is flagged as socket-blocked or no user is
            // stored. P sets that flag when a type-2 message arrives.
            Log.e(logTag, "用户未登录 不启动socket");
            return;
        }
        // 不可多次请求
        if (ThrottleUtils.checkInterval(200)) {
            // When checkInterval(200) reports true, the call is dropped. L and O call startSocket
            // directly on failure, so their retries pass through this check too.
            Log.e(logTag, "多次启动服务 屏蔽");
            return;
        }
        // 初始化
        lastSendTime = 0;
        // lastSendTime was just reset to 0, so the first heartbeat tick after connecting passes
        // the 9900 ms gap check at once.
        Log.e(logTag, "启动服务");
        // 发起连接
        try {
            // Each call replaces webSocketClient with a new a_2 built from the configured URL, a
            // new b_2, and headers that carry pushToken.
            webSocketClient = new a_2(new URI(AppConfig2.socketUrl), new h.a.g.b_2(),
                    AppConfig2.getSocketHeaders(pushToken)) {
                @Override
                public void R(h.a.k.h_2 handshakedata) {
                    // Marks the state 10000, resends any message stored by a failed sendMessage,
                    // resets restartCount and restarts the heartbeat.
                    Log.e(logTag, "socket连接成功");
                    AppConfig2.socketState = 10000;
                    if (AppConfig.getInstance().getPendingMessage(BaseApplication.getInstance().getContext()) != null) {
                        Map<String, Object> map = AppConfig.getInstance().getPendingMessage(BaseApplication.getInstance().getContext());
                        // Both keys must be non-null. The type is cast to int for the resend, and
                        // then the stored entry is set to null.
                        if (map.get("object") != null && map.get("type") != null) {
                            sendMessage(map.get("object"), (int) map.get("type"));
                            AppConfig.getInstance().setPendingMessage(BaseApplication.getInstance().getContext(), null);
                        }
                    }
                    // A successful connection restores the retry budget that L and O consume.
                    restartCount = 0;
                    // 开启心跳
                    startHeartbeat();
                }

                @Override
                public void P(String message) {
                    // 字符串转对象
                    SocketMessage socketMessage = JsonUtils.fromJson(message, SocketMessage.class);
                    // A failed parse only logs. In either case the trailing log runs and
                    // socketState returns to 10000, except when a type-4 request is rejected
                    // below.
                    if (socketMessage != null) {
                        // Type 2 disables the socket. Type 1 is forwarded only when CallActy is on
                        // top. Types 3 and 4 map sub-types to event codes. Any other type reaches
                        // only the trailing log.
                        switch (socketMessage.getMessageType()) {
                            case 2:
                                // Posts code 55 with the content. socketDisabled then turns
                                // heartbeat ticks into closes, and socketBlocked makes startSocket
                                // and sendMessage return early. D() is called through
                                // restartOrClose(0) when I() returns false.
                                c_2.b().h(new MessageEvent(55, socketMessage.getMessageContent()));
                                socketDisabled = true;
                                BaseApplication.socketBlocked = true;
                                Log.e(logTag, "onMessage() returned: " + message);
                                AppConfig2.socketState = 10001;
                                if (webSocketClient != null && !webSocketClient.I()) {
                                    restartOrClose(0);
                                }
                                break;
                            case 1:
                                //私信消息
                                activityManager = (ActivityManager) BaseApplication.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                                //判断当前运行的Activity
                                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                                // getRunningTasks(1) asks for at most one task. A null or empty
                                // list gives a null name, and the message is dropped.
                                ComponentName cName = runningTasks == null || runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;
                                // Compares the short class name with the relative name
                                // ".ui.acty.CallActy". With any other activity on top, nothing is
                                // posted.
                                if (cName != null && cName.getShortClassName().equals(".ui.acty.CallActy")) {
                                    //单聊消息
                                    c_2.b().h(new MessageEvent(60, socketMessage.getMessageContent()));
                                }
                                break;
                            case 3:
                                //直播
                                LiveSocketMessage liveSocketMessage = JsonUtils.fromJson(socketMessage.getMessageContent(),
                                        LiveSocketMessage.class);
                                // The content is parsed a second time, as a LiveSocketMessage, and
                                // its type picks the code. For example, type 2 posts 2005, type 3
                                // posts 2003 and -1 posts 2000; an unknown type posts nothing.
                                if (liveSocketMessage != null) {
                                    switch (liveSocketMessage.getType()) {
                                        case 0:
                                            c_2.b().h(new MessageEvent(2001, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case 1:
                                            c_2.b().h(new MessageEvent(2002, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case 2:
                                            c_2.b().h(new MessageEvent(2005, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case 3:
                                            c_2.b().h(new MessageEvent(2003, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case 4:
                                            c_2.b().h(new MessageEvent(2004, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case 5:
                                            c_2.b().h(new MessageEvent(2006, socketMessage
                                                    .getMessageContent()));
                                            break;
                                        case -1:
                                            c_2.b().h(new MessageEvent(2000, socketMessage
                                                    .getMessageContent()));
                                            break;
                                    }
                                }
                                break;
                            case 4:
                                //直连
                                HDMessage hdMessage = JsonUtils.fromJson(socketMessage.getMessageContent(), HDMessage.class);
                                Log.e(logTag, "接到直联申请" + message);
                                // Only type 0 is filtered. It is dropped when a direct connection
                                // or a live session is already active, when checkRepeat(1000)
                                // reports true, or when it is older than messageTimeout seconds.
                                if (hdMessage != null) {
                                    //判断消息失效
                                    if (hdMessage.getType() == 0) {
                                        //直连申请
                                        if (BaseApplication.getInstance().directConnecting) {
                                            Log.e(logTag, "直连拒接");
                                            // return leaves P entirely, so a rejected request
                                            // skips the trailing log and the socketState write.
                                            return;
                                        } else if (BaseApplication.getInstance().living) {
                                            Log.e(logTag, "直播拒接");
                                            return;
                                        } else if (ThrottleUtils.checkRepeat(1000)) {
                                            Log.e(logTag, "多次拒接");
                                            return;
                                        } else {
                                            // Both values are whole seconds, matching the send
                                            // time that sendMessage writes. For example, a message
                                            // sent at 1000 with the clock at 1040 is 40 seconds
                                            // old and is dropped only if messageTimeout is below
                                            // 40.
                                            if ((System.currentTimeMillis() / 1000 - socketMessage
                                                    .getMessageSendTime()) > AppConfig2.messageTimeout) {
                                                Log.e(logTag, "当前时间" + System.currentTimeMillis() / 1000 + ">>发送时间" +
                                                        socketMessage.getMessageSendTime());
                                                Log.e(logTag, "过时消息  不做处理");
                                                return;
                                            }
                                        }
                                    }
                                    // Sub-types 0 to 8 post codes 66, 62, 61, 58, 64, 63, 57, 59
                                    // and 65 in that order; any other sub-type posts nothing.
                                    switch (hdMessage.getType()) {
                                        case 0:
                                            c_2.b().h(new MessageEvent(66, socketMessage.getMessageContent()));
                                            break;
                                        case 1:
                                            c_2.b().h(new MessageEvent(62, socketMessage.getMessageContent()));
                                            break;
                                        case 2:
                                            c_2.b().h(new MessageEvent(61, socketMessage.getMessageContent()));
                                            break;
                                        case 3:
                                            c_2.b().h(new MessageEvent(58, socketMessage.getMessageContent()));
                                            break;
                                        case 4:
                                            c_2.b().h(new MessageEvent(64, socketMessage.getMessageContent()));
                                            break;
                                        case 5:
                                            c_2.b().h(new MessageEvent(63, socketMessage.getMessageContent()));
                                            break;
                                        case 6:
                                            c_2.b().h(new MessageEvent(57, socketMessage.getMessageContent()));
                                            break;
                                        case 7:
                                            c_2.b().h(new MessageEvent(59, socketMessage.getMessageContent()));
                                            break;
                                        case 8:
                                            c_2.b().h(new MessageEvent(65, socketMessage.getMessageContent()));
                                            break;
                                    }
                                }
                                break;
                        }
                    } else {
                        Log.e(logTag, "解析失败");
                    }
                    Log.e(logTag, "onMessage() returned: " + message);
                    // Each message that reaches this point sets socketState back to 10000, the
                    // value onStartCommand checks before starting.
                    AppConfig2.socketState = 10000;
                }

                @Override
                public void L(int code, String reason, boolean remote) {
                    // 非正常关闭时重连
                    if (code != 1000 && restartCount <= 3) {
                        restartCount++;
                        startSocket();
                    }
                    Log.e(logTag, "onClose() returned: " + reason + "code=" + code);
                    AppConfig2.socketState = 10001;
                }

                @Override
                public void O(Exception ex) {
                    Log.e(logTag, "onError() returned: " + ex);
                    // Retries on the same four-attempt budget as L, whatever the error, then
                    // records state 10002.
                    if (restartCount <= 3) {
                        restartCount++;
                        startSocket();
                    }
                    AppConfig2.socketState = 10002;
                }
            };
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (webSocketClient != null) {
            webSocketClient.F();
        }
    }

    /**
     * 开始心跳
     */
    private static void startHeartbeat() {
        // Cancels and drops any earlier timer and task, so each connection runs one heartbeat
        // schedule. purge clears cancelled tasks from the old timer's queue.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }

        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        // The task runs on the Timer's own thread, 200 ms after scheduling and then every 10000
        // ms. Each tick either closes the client, skips, or sends one heartbeat.
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                //判断有没有网
                if (!NetworkUtils2.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
                    // Without a network the tick does nothing, and lastSendTime is left unchanged.
                    return;
                }
                // 禁用状态下不允许发起连接
                if (socketDisabled || AppConfig.getInstance().getUserId() == 0) {
                    // 销毁socket
                    if (webSocketClient != null) {
                        // A disabled socket or a user id of 0 makes every tick close the client
                        // through D() instead of sending.
                        restartOrClose(0);
                    }
                } else {
                    // 发送心跳
                    Log.e(logTag, "上一次发送时间>>" + lastSendTime + " 当前时间>>" + System.currentTimeMillis() +
                            "时间间隔>>" + (System.currentTimeMillis() - lastSendTime));
                    // 心跳间隔
                    if (System.currentTimeMillis() - lastSendTime < 9900L) {
                        // Skips ticks that come less than 9900 ms after the last send. For
                        // example, lastSendTime 20000 with the clock at 29950 gives 9950, so the
                        // heartbeat goes out, while a tick at 25000 returns.
                        return;
                    }
                    Log.e(logTag, "发送心跳");
                    // 连接
                    if (webSocketClient != null) {
                        try {
                            // useNegativeHeartbeat picks type -1 over 0. Both send a null payload,
                            // so sendMessage uses empty content and receiver 0.
                            if (AppConfig.getInstance().useNegativeHeartbeat()) {
                                sendMessage(null, -1);
                            } else {
                                sendMessage(null, 0);
                            }
                        } catch (h.a.h.h_2 e) {
                            e.printStackTrace();
                            // On h_2 the client is rebuilt through restartOrClose(1). lastSendTime
                            // is still updated afterwards.
                            restartOrClose(1);
                        }

                    }
                    // 间隔记录
                    lastSendTime = System.currentTimeMillis();
                }
            }
        };

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(heartbeatTask, 200, 10000L); // 每隔指定时间发送一次心跳信息
    }

    public void onEvent(MessageEvent messageEvent) {

    }

    /**
     * 发送消息
     *  @param object 消息
     * @param objectType       消息类型
     */
    public static void sendMessage(Object object, int objectType) {
        // 条件判断
        if (BaseApplication.socketBlocked || AppConfig.getInstance().getUser() == null) {
            // Returns silently while socket-blocked or logged out. With no network a toast is
            // shown instead, and with no client nothing happens.
            return;
        }
        if (NetworkUtils2.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
            String contentString = "";//内容
            int receiverId = 0;
            if (webSocketClient != null) {
                // Types 1, 3 and 4 cast the payload to UserMessage, LiveSocketMessage or HDMessage
                // and take the receiver id from it. Any other type, such as heartbeat types 0 and
                // -1, sends empty content to receiver 0.
                switch (objectType) {
                    case 1://单聊
                        UserMessage userMessage = (UserMessage) object;
                        contentString = JsonUtils.toJson(userMessage);
                        receiverId = userMessage.getToUid();
                        break;
                    case 3://直播相关
                        LiveSocketMessage liveSocketMessage = (LiveSocketMessage) object;
                        contentString = JsonUtils.toJson(liveSocketMessage);
                        receiverId = liveSocketMessage.getReceiveUid();
                        break;
                    case 4://直联信息
                        HDMessage hdMessage = (HDMessage) object;
                        contentString = JsonUtils.toJson(hdMessage);
                        receiverId = hdMessage.getReceiveUid();
                        break;
                }
                // Times are whole seconds narrowed to int. The send time is now and the expiry is
                // now plus 30; for example, time 5000 gives send 5000 and expiry 5030.
                Long time = (long) (System.currentTimeMillis() / 1000);
                SocketMessage marketMessage = new SocketMessage();
                marketMessage.setMessageType(objectType);
                marketMessage.setMessageSendTime((int) (time + 0));
                marketMessage.setMessageExpireTime((int) (time + 30));
                marketMessage.setMessageSenderUid(AppConfig.getInstance().getUserId());
                marketMessage.setMessageReceiverUid(receiverId);
                // The signature uses the same content, send time, type, token and receiver id that
                // the message itself carries.
                marketMessage.setMessageSign(MessageSigner.sign(contentString, (int) (time + 0), objectType, pushToken
                        , receiverId));
                marketMessage.setMessageContent(contentString);
                marketMessage.setMessageAppNo(AppUtils.getAppNo());
                marketMessage.setMessageToken(pushToken);
                String messageString = JsonUtils.toJson(marketMessage); // 对象转字符串
                try {
                    // S sends the JSON text. On h_2, the original payload and type are stored as
                    // the pending message, which R resends once restartOrClose(1) has reconnected.
                    webSocketClient.S(messageString);
                } catch (h.a.h.h_2 e) {
                    e.printStackTrace();
                    Log.e(logTag, "webservice++》》》" + e.toString());
                    Map<String, Object> map = new HashMap<>();
                    map.put("object", object);
                    map.put("type", objectType);
                    AppConfig.getInstance().setPendingMessage(BaseApplication.getInstance().getContext(), map);
                    restartOrClose(1);
                }
            }
        } else {
            ToastUtils.show(BaseApplication.getInstance().getContext(), "网络异常，请检查网络！");
        }
    }

}
