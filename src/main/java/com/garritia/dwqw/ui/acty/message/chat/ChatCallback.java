/*
 * Defines the callbacks through which ChatPresenter returns server results and user choices to the
 * chat screen: quick replies, users, bill orders shown, sent or resolved, opened groups and images
 * ready to send.
 */
package com.garritia.dwqw.ui.acty.message.chat;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;

import java.util.List;

/**
 * 对消息后续执行的操作抽象封装，可继承此接口，来获取调用result操作
 *
 */

public interface ChatCallback {
    void onQuickReplySelected(String content);

    void onUserSelected(User au);

    void onServiceUsers(List<User> userList);

    void onBillOrderShow(BillOrderInfo billOrderInfo);

    void onBillOrderSent(BillOrderInfo billOrderInfo, MessageBase messageBase);

    void onBillOrderResult(BillOrderInfo billOrderInfo, int result);

    void onGroupOpened(int groupId, int type, String theme, User au);

    void onImageReady(String imgpath, int imageWidth, int imageHeight);
}
