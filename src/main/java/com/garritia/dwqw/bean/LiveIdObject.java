/*
 * Holds the live room id returned by the server; it can only be read.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 直播间id（0 为未开通）
 */
public class LiveIdObject implements Serializable {
    private int liveId;

    public int getLiveId() {
        return liveId;
    }
}
