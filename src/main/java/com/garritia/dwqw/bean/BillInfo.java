/*
 * Serializable grouping of one bill with the two User records tied to it, the user and the lawyer.
 * BillList holds these as its entries.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class BillInfo implements Serializable {
    private User userInfo;
    private User lawyer;
    private Bill bill;

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public User getLawyer() {
        return lawyer;
    }

    public void setLawyer(User lawyer) {
        this.lawyer = lawyer;
    }

    public Bill getBill() {
        return bill;
    }

    public void setBill(Bill bill) {
        this.bill = bill;
    }
}
