/*
 * Joins the pieces that describe one reservation entry, as held in BaseReservationInfo's list: its
 * bill order, a common message, the group, a member record, a user and a latest bill id.
 */
package com.garritia.dwqw.bean.reservation;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageModel;

import java.io.Serializable;

public class ReservationInfo implements Serializable {

    private BillOrderInfo billOrder;
    private MessageModel commonMessage;
    private GroupInfo group;
    /**
     * latestBillId is kept separately from billOrder. No code here ties it to billOrder's orderId
     * or to member's billId, so each must be set on its own.
     */
    private int latestBillId;
    private MemberInfo member;
    private User user;

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public MessageModel getCommonMessage() {
        return commonMessage;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public int getLatestBillId() {
        return latestBillId;
    }

    public MemberInfo getMember() {
        return member;
    }

    public User getUser() {
        return user;
    }

    public void setBillOrder(BillOrderInfo billOrder) {
        this.billOrder = billOrder;
    }

    public void setCommonMessage(MessageModel commonMessage) {
        this.commonMessage = commonMessage;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public void setLatestBillId(int latestBillId) {
        this.latestBillId = latestBillId;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
