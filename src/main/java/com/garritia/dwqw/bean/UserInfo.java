/*
 * Backs one row of a user or lawyer home page: type chooses among head, data, evaluation and media
 * rows, and each row fills only the fields it needs. Those fields include the lawyer, media, live
 * room, notices, a detail list and the tag-and-comment block. The boolean flags record whether the
 * page is the viewer's own, whether the user is followed, whether the media is the first one,
 * whether the page came from a live room and whether the rest of another user's page is empty.
 * Being Serializable, every object stored in its fields must itself be serializable for the whole
 * row to be written.
 */
package com.garritia.dwqw.bean;

import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.bean.personal.PersonalShowList;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    public static final int TYPE_USER_HEAD = 1;//个人信息
    public static final int TYPE_USER_DATA = 2;//个人数据
    public static final int TYPE_USER_EVALUATION = 3;//律师评价
    public static final int TYPE_USER_MEDIA = 4;//律师视频


    /**
     * Defaults to 0, which is none of the four row codes until setType is called.
     */
    private int type;

    private ContentMediaInfo contentMediaInfo;
    private User lawyer;
    private PersonalShowList personalShowList;
    private LiveRoomInfo liveRoomInfo;
    private AdNoticeList adNoticeList;
    /**
     * The field name starts with a capital letter; its setter assigns it without this., which
     * works only because the parameter differs in case.
     */
    private List<PersonalDetails> PersonalDetailsList;
    private Media media;


    //区分我的 他人视频
    private boolean isFirstMedia;

    //判断是否是自己的主页
    private boolean isSelf;
    /**
     * Defaults to false like the other flags and changes only through setFromLive.
     */
    private boolean isFromLive;
    //是否已经关注
    private boolean isFollowed;
    //判断他人头部后面数据是否为空
    private boolean isOtherEmpty = false;

    private UserInfoTagAndComment userInfoTagAndComment;

    public AdNoticeList getAdNoticeList() {
        return adNoticeList;
    }

    public ContentMediaInfo getContentMediaInfo() {
        return contentMediaInfo;
    }

    public User getLawyer() {
        return lawyer;
    }

    public LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public Media getMedia() {
        return media;
    }

    public List<PersonalDetails> getPersonalDetailsList() {
        return PersonalDetailsList;
    }

    public PersonalShowList getPersonalShowList() {
        return personalShowList;
    }

    public int getType() {
        return type;
    }

    public UserInfoTagAndComment getUserInfoTagAndComment() {
        return userInfoTagAndComment;
    }

    public boolean isFirstMedia() {
        return isFirstMedia;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isFromLive() {
        return isFromLive;
    }

    public boolean isOtherEmpty() {
        return isOtherEmpty;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAdNoticeList(AdNoticeList adNoticeList) {
        this.adNoticeList = adNoticeList;
    }

    public void setContentMediaInfo(ContentMediaInfo contentMediaInfo) {
        this.contentMediaInfo = contentMediaInfo;
    }

    public void setFirstMedia(boolean firstMedia) {
        isFirstMedia = firstMedia;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setFromLive(boolean fromLive) {
        isFromLive = fromLive;
    }

    public void setLawyer(User lawyer) {
        this.lawyer = lawyer;
    }

    public void setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setOtherEmpty(boolean otherEmpty) {
        isOtherEmpty = otherEmpty;
    }

    public void setPersonalDetailsList(List<PersonalDetails> personalDetailsList) {
        PersonalDetailsList = personalDetailsList;
    }

    public void setPersonalShowList(PersonalShowList personalShowList) {
        this.personalShowList = personalShowList;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfoTagAndComment(UserInfoTagAndComment userInfoTagAndComment) {
        this.userInfoTagAndComment = userInfoTagAndComment;
    }
}
