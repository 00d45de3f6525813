/*
 * One chat message of a live as a serializable bean with plain accessors. DbService maps each
 * field to its own column when it saves and loads. liveId has only a setter, which DbService fills
 * from its query argument.
 */
package com.garritia.baseframe.cache;

import java.io.Serializable;

/**
 * 直播里的一条聊天消息,回放时作为弹幕显示。createTime 与 playTime 以毫秒计,
 * playTime 是它在回放视频中的时刻。
 */
public class ChatMsg implements Serializable {

    private Long liveId;
    /**
     * Boxed, so a message may have no sender; DbService stores a null fromId as NULL and restores
     * it as null.
     */
    private Long fromId;
    private String danMuText;
    private long createTime;
    private long playTime;
    /**
     * Both flags are written by DbService as 1 or 0, and read back as true only for 1.
     */
    private boolean isZhuBo;
    private boolean isZiXunZhe;

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public String getDanMuText() {
        return danMuText;
    }

    public void setDanMuText(String danMuText) {
        this.danMuText = danMuText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public boolean getIsZhuBo() {
        return isZhuBo;
    }

    public void setIsZhuBo(boolean isZhuBo) {
        this.isZhuBo = isZhuBo;
    }

    public boolean getIsZiXunZhe() {
        return isZiXunZhe;
    }

    public void setIsZiXunZhe(boolean isZiXunZhe) {
        this.isZiXunZhe = isZiXunZhe;
    }
}
