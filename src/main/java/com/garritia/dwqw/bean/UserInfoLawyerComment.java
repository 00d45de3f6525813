/*
 * One user comment on a lawyer, holding the author's avatar, nick name and gender, the comment
 * text, a creation value and the ids of the comment, lawyer and user. Only the avatar has logic:
 * getAvatarThubmnail turns a relative avatar path into a full address using ApiEndpoints.fileUrl.
 */
package com.garritia.dwqw.bean;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.api.ApiEndpoints;

import java.io.Serializable;

public class UserInfoLawyerComment implements Serializable {
    private String avatar;
    private long commentId;
    private String content;
    private long created;
    private int gender;
    private long lawyerId;
    private long uId;
    private String userNickName;


    public String getAvatar() {
        return avatar;
    }

    /**
     * When StringUtils.isBlank reports the avatar blank it is returned unchanged. A value starting
     * with http is taken as already complete, and anything else gets the file base prefixed; for
     * example, a/b.jpg becomes fileUrl followed by a/b.jpg.
     */
    public String getAvatarThubmnail() {
        if (!StringUtils.isBlank(avatar)) {
            if (avatar.startsWith("http")) {
                return avatar;
            } else {
                return ApiEndpoints.fileUrl + avatar;
            }
        } else {
            return avatar;
        }
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getGender() {
        return gender;
    }

    public long getLawyerId() {
        return lawyerId;
    }

    public long getUId() {
        return uId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLawyerId(long lawyerId) {
        this.lawyerId = lawyerId;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
