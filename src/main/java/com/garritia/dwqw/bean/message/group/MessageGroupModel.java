/*
 * Holds one message of a group conversation as plain mutable fields: text, sender, creation value,
 * attached media, an optional live reference and bill-related numbers. Each getter returns its
 * field as stored and each setter replaces it without checks, so the object is filled field by
 * field and then read. Unset ints read as 0 and unset object fields as null, so callers must treat
 * 0 and null as possibly meaning the value was never provided.
 */
package com.garritia.dwqw.bean.message.group;

import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;

import java.io.Serializable;
import java.util.List;

public class MessageGroupModel implements Serializable{

    /**
     * These are four distinct codes, 0 to 3, named so callers can compare against names instead of
     * literals. setType and setMsgType accept any int, so a value outside this set can still be
     * stored.
     */
    public static final int TYPE_MY_MSG = 0;
    public static final int TYPE_OTHER_MSG = 1;
    public static final int TYPE_lAWYER_MSG = 2;
    public static final int TYPE_WINDOWS_MSG = 3;

    private String actionUrl;
    private Media answer;
    /**
     * The caller's list itself is kept, and getAudiovisualList returns that same reference, so
     * edits made through either side change what this object holds.
     */
    private List<Media> audiovisualList;
    private int commonMessageId;
    private String content;
    private int groupId;
    private int senderUid;
    private int type;
    private int isBill;
    /**
     * created is a long here, while the reservation beans store created as an int, so copying a
     * value from this field into one of those needs a narrowing cast.
     */
    private long created;
    private User user;
    private int liveId;
    private int msgType;
    private Live live;

    /**
     * Width and height are kept as strings, so a caller that wants numbers must parse them and
     * handle null, which is their value until they are set.
     */
    private String imageWidth;
    private String imageHeight;
    private int billId;

    public String getActionUrl() {
        return actionUrl;
    }

    public Media getAnswer() {
        return answer;
    }

    public List<Media> getAudiovisualList() {
        return audiovisualList;
    }

    public int getBillId() {
        return billId;
    }

    public int getCommonMessageId() {
        return commonMessageId;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public int getIsBill() {
        return isBill;
    }

    public Live getLive() {
        return live;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAnswer(Media answer) {
        this.answer = answer;
    }

    public void setAudiovisualList(List<Media> audiovisualList) {
        this.audiovisualList = audiovisualList;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setCommonMessageId(int commonMessageId) {
        this.commonMessageId = commonMessageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIsBill(int isBill) {
        this.isBill = isBill;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
