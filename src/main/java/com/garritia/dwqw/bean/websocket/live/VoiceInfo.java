/*
 * Voice message data: inherits the user fields of SocketUserInfo and adds an audio URL and a
 * duration string.
 */
package com.garritia.dwqw.bean.websocket.live;

import java.io.Serializable;

/**
 *
 * 语音消息的所有信息
 */
public class VoiceInfo extends SocketUserInfo implements Serializable {
    private String voiceUrl;
    private String duration;//语音长度

    /**
     * Declared explicitly because adding the two-argument constructor removes the implicit
     * no-argument one.
     */
    public VoiceInfo() {
    }

    /**
     * Leaves the inherited user fields at their defaults; set them through the setters afterwards.
     */
    public VoiceInfo( String voiceUrl, String duration) {
        this.voiceUrl = voiceUrl;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
