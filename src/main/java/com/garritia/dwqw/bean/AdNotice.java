/*
 * Serializable data holder for a scheduled live notice, with its sender, reservation count and 0/1
 * status flags. Equality and hashing rest only on prevueId, so two instances with the same id
 * match in sets and list lookups whatever their other fields hold. Two helpers turn the stored
 * cover path into a full image URL for display; one of them falls back to the sender's avatar or a
 * default picture.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;

public class AdNotice implements Serializable{
    private static final long serialVersionUID = 6868444404861223015L;
    private String title;
    private String content;
    private String cover; //图片
    private long liveTime;//发布的时间
    private int prevueId;
    private int prevueNumber; //预约数量
    private String tagName;//标签名字
    private int isFollowed;//是否关注 0未关注 1已关注
    private int isOrdered;//是否预约 0未预约 1已预约
    private int isOvertime;//是否过期 0未过期 1已过期
    private User sender;
    private long senderUid;
    private long created;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    public int getPrevueId() {
        return prevueId;
    }

    public void setPrevueId(int prevueId) {
        this.prevueId = prevueId;
    }

    public int getPrevueNumber() {
        return prevueNumber;
    }

    public void setPrevueNumber(int prevueNumber) {
        this.prevueNumber = prevueNumber;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Only the value 1 counts as true; 0 or any other number reads as false. isOrdered and
     * isOverTime follow the same rule.
     */
    public boolean isFollowed() {
        return isFollowed == 1;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isOrdered() {
        return isOrdered == 1;
    }

    public int getIsOrdered() {
        return isOrdered;
    }

    public void setIsOrdered(int isOrdered) {
        this.isOrdered = isOrdered;
    }

    public boolean isOverTime() {
        return isOvertime == 1;
    }

    public int getIsOvertime() {
        return isOvertime;
    }

    public void setIsOvertime(int isOvertime) {
        this.isOvertime = isOvertime;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same runtime class, so a subclass instance never equals an AdNotice.
        // Only prevueId is compared.
        return o != null && o.getClass() == this.getClass() && ((AdNotice) o).getPrevueId() == this.getPrevueId();
    }

    @Override
    public int hashCode() {
        // Matches equals: objects that are equal by prevueId share this hash.
        return getPrevueId();
    }

    /**
     * Picks a 150x150 image URL. A non-empty cover is resolved against ApiEndpoints.fileUrl;
     * otherwise the sender's avatar thumbnail is used; otherwise a fixed default image is
     * returned. Both URL branches turn an https scheme into http. When cover is empty, sender must
     * be non-null because its avatar is read.
     */
    public String getCoverOrAvatar() {
        String resultUrl;
        String fileUrl;

        if (!TextUtils.isEmpty(cover)) {

            fileUrl = ApiEndpoints.fileUrl;
            // replace swaps every occurrence of the text https in the base, not only the leading
            // scheme.
            if(ApiEndpoints.fileUrl.startsWith("https")){
                fileUrl = ApiEndpoints.fileUrl.replace("https","http");
            }
            //直播封面   宽高 xx?width=150&height=150
            resultUrl = fileUrl +cover+"?width=150&height=150";
        } else {
            if (!TextUtils.isEmpty(sender.getAvatarThubmnail())) {
                resultUrl = sender.getAvatarThubmnail();
                if(sender.getAvatarThubmnail().startsWith("https")){
                    // Keeps everything after the first five characters, so an https address
                    // becomes the same address starting with http.
                    resultUrl = "http" + sender.getAvatarThubmnail().substring("https".length());
                }
            } else {
                resultUrl = "http://www.lawapp.example/v1/file/05b8d2d5/9bd4/4b25/8436/b265fe86253f.png";
            }
        }
        return resultUrl;
    }
    
    
    /**
     * Returns cover unchanged when it is null, blank or already starts with http. Only a relative
     * path is joined to ApiEndpoints.fileUrl with a 250x250 size query. Unlike getCoverOrAvatar,
     * the base keeps its own scheme here.
     */
    public String getCoverMidThubmnail() {
        String resultCover = cover;
        if (!StringUtils.isBlank(cover)) {
            if(!cover.startsWith("http")){
                resultCover = ApiEndpoints.fileUrl + cover + "?width=250&height=250";
            }
        }
        
        return resultCover;
    }
    
}
