/*
 * Carries what a gift animation shows: sender avatar and nickname, gift name and image, a count
 * kept in type, the praised flag, recipient id, verification status and a video url. Every setter
 * except setAvatar stores its value unchanged. setAvatar turns a relative path into a sized image
 * URL, so getAvatar returns the prepared string and not the raw input.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import com.garritia.dwqw.api.ApiEndpoints;

public class GiftAnimationEntity {
    /**
     * 头像
     */
    private String avatar;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 礼物名字
     */
    private String giftName;

    /**
     *礼物url
     */
    private String giftUrl;

    /**
     * 礼物数量
     */
    private int type;

    /**
     * 是否被打赏过
     */
    private int isPraised;

    /**
     * 被赠送人id
     */
    private String recvId;

    /**
     * 认证标示
     */
    private int verifiedStatus;

    /**
     * 视频的url
     */
    private String url;

    public String getAvatar() {
        return avatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRecvId() {
        return recvId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    /**
     * A non-empty value without an "http" prefix gets ApiEndpoints.fileUrl put in front, and every
     * non-empty value then gets "?width=100&height=100" added. For example "a/b.png" becomes
     * fileUrl + "a/b.png?width=100&height=100". Null and empty strings are stored unchanged.
     * Passing a value already returned by getAvatar adds the size query a second time.
     */
    public void setAvatar(String avatar) {
        if (avatar != null && !TextUtils.isEmpty(avatar)) {
            // 没有http前缀时拼接文件地址
            if (!avatar.startsWith("http")) {
                avatar = ApiEndpoints.fileUrl + avatar;
            }
            avatar += "?width=100&height=100";
        }

        this.avatar = avatar;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }
}
