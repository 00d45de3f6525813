/*
 * Serializable bean shared by a conversation-list row and a single chat message. It nests a full
 * User and a Live object. It also carries flat copies of profile fields such as nickName, realName
 * and avatarThubmnail, which are returned exactly as stored, without the masking or URL building
 * that User applies. Only the earnest-money getters derive values; everything else is a plain
 * accessor.
 */
package com.garritia.dwqw.bean.message;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表的一行与会话中的一条消息
 */
public class MessageModel implements Serializable {
    private String actionUrl;
    /**
     * answer is a single Media and audiovisualList a list of Media; both are returned as stored
     * and may be null.
     */
    private Media answer;
    private List<Media> audiovisualList;
    private int commonMessageId;
    private String content;
    private int groupId;
    private int senderUid;
    /**
     * type and msgType are separate ints; only msgType has a setter, so it can be changed locally
     * after loading.
     */
    private int type;
    private int isBill;
    private long created;
    private User user;
    private Live live;
    private int msgType;
    private String imageWidth;
    private String imageHeight;
    private String avatarThubmnail;
    private String nickName;
    private String realName;
    private int gender;
    private int verifiedStatus;
    private int verifiedType;
    private int professionId;
    private String professionName;
    private int unReadNum;
    private String latestMessage;
    private int latestMessageType;
    private long updated;
    private int groupType;
    private int lawyerUid;
    private int userUid;
    /**
     * An int here, while User.uId is a long, so comparing the two widens this value to long.
     */
    private int uId;
    private int favoriteLawyerId;
    private int consultingStates;
    /**
     * Held in cents; the setter stores its argument untouched and the getter divides by 100.
     */
    private int earnestMoneyAmount;
    private int issueId;
    private int style;
    private String tags;
    private int otherId;

    /**
     * 服务端以分为单位，返回元
     */
    public int getEarnestMoneyAmount() {
        // Integer division: 5050 cents gives 50, dropping the remaining 50 cents.
        return earnestMoneyAmount / 100;
    }

    public int getEarnestMoneyAmountSum() {
        // Formats the already-truncated yuan value with StringUtils.formatPrice and parses it
        // back. Integer.parseInt needs the formatted text to be a plain integer, or it throws
        // NumberFormatException.
        return Integer.parseInt(StringUtils.formatPrice(getEarnestMoneyAmount()));
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public Media getAnswer() {
        return answer;
    }

    public List<Media> getAudiovisualList() {
        return audiovisualList;
    }

    public int getCommonMessageId() {
        return commonMessageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getType() {
        return type;
    }

    public int getIsBill() {
        return isBill;
    }

    public long getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }

    public Live getLive() {
        return live;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getAvatarThubmnail() {
        return avatarThubmnail;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public int getGender() {
        return gender;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    /**
     * Allows the unread count to be changed locally without reloading the row.
     */
    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public int getLatestMessageType() {
        return latestMessageType;
    }

    public long getUpdated() {
        return updated;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getLawyerUid() {
        return lawyerUid;
    }

    public int getUserUid() {
        return userUid;
    }

    public int getuId() {
        return uId;
    }

    public int getFavoriteLawyerId() {
        return favoriteLawyerId;
    }

    public void setFavoriteLawyerId(int favoriteLawyerId) {
        this.favoriteLawyerId = favoriteLawyerId;
    }

    public int getConsultingStates() {
        return consultingStates;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        // Expects cents like the server value: setting 500 makes getEarnestMoneyAmount return 5.
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getStyle() {
        return style;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setOtherId(int otherId) {
        this.otherId = otherId;
    }
}
