/*
 * Pairs one media item with a live user, a live flag and a red-packet amount stored as a raw int.
 * liveFlag's named values are ISSUE_LIVE (0), ISSUE_LOAD (1) and ISSUE_OK (2), and it starts at
 * ISSUE_LIVE. The two red-packet getters read the same field at different precision.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 首页问题录音机直播问题详细信息
 */

public class IssueDetailLiveAudio implements Serializable {

    public static final int ISSUE_LIVE = 0;
    public static final int ISSUE_LOAD = 1;
    public static final int ISSUE_OK = 2;

    private Media audiovisual;

    private Live liveUser;

    private int liveFlag;

    private int redPacket;

    public Media getAudiovisual() {
        return audiovisual;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public Live getLiveUser() {
        return liveUser;
    }

    /**
     * Integer division truncates: a stored 250 returns 2.
     */
    public int getRedPacket() {
        return redPacket / 100;
    }

    /**
     * Multiplies by 0.01 to keep the fraction, so a stored 250 gives 2.5 instead of 2. The result
     * is a binary double and may carry tiny rounding errors, so format it before display.
     */
    public double getRedPacketNew() {

        return redPacket * 0.01;
    }

    public void setAudiovisual(Media audiovisual) {
        this.audiovisual = audiovisual;
    }

    public void setLiveFlag(int liveFlag) {
        this.liveFlag = liveFlag;
    }

    public void setLiveUser(Live liveUser) {
        this.liveUser = liveUser;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }
}
