/*
 * Holds one question as used in lists and chats: its text and media, reward and deposit figures,
 * red-packet state, sender and expert links, chat-group counters and similar-question data. Most
 * members store and return values unchanged. The exceptions are the money getters, which divide by
 * 100: int fields truncate (getAmount, getEarnestMoneyAmount, getBalance) and double fields keep
 * fractions (getCurrentMoney, getMyEarnedReward). getCurrentMoneyShow, getMyEarnedRewardShow and
 * getEarnestMoneyAmountSum build on those scaled getters through StringUtils.formatPrice. Setters
 * take the raw value, so copying with setX(getX()) divides again.
 */
package com.garritia.dwqw.bean;

import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.bean.message.group.MessageGroupModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题的实体类
 */

public class Issue implements Serializable {

    /**
     * A fixed UID keeps earlier serialized Issue objects readable after changes that Java
     * serialization treats as compatible. Changing the UID makes those objects unreadable.
     */
    private static final long serialVersionUID = 6868444404861223015L;
    //问题id
    private int issueId;
    //问题类型
    private int type;
    //发布者id
    private int senderId;
    //话题id
    private int tagId;
    //内容
    private String content;
    //标签
    private String tag;
    //标签名称
    private String lawTag;
    //标签id
    private int lawTagId;
    //图片
    private ArrayList<Media> liveList;
    //语音
    private ArrayList<Media> audiovisualList;
    //语音时间
    private int avDuration;
    //语音url
    private String avUrl;
    //语音平台
    private int avSource;
    //语音类型
    private int avType;
    //语音对话ID
    private int avId;
    //语音内容
    private String avContent;
    //语音创建时间
    private int avCreate;
    //语音标题
    private String avTitle;
    //图片个数
    private int liveNum;
    //音视频个数
    private int liveCount;
    //问题来源
    private int issueLiveFailed;
    //是否能够抢单
    private int consultingStates;
    //悬赏   分
    private int amount;
    //保证金
    private int earnestMoneyAmount;

    /**
     * 剩余额度
     */
    private int balance;

    //问题来源平台
    private String source;
    //是否属于领域范围内
    private int hasAnswer;
    //创建时间
    private long created;
    //更新时间
    private long updated;
    //问题状态
    private int status;

    /**
     * 我当前使用的红包id
     */
    private int currentPacket;

    /**
     * 我当前使用的红包的钱
     */
    private double currentMoney;

    /**
     * 我已赚悬赏金/分
     */
    private double myEarnedReward;
    /**
     * 当前使用的红包数量（红包总量减去用掉的） 单位是分
     */
    private int redPacketNum;

    /**
     * Kept separate from sameQuestion, and neither setter updates the other, so callers must read
     * whichever of the two was filled.
     */
    private int isSameQuestion;


    //发布人
    private User sender;

    /**
     * Issue is Serializable, so every non-null object referenced by these fields must also be
     * serializable; otherwise writing it throws NotSerializableException. This covers the list
     * entries, User, Bill and MessageGroupModel values.
     */
    private ArrayList<IssueReply> supplyList;
    private User latestExpertShort;
    private Bill billExpertShort;

    /**
     * 聊天页面的ID
     */
    private int groupId;
    /**
     * 聊天界别
     */
    private int groupType;

    /**
     * 多人聊天的bean
     */
    private MessageGroupModel commonMessage;
    /**
     * 未读消息数
     */
    private int unReadNum;

    /**
     * 聊天的个数
     */
    private int totalNum;

    /**
     * 是否已读  0 是未读  1 是已读
     */
    private int hasRead;
    /**
     * 部门简介
     */
    private String location;
    /**
     * Stored exactly as given. No file-url prefix or size query is added, unlike
     * GiftAnimationEntity.setAvatar.
     */
    private String avater;

    /**
     * 相似问题是那些
     */
    private List<Bill> billList;

    /**
     * 是否是相似问题，0不是
     */
    private int sameQuestion;

    /**
     * 同类问题数量
     */
    private int sameNumber;

    /**
     * 问题搜索时间 单位:秒. 0代表默认的
     */
    private int queryType;


    /**
     * Integer division drops the remainder: a stored 1999 returns 19, 99 returns 0, and negative
     * values round toward zero.
     */
    public int getAmount() {
        return amount / 100;
    }

    public ArrayList<Media> getAudiovisualList() {
        return audiovisualList;
    }

    public String getAvContent() {
        return avContent;
    }

    public int getAvCreate() {
        return avCreate;
    }

