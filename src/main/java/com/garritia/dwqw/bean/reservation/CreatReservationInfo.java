/*
 * Bundles a BillOrderInfo with two User references, expert and user, alongside the members
 * inherited from CheckEarnestInfo. Each of the three fields is null until its setter runs.
 */
package com.garritia.dwqw.bean.reservation;

import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.User;

public class CreatReservationInfo extends CheckEarnestInfo {

    private BillOrderInfo billOrder;
    private User expert;
    private User user;

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public User getExpert() {
        return expert;
    }

    public User getUser() {
        return user;
    }

    public void setBillOrder(BillOrderInfo billOrder) {
        this.billOrder = billOrder;
    }

    public void setExpert(User expert) {
        this.expert = expert;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
