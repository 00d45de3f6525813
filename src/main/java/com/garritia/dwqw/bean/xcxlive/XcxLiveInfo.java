/*
 * Data for one live room entry, as listed in BaseXcxLiveInfo, extending CheckEarnestInfo with
 * room, host, stream, pricing, cover and timing fields. Almost every member is a plain getter or
 * setter; the single derived value is getAccuratePrice, which turns the integer price into a yuan
 * amount and hands it to StringUtils.formatPrice for display text. Fields not set by the caller
 * keep Java defaults, apart from the two preset to empty strings.
 */
package com.garritia.dwqw.bean.xcxlive;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.bean.CheckEarnestInfo;

public class XcxLiveInfo extends CheckEarnestInfo {
    /**
     * id and roomId are distinct ints; neither is derived from the other.
     */
    private int id;
    private String title;//房间名
    private String coverUrl;//封面
    private int authorId;//主播id
    /**
     * nickname and headimgurl start as empty strings, so their getters return "" rather than null
     * until a setter is called, though a setter can still store null.
     */
    private String nickname="";//主播昵称
    private String headimgurl="";


    private int roomId;//房间号

    private int connectMicrophoneCount;//连麦数量

    /**
     * Times are stored as longs without conversion; the unit comes from whoever sets them.
     */
    private long startTime;//创建时间
    private long closeTime;
    private String videoUrl;// 直播回看地址

    private String flvDownstreamAddress;   //flv 播放地址
    private int viewNum;//人气
    private int status;//直播状态
    private int payStatus;//收费状态
    private int screenState;//竖屏或横屏
    /**
     * Long duration stored as given; no unit conversion happens here.
     */
    private long videoDuration;//课程时长

    /**
     * An integer count of fen, since getAccuratePrice divides it by 100 to get yuan.
     */
    private int price;//视频/语音的价格

    /**
     * Cover size is numeric here, unlike the String image sizes in UserMessage.
     */
    private int coverWidth;//封面宽度
    private int coverHeight;//封面高度

    private long noticeStartTime;

    /**
     * Converts fen to yuan and returns the text that StringUtils.formatPrice produces from it.
     */
    public String getAccuratePrice() {
        // The cast comes before the division so fractions survive: price 1999 gives 19.99, whereas
        // integer division would give 19 and drop the fen. A price of 0 yields 0.0 and a negative
        // price stays negative.
        double fenToYuan = (double) price / 100;
        return StringUtils.formatPrice(fenToYuan);
    }

    public int getAuthorId() {
        return authorId;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public int getConnectMicrophoneCount() {
        return connectMicrophoneCount;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public long getNoticeStartTime() {
        return noticeStartTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPrice() {
        return price;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getScreenState() {
        return screenState;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setConnectMicrophoneCount(int connectMicrophoneCount) {
        this.connectMicrophoneCount = connectMicrophoneCount;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setFlvDownstreamAddress(String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeStartTime(long noticeStartTime) {
        this.noticeStartTime = noticeStartTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
