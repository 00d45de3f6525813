/*
 * Serializable record of one live broadcast: ids, title, counters, the cover image and its size,
 * stream addresses for several protocols, location, consultation values, the publisher and the
 * other party in a consultation. Most accessors store or return a field directly, but some derive
 * display values. The nick and address getters substitute fallbacks for empty text,
 * getCoverWhichHttp builds an image address from ApiEndpoints.fileUrl, and the interactive price
 * and duration getters divide the stored numbers before returning them.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;

/**
 * 直播
 *
 */
public class Live implements Serializable{

    private static final long serialVersionUID = 6868444404861222012L;

    private long liveId;
    private String title;
    private int viewNum;
    private String coverUrl;
    private int type;
    private long publisherId;
    private String chatRoomId;
    /**
     * The field names start with a capital letter, so their setters assign them without this,
     * because the lower-case parameters are different identifiers.
     */
    private long Created;
    private long Updated;
    private int status;
    private String streamId;
    private String tagName;
    private int liveTime;
    private String rtmpDownstreamAddress;
    private String flvDownstreamAddress;
    private String hlsDownstreamAddress;
    private String sourceAddress;
    private int coverWidth;
    private int coverHeight;
    private long roomId;
    private int isFirst;
    private String location;
    private double locationLat;
    private double locationLng;
    private int advisoryId;//咨询ID
    private int consultNum;//咨询数量
    /**
     * The setters store raw numbers, while getInteractivePrice divides by 100 and
     * getInteractiveDuration divides by 60, so a value that goes through set and then get does not
     * come back the same.
     */
    private int interactivePrice;//咨询价格
    private int interactiveDuration;//咨询时间
    private User publisher;

    /**
     * These fields describe the other party in a consultation; only the nick and address getters
     * apply fallbacks, and the id, avatar and verified status are returned as stored.
     */
    private long advisoringId;//follower ID
    private String advisoringAvatar;//follower头像
    private String advisoringNick;//follower昵称
    private int advisoringVerifiedStatus;//follower是否认证
    private String advisoringAdress;//follower地址

    /**
     * TextUtils.isEmpty is true for null or zero length, so either case returns the fixed fallback
     * string; a string of spaces is not empty and is returned as is.
     */
    public String getAdvisoringAdress() {
        return TextUtils.isEmpty(advisoringAdress)? "\u5f97\u95ee":advisoringAdress;
    }

    public String getAdvisoringAvatar() {
        return advisoringAvatar;
    }

    public long getAdvisoringId() {
        return advisoringId;
    }

    /**
     * When the nick is null or empty, returns the text ID: followed by advisoringId; for example,
     * id 42 gives ID:42, and an unset id gives ID:0.
     */
    public String getAdvisoringNick() {
        return TextUtils.isEmpty(advisoringNick)?"ID:"+advisoringId:advisoringNick;
    }

    public int getAdvisoringVerifiedStatus() {
        return advisoringVerifiedStatus;
    }

    public int getAdvisoryId() {
        return advisoryId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getConsultNum() {
        return consultNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * When ApiEndpoints.fileUrl starts with https, String.replace changes every https inside it to
     * http, not just the scheme. coverUrl is appended with no separator, followed by a fixed 150
     * by 150 size query, and a null coverUrl is appended as the text null.
     */
    public String getCoverWhichHttp() {
        String url = ApiEndpoints.fileUrl;
        if(ApiEndpoints.fileUrl.startsWith("https"))
            url = ApiEndpoints.fileUrl.replace("https", "http");
        return url + coverUrl + "?width=150&height=150";
    }
    public long getCreated() {
        return Created;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public String getHlsDownstreamAddress() {
        return hlsDownstreamAddress;
    }

    /**
     * Integer division by 60 runs before formatting, so 150 becomes 2 and anything under 60
     * becomes 0; the text from StringUtils.formatPrice is then parsed back with Integer.parseInt,
     * which throws NumberFormatException unless that text is plain digits.
     */
    public int getInteractiveDuration() {
        return Integer.parseInt(StringUtils.formatPrice(interactiveDuration/60));
    }

    /**
     * Follows the same pattern with division by 100: 1999 becomes 19 before formatting, the
     * remainder is dropped, and the text is parsed back under the same condition.
     */
    public int getInteractivePrice() {
        return Integer.parseInt(StringUtils.formatPrice(interactivePrice/100));
    }

    public long getLiveId() {
        return liveId;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public String getLocation() {
        return location;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLng() {
        return locationLng;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public String getRtmpDownstreamAddress() {
        return rtmpDownstreamAddress;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTagName() {
        return tagName;
    }

    public long getUpdated() {
        return Updated;
    }

    public int getStatus() {
        return status;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public int getType() {
        return type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public User getPublisher() {
        return publisher;
    }
    public void setAdvisoringAdress(String advisoringAdress) {
        this.advisoringAdress = advisoringAdress;
    }

    public void setAdvisoringAvatar(String advisoringAvatar) {
        this.advisoringAvatar = advisoringAvatar;
    }

    public void setAdvisoringId(long advisoringId) {
        this.advisoringId = advisoringId;
    }

    public void setAdvisoringNick(String advisoringNick) {
        this.advisoringNick = advisoringNick;
    }

    public void setAdvisoringVerifiedStatus(int advisoringVerifiedStatus) {
        this.advisoringVerifiedStatus = advisoringVerifiedStatus;
    }

    public void setAdvisoryId(int advisoryId) {
        this.advisoryId = advisoryId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setConsultNum(int consultNum) {
        this.consultNum = consultNum;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreated(long created) {
        Created = created;
    }

    public void setFlvDownstreamAddress(String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }

    public void setHlsDownstreamAddress(String hlsDownstreamAddress) {
        this.hlsDownstreamAddress = hlsDownstreamAddress;
    }

    public void setInteractiveDuration(int interactiveDuration) {
        this.interactiveDuration = interactiveDuration;
    }

    public void setInteractivePrice(int interactivePrice) {
        this.interactivePrice = interactivePrice;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLng(double locationLng) {
        this.locationLng = locationLng;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setRtmpDownstreamAddress(String rtmpDownstreamAddress) {
        this.rtmpDownstreamAddress = rtmpDownstreamAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUpdated(long updated) {
        Updated = updated;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    /**
     * Name the values 0 and 1 for a live state; nothing in this class checks status against them.
     */
    public static final int LIVE_ON = 0; // 直播中
    public static final int LIVE_OFF = 1; // 直播结束

}
