/*
 * Describes the media attached to a message: either live-stream details or an audio/video item.
 * liveFlag says which kind it is, and the matching object is kept in liveUser or audiovisual.
 */
package com.garritia.dwqw.bean.message;

import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;

import java.io.Serializable;

/**
 * The class is Serializable, so Java serialization also writes liveUser and audiovisual. When they
 * are non-null, their types must be serializable as well.
 */
public class MessageAudioInfo implements Serializable{

    /**
     * These two constants are the values liveFlag is compared against: 1 marks a live stream and 2
     * marks a media item.
     */
    public static final int TYPE_MEDIA = 2;
    public static final int TYPE_LIVE = 1;

    private int liveFlag;//int直播标志(1-直播 2-媒体)
    private Live liveUser;//Live直播信息
    private Media audiovisual;//Media视频音频信息

    public Media getAudiovisual() {
        return audiovisual;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public Live getLiveUser() {
        return liveUser;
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
}
