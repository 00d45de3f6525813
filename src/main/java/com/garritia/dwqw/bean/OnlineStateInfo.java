/*
 * Wraps a list of OnlineState entries; the list is null until setOnlineSetList is called, and the
 * getter returns that same reference.
 */
package com.garritia.dwqw.bean;

import java.util.ArrayList;

public class OnlineStateInfo {

    private ArrayList<OnlineState>onlineSetList;

    public ArrayList<OnlineState> getOnlineSetList() {
        return onlineSetList;
    }

    public void setOnlineSetList(ArrayList<OnlineState> onlineSetList) {
        this.onlineSetList = onlineSetList;
    }
}
