/*
 * Describes one audio or video item: its title, content, cover image, publisher and user,
 * counters, tag names, int flags, and an optional list of recorded live segments. Most methods are
 * plain accessors. getAvUrl(int) and getCoverWhichHttp prefix stored paths with
 * ApiEndpoints.fileUrl and rewrite https to http. getSmallCoverUrl appends a size query whose
 * dimensions depend on avSource. The class is Serializable with a fixed version id.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;
import java.util.ArrayList;

public class Media implements Serializable {

    /**
     * This is the same literal as LiveRoomInfo's id. Serialization ids are checked per class, so
     * sharing the number has no effect between the two classes.
     */
    private static final long serialVersionUID = 6868444404861282012L;

    private String coverUrl;

    private String avTitle;

    private int avType;

    private int avId;

    private User publisher;

    private User user;

    private String avUrl;

    private String avContent;

    private long avDuration;

    private int coverWidth;

    private int coverHeight;

    private int publisherId;

    private int liveId;

    private String tagName;

    private String parentTagName;

    private long created;

    private int isAdvisory;

    private int isPersonal;

    private int earnestMoneyAmount;//定金对外金额

    private int likeTotal;

    private int playTotal;

    private int commentTotal;

    private int consultNum;

    private int deleted;

    private int isIssue;

    /**
     * avSource is read by two methods. In getAvUrl(int), 1 enables the branch that may return a
     * recorded segment url. In getSmallCoverUrl, 0 selects the 400x300 size and every other value
     * selects 500x500.
     */
    private int avSource;

    private boolean isFirst;

    /**
     * This list may be null. getAvUrl(int) reads it only when avSource is 1 and avUrl is empty.
     */
    private ArrayList<LiveVideoInfo> videoUrls;//直播回放地址列表

    public int getPublisherId() {
        return publisherId;
    }

    public int getAvType() {
        return avType;
    }

    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getLiveId() {
        return liveId;
    }

    public String getAvContent() {
        return avContent;
    }

    public long getAvDuration() {
        return avDuration;
    }

    public int getAvId() {
        return avId;
    }

    public int getAvSource() {
        return avSource;
    }

    public String getAvTitle() {
        return avTitle;
    }

    public String getAvUrl() {
        return avUrl;
    }

    /**
     * For avSource 1, a non-empty avUrl takes priority and is returned as fileUrl + avUrl with
     * "https" replaced by "http". If avUrl is empty and videoUrls has entries, the FLV url of the
     * segment at position is returned unchanged. Every other case falls through to the same
     * fileUrl + avUrl form. Example: with avSource 1, avUrl "" and two segments, position 1
     * returns the second segment's FLV url.
     */
    public String getAvUrl(int position) {
        if (avSource == 1){
            if (!TextUtils.isEmpty(avUrl)){
                return (ApiEndpoints.fileUrl + avUrl).replace("https", "http");
            }
            if (videoUrls != null && videoUrls.size() > 0) {
                // position is not range-checked, so a value outside 0 to size-1 makes
                // ArrayList.get throw IndexOutOfBoundsException.
                return videoUrls.get(position).getFlvUrl();
            }
        }
        // String.replace rewrites every occurrence of "https" in the joined text, not only the
        // leading scheme. A null avUrl is concatenated as the text "null".
        return (ApiEndpoints.fileUrl + avUrl).replace("https", "http");
    }

    /**
     * Returns avUrl exactly as stored, without the fileUrl prefix or the scheme rewrite that
     * getAvUrl(int) applies.
     */
    public String getDanMuVideoUrl() {
        return avUrl;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public int getConsultNum() {
        return consultNum;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The scheme rewrite only happens when fileUrl starts with "https", but the replace then acts
     * on every occurrence in fileUrl. The stored cover path and a fixed 150 by 150 size query are
     * then appended, giving fileUrl + coverUrl + "?width=150&height=150".
     */
    public String getCoverWhichHttp() {
        String coverUrl;
        if (ApiEndpoints.fileUrl.startsWith("https")){
            coverUrl = ApiEndpoints.fileUrl.replace("https", "http");
        }else {
            coverUrl = ApiEndpoints.fileUrl;
        }
        // The local variable coverUrl shadows the field, so this.coverUrl is needed to reach the
        // stored path.
        return coverUrl + this.coverUrl + "?width=150" + "&height=150";
    }


    public int getCoverWidth() {
        return coverWidth;
    }

    public long getCreated() {
        return created;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getIsAdvisory() {
        return isAdvisory;
    }

    public int getIsIssue() {
        return isIssue;
    }

    public int getIsPersonal() {
        return isPersonal;
    }

    public String getParentTagName() {
        return parentTagName;
    }

    public int getPlayTotal() {
        return playTotal;
    }

    public User getPublisher() {
        return publisher;
    }

    /**
     * Unlike getCoverWhichHttp, this adds no fileUrl prefix, so coverUrl is used as stored.
     * Example: avSource 0 yields coverUrl + "?width=400&height=300".
     */
    public String getSmallCoverUrl() {
        if (avSource == 0) {
            return coverUrl + "?width=" + "400" + "&height=" + "300";
        } else {
            return coverUrl + "?width=" + "500" + "&height=" + "500";
        }
    }

    public String getTagName() {
        return tagName;
    }

    public User getUser() {
        return user;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Returns false in every case, whatever the item's fields hold.
     */
    public boolean needShowDanMu() {
        return false;
    }


    public void setAvContent(String avContent) {
        this.avContent = avContent;
    }

    public void setAvDuration(long avDuration) {
        this.avDuration = avDuration;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    public void setAvSource(int avSource) {
        this.avSource = avSource;
    }

    public void setAvTitle(String avTitle) {
        this.avTitle = avTitle;
    }

    public void setAvType(int avType) {
        this.avType = avType;
    }

    public void setAvUrl(String avUrl) {
        this.avUrl = avUrl;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setConsultNum(int consultNum) {
        this.consultNum = consultNum;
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

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setIsAdvisory(int isAdvisory) {
        this.isAdvisory = isAdvisory;
    }

    public void setIsIssue(int isIssue) {
        this.isIssue = isIssue;
    }

    public void setIsPersonal(int isPersonal) {
        this.isPersonal = isPersonal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setParentTagName(String parentTagName) {
        this.parentTagName = parentTagName;
    }

    public void setPlayTotal(int playTotal) {
        this.playTotal = playTotal;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<LiveVideoInfo> getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(ArrayList<LiveVideoInfo> videoUrls) {
        this.videoUrls = videoUrls;
    }
}
