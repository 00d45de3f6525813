/*
 * Holds the data for one live room: a room id, a source address, RTMP and FLV downstream
 * addresses, a chat room id, a living id, a creation value and a live status flag. Every field has
 * a plain getter and setter, and nothing is computed or checked. The class is Serializable with a
 * fixed version id.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class LiveRoomInfo implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances loadable while the fields stay compatible;
     * changing the number makes Java reject the older serialized data.
     */
    private static final long serialVersionUID = 6868344404861282012L;

    private long roomId;

    private String sourceAddress;

    private String rtmpDownstreamAddress;

    private String flvDownstreamAddress;

    private String chatRoomId;

    private long livingId;

    /**
     * The field name is capitalized, so setCreated assigns it without this., because the parameter
     * name differs only in case.
     */
    private long Created;

    /**
     * The expected values are STATUS_NO and STATUS_YES below; setStatus does no range check, so
     * any other int is stored as given.
     */
    private int status;// 是否在直播  0 : 未直播  ; 1：正在直播。

    /**
     * Static accessor for the version id; it returns the same constant whichever instance, if any,
     * is involved.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public long getCreated() {
        return Created;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public long getLivingId() {
        return livingId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRtmpDownstreamAddress() {
        return rtmpDownstreamAddress;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCreated(long created) {
        Created = created;
    }

    public void setFlvDownstreamAddress(String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }

    public void setLivingId(long livingId) {
        this.livingId = livingId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRtmpDownstreamAddress(String rtmpDownstreamAddress) {
        this.rtmpDownstreamAddress = rtmpDownstreamAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These are named values for status; compare getStatus() against them instead of the literals
     * 0 and 1.
     */
    public static final int STATUS_NO = 0;
    public static final int STATUS_YES = 1;

}
