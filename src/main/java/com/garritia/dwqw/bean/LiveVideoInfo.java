/*
 * Describes one recorded segment of a live stream by its start time, end time and FLV url. Media
 * keeps a list of these in videoUrls, and its getAvUrl(int) returns one segment's url by position.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class LiveVideoInfo implements Serializable {

    private static final long serialVersionUID = 6868445414861282012L;

    private long startTime;

    private long endTime;

    private String flvUrl;

    public long getEndTime() {
        return endTime;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * This int overload widens its argument to long and writes the same field as the long
     * overload, so callers can pass an int without a cast.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    /**
     * This is the same widening int overload, for the start time.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