    public int getAvDuration() {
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

    public int getAvType() {
        return avType;
    }

    public String getAvUrl() {
        return avUrl;
    }

    public String getAvater() {
        return avater;
    }

    public int getConsultingStates() {
        return consultingStates;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Truncates in the same way as getAmount: a stored 5050 returns 50.
     */
    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount / 100;
    }

    public int getHasAnswer() {
        return hasAnswer;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getIssueLiveFailed() {
        return issueLiveFailed;
    }

    public User getLatestExpertShort() {
        return latestExpertShort;
    }

    public String getLawTag() {
        return lawTag;
    }

    public int getLawTagId() {
        return lawTagId;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public ArrayList<Media> getLiveList() {
        return liveList;
    }

    /**
     * liveNum is a separate count and is not computed from the size of liveList, so the two only
     * agree if both are set.
     */
    public int getLiveNum() {
        return liveNum;
    }

    public String getLocation() {
        return location;
    }

    public String getSource() {
        return source;
    }

    public User getSender() {
        return sender;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<IssueReply> getSupplyList() {
        return supplyList;
    }

    public String getTag() {
        return tag;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Stores the raw value that getAmount later divides by 100. For example, pass 1999 to read
     * back 19.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAudiovisualList(ArrayList<Media> audiovisualList) {
        this.audiovisualList = audiovisualList;
    }

    public void setAvContent(String avContent) {
        this.avContent = avContent;
    }

    public void setAvCreate(int avCreate) {
        this.avCreate = avCreate;
    }

    public void setAvDuration(int avDuration) {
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

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setConsultingStates(int consultingStates) {
        this.consultingStates = consultingStates;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setHasAnswer(int hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setIssueLiveFailed(int issueLiveFailed) {
        this.issueLiveFailed = issueLiveFailed;
    }

    public void setLatestExpertShort(User latestExpertShort) {
        this.latestExpertShort = latestExpertShort;
    }

    public void setLawTag(String lawTag) {
        this.lawTag = lawTag;
    }

    public void setLawTagId(int lawTagId) {
        this.lawTagId = lawTagId;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public void setLiveList(ArrayList<Media> liveList) {
        this.liveList = liveList;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupplyList(ArrayList<IssueReply> supplyList) {
        this.supplyList = supplyList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bill getBillExpertShort() {
        return billExpertShort;
    }

    public void setBillExpertShort(Bill billExpertShort) {
        this.billExpertShort = billExpertShort;
    }

    public int getCurrentPacket() {
        return currentPacket;
    }

    public void setCurrentPacket(int currentPacket) {
        this.currentPacket = currentPacket;
    }

    /**
     * Returned as stored with no /100 scaling, unlike the other money getters, even though the
     * field note gives the unit as cents.
     */
    public int getRedPacketNum() {
        return redPacketNum;
    }

    public void setRedPacketNum(int redPacketNum) {
        this.redPacketNum = redPacketNum;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public MessageGroupModel getCommonMessage() {
        return commonMessage;
    }

    /**
     * A plain counter that is not derived from commonMessage or from any list, so whatever changes
     * the messages must also set it.
     */
    public int getUnReadNum() {
        return unReadNum;
    }

    public void setCommonMessage(MessageGroupModel commonMessage) {
        this.commonMessage = commonMessage;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Returns the raw flag. Per the field note, 0 means unread and 1 means read; nothing here
     * rejects other values.
     */
    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * currentMoney is a double, so dividing by the int 100 keeps the fraction: a stored 1999.0
     * returns 19.99, unlike the truncating int getters.
     */
    public double getCurrentMoney() {
        return currentMoney / 100;
    }

    public void setCurrentMoney(double currentMoney) {
        this.currentMoney = currentMoney;
    }

    /**
     * Truncating int division, like getAmount: a stored 250 returns 2.
     */
    public int getBalance() {
        return balance / 100;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Formats the already divided value; the exact text is produced by StringUtils.formatPrice.
     */
    public String getCurrentMoneyShow()
    {
        return StringUtils.formatPrice(getCurrentMoney());
    }

    /**
     * Formats getEarnestMoneyAmount, which is already a truncated int after /100, then parses the
     * text back into an int. Integer.parseInt throws NumberFormatException if the formatted text
     * holds anything but an optional sign and digits, such as a decimal point or separators.
     */
    public int getEarnestMoneyAmountSum() {
        return Integer.parseInt(StringUtils.formatPrice(getEarnestMoneyAmount()));
    }

    /**
     * Double division keeps the fraction: a stored 350.0 returns 3.5.
     */
    public double getMyEarnedReward() {

        return myEarnedReward / 100;
    }

    public void setMyEarnedReward(double myEarnedReward) {
        this.myEarnedReward = myEarnedReward;
    }

    /**
     * Formats the divided reward, so the text always reflects the /100 figure and never the stored
     * one.
     */
    public String getMyEarnedRewardShow(){

        return StringUtils.formatPrice(getMyEarnedReward());
    }

    public int getIsSameQuestion() {
        return isSameQuestion;
    }

    public void setIsSameQuestion(int isSameQuestion) {
        this.isSameQuestion = isSameQuestion;
    }

    /**
     * Returns the stored reference, which may be null until set. A caller's changes to the list
     * change this Issue as well.
     */
    public List<Bill> getBillList() {
        return billList;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    public int getSameQuestion() {
        return sameQuestion;
    }

    public void setSameQuestion(int sameQuestion) {
        this.sameQuestion = sameQuestion;
    }

    public int getSameNumber() {
        return sameNumber;
    }

    public void setSameNumber(int sameNumber) {
        this.sameNumber = sameNumber;
    }

    /**
     * Returned as stored; per the field note, the value is in seconds with 0 as the default.
     */
    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
