/*
 * Starts a one-to-one consult with an expert. It looks up the payer's bill order with that expert,
 * then routes on what comes back: no order goes to a randomly chosen customer-service agent, a
 * booked order opens the chat directly, an unpaid order opens the payment screen, and status 1
 * shows a dialog. The agent path needs a logged-in user. It fetches the agent list, picks one at
 * random, asks the server for a chat group, and opens the service chat with that group id. Every
 * step runs inside an asynchronous response callback, and failures are reported as toasts.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.ServiceInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.message.OneToOneTwoInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConsultHelper {

    /**
     * Branching happens only when the request succeeds with data. An order status other than 0, -1
     * or 1 leaves the screen unchanged.
     */
    public static void openExpertConsult(final long payerId, final long psyId, final int from, final Activity activity, final String nickName) {
        Map<String, String> params = new HashMap<>(16);
        params.put("payerId", String.valueOf(payerId));
        params.put("expertId", String.valueOf(psyId));

        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillOrderInfo> absResponse) {
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null) {
                    BillOrderInfo billOrderInfo = absResponse.getData();

                    if (billOrderInfo != null) {
                        // An order id of 0 means no order exists. The expert id and nickname are
                        // then passed on as the aid and toUserNick of the customer-service chat,
                        // with service type "1".
                        if (billOrderInfo.getOrderId() == 0) {//判断是否有订单
                            connectRandomService(activity, "1", from, psyId, nickName);
                        } else if (billOrderInfo.getStatus() == 0) {//已经预约上的直接到达聊天界面
                            // Status 0 skips all server round-trips. The payer is the sender, the
                            // expert is both receiver and otherID, and the ids go in as strings.
                            Intent intent = new Intent(activity, MessageChatActivity.class);
                            intent.putExtra("otherID", psyId + "");
                            intent.putExtra("senderUid", payerId + "");
                            intent.putExtra("receiverUid", psyId + "");
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        } else if (billOrderInfo.getStatus() == -1) { //只是预约过但是目前存在尚未支付的订单
                            Intent intent = new Intent(activity, UnPaidActy.class);
                            // Passing the whole BillOrderInfo as an extra compiles only because it
                            // is Serializable or Parcelable, so UnPaidActy gets a copy of the
                            // order.
                            intent.putExtra("billOrderInfo", billOrderInfo);
                            intent.putExtra("expertId", psyId);
                            activity.startActivity(intent);
                        } else if (billOrderInfo.getStatus() == 1) {
                            // OneToOneDialog takes an int expert id, so the long id is cast down
                            // here.
                            new OneToOneDialog(activity, (int) psyId, 1).show();
                        }
                    } else {
                        new OneToOneDialog(activity, (int) psyId, 1).show();
                    }

                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A transport failure shows the same generic server-error toast as a failed or
                // empty response.
                ToastUtils2.showToast(activity, "服务器开小差");
            }
        });
    }

    /**
     * 随机链接一个客服
     *
     * @param from 生成group所需要的参数
     * @param aid 用户ID
     * @param toUserNick 聊天用户昵称
     */
    public static void connectRandomService(final Activity activity, String serviceType, final int from, final long aid, final String toUserNick) {
        // Without a logged-in user the login screen opens and no request is sent. The request
        // needs the current user id, and the callback reads getCurrentUser() again.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            activity.startActivity(new Intent(activity, LoginActy.class));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("serviceType", serviceType);
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        RequestHelper.postForm(ApiEndpoints.customerServiceListUrl, params, new ResponseCallback<AbsResponse<ServiceInfo>>() {
            @Override
            public void onResponse(AbsResponse<ServiceInfo> serviceInfoAbsResponse) {
                if (serviceInfoAbsResponse != null && serviceInfoAbsResponse.isSuccess() && serviceInfoAbsResponse.getData() != null) {
                    // A non-empty alert message from the server wins over the agent list. It is
                    // shown as a toast, and no chat is started.
                    if (!TextUtils.isEmpty(serviceInfoAbsResponse.getData().getAlertMessage())) {
                        ToastUtils2.showToast(activity, serviceInfoAbsResponse.getData().getAlertMessage());
                    } else if (serviceInfoAbsResponse.getData().getUserList() != null && serviceInfoAbsResponse.getData().getUserList().size() > 0) {
                        Random random = new Random();
                        // nextInt(size) returns an index from 0 to size-1. With 3 agents, each of
                        // 0, 1 and 2 is equally likely. The size > 0 check above keeps nextInt
                        // from throwing.
                        int serviceNumber = random.nextInt(serviceInfoAbsResponse.getData().getUserList().size());
                        User user = serviceInfoAbsResponse.getData().getUserList().get(serviceNumber);
                        // The chosen agent becomes the sender and the logged-in user the receiver
                        // of the group request. aid carries the expert id through to
                        // startServiceChat.
                        long senderUid = user.getuId();
                        long receiverUid = AppSessionManager.getInstance().getCurrentUser().getuId();
                        startServiceChat(senderUid, receiverUid, aid, toUserNick, user, from, activity);
                    } else {
                        ToastUtils2.showToast(activity, "服务器开小差");
                    }
                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // This is the only failure branch that shows the exception's own message instead
                // of the generic server-error text.
                ToastUtils2.showToast(activity, e.getMessage());
            }
        });
    }

    /**
     * 开始和客服聊天
     *
     * @param senderUid 发送方
     * @param receiverUid 接收方
     * @param toUserNick 客户
     * @param user 客服
     */
    public static void startServiceChat(long senderUid, long receiverUid, long aid, final String toUserNick, final User user, int from, final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("senderUid", String.valueOf(senderUid));
        params.put("receiverUid", String.valueOf(receiverUid));
        params.put("from", String.valueOf(from));
        OneToOneTwoInfo oneToOneTwoInfo = new OneToOneTwoInfo();
        oneToOneTwoInfo.setuId(String.valueOf(aid));
        oneToOneTwoInfo.setNickName(toUserNick);
        // The aid and nickname travel as a JSON string in the single "param" field, beside the
        // plain sender, receiver and from values.
        params.put("param", JsonUtils.toJson(oneToOneTwoInfo));
        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> absResponse) {
                // Null, failed or data-less responses end here silently; only transport errors show a toast.
                if (absResponse == null || !absResponse.isSuccess() || absResponse.getData() == null) {
                    return;
                }
                final int groupId = absResponse.getData().getGroupId();

                // new Handler() binds to the Looper of the thread running this callback, so that
                // thread must have one.
                Handler handler = new Handler();
                // The chat screen opens 800 ms after the group id arrives, not immediately.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, MessageChatServiceActivity.class);
                        // The intent takes the agent id from user rather than from the senderUid
                        // parameter, and it reads the current user again at launch time. The from
                        // extra is always 1.
                        intent.putExtra("senderUid", user.getuId() + "");
                        intent.putExtra("receiverUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                        intent.putExtra("from", 1);
                        intent.putExtra("otherID", user.getuId() + "");
                        intent.putExtra("groupId", groupId + "");
                        activity.startActivity(intent);
                    }
                }, 800);

            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, "服务器开小差");
            }
        });
    }
}
