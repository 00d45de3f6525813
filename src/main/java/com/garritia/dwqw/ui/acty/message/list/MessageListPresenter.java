/*
 * Sends message-list requests and reports the results to a MessageListView. deleteMessage calls
 * the delete endpoint; on success it tells the view, then calls quitGroup. quitGroup reports the
 * group and both participant ids to the unread-update endpoint, and when that call succeeds with
 * data it posts an EventMessage on the default EventBus so that other subscribers can react.
 */
package com.garritia.dwqw.ui.acty.message.list;

import android.content.Context;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MessageListPresenter extends BasePresenter {

    /**
     * Receives the delete success and failure callbacks; it is the only view this presenter calls.
     */
    private MessageListView bottomDialogUnused;

    private Context context;

    public MessageListPresenter(MessageListView bottomDialogUnused, Context ctx) {
        this.bottomDialogUnused = bottomDialogUnused;
        context = ctx;
    }

    /**
     * 上报会话信息，成功后发送事件通知
     */
    public void quitGroup(int groupId, int groupType, int userUid, int lawyerUid) {

        Map<String, String> map = new HashMap<>();
        map.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
        map.put("groupId", "" + groupId);
        map.put("userUid", "" + userUid);
        map.put("lawyerUid", "" + lawyerUid);
        map.put("groupType", "" + groupType);

        RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, map, new ResponseCallback<AbsResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        // Posted only when the call succeeds with data; errors and unsuccessful
                        // responses are ignored, and no one is notified.
                        EventBus.getDefault().post(new EventMessage(8));
                    }
                }
            }

        });

    }


    /**
     * 删除消息
     */
    public void deleteMessage(final MessageModel bean, final SwipeHorizontalMenuLayout swipe, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", bean.getGroupId() + "");
        map.put("groupType", "" + bean.getGroupType());
        map.put("uId", AppSessionManager.getInstance().getCurrentUserId() + "");

        // The current user id appears twice: it is formatted into the URL and also sent as the uId
        // field.
        RequestHelper.getWithParams(String.format(ApiEndpoints.userDeleteMessageUrl,
                AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<Object>>() {

            @Override
            public void onError(Request request, Exception e) {
                // Only transport errors reach onDeleteFailed; an unsuccessful response produces no
                // callback.
                bottomDialogUnused.onDeleteFailed(e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    // The view is told first, then the follow-up report runs with ids from the
                    // same bean; the swipe layout and position are passed back unchanged so the
                    // view can update that row.
                    bottomDialogUnused.onMessageDeleted(swipe, bean, position);
                    quitGroup(bean.getGroupId(), bean.getGroupType(), bean.getUserUid(), bean.getLawyerUid());
                }
            }

        });
    }


}
