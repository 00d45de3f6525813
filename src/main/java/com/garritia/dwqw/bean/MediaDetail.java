/*
 * Groups a Media item (audiovisual) with its publisher User and related values: parent and child
 * tag ids and names, advisory fields, deposit amounts, consult content strings, and int flags
 * isLiked, isFollowed and isCollected. Two getters do more than return a field: getAdvisoringNick
 * falls back to an id label when no nickname is set, and getRedPacket divides the stored amount by
 * 100. Unlike Media, this class is not Serializable.
 */
package com.garritia.dwqw.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class MediaDetail {

    private User publisher;

    private Media audiovisual;

    private int commonMessageId;

    private int parentTagId;

    private String parentTagName;

    /**
     * The tag name starts as "" rather than null, so getTagName returns an empty string until it
     * is set. setTagName(null) can still make it null.
     */
    private String tagName = "";

    private String advisoringAdress;

    /**
     * setRedPacket stores the raw amount and getRedPacket divides it by 100. So
     * setRedPacket(getRedPacket()) shrinks the stored value a hundredfold.
     */
    private double redPacket;//定金总数,单位为分

    private long advisoringId;

    private String advisoringNick;

    private int groupId;

    private int issueId;

    private int earnestMoneyAmount;//定金对外金额

    private String advisorContent;

    private int isAdvisory;

    /**
     * The explicit 0 equals the int default and is the value until setTagId is called.
     */
    private int tagId = 0;

    private ArrayList<String> consultContentes;

    private int isLiked;

    private int isFollowed;

    private int isCollected;


    public String getAdvisorContent() {
        return advisorContent;
    }

    public String getAdvisoringAdress() {
        return advisoringAdress;
    }

    public long getAdvisoringId() {
        return advisoringId;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns "ID:" followed by
     * advisoringId. For example, id 42 with no nickname gives "ID:42".
     */
    public String getAdvisoringNick() {
        return TextUtils.isEmpty(advisoringNick) ? "ID:" + advisoringId : advisoringNick;
    }

    public Media getAudiovisual() {
        return audiovisual;
    }

    public int getCommonMessageId() {
        return commonMessageId;
    }

    public ArrayList<String> getConsultContentes() {
        return consultContentes;
    }

    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIsAdvisory() {
        return isAdvisory;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getParentTagId() {
        return parentTagId;
    }

    public String getParentTagName() {
        return parentTagName;
    }

    public User getPublisher() {
        return publisher;
    }

    /**
     * The division happens on every read and the field keeps the raw amount; a stored 1250 reads
     * as 12.5.
     */
    public double getRedPacket() {
        return redPacket / 100.00;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setAdvisorContent(String advisorContent) {
        this.advisorContent = advisorContent;
    }

    public void setAdvisoringAdress(String advisoringAdress) {
        this.advisoringAdress = advisoringAdress;
    }

    public void setAdvisoringId(long advisoringId) {
        this.advisoringId = advisoringId;
    }

    public void setAdvisoringNick(String advisoringNick) {
        this.advisoringNick = advisoringNick;
    }

    public void setAudiovisual(Media audiovisual) {
        this.audiovisual = audiovisual;
    }

    public void setCommonMessageId(int commonMessageId) {
        this.commonMessageId = commonMessageId;
    }

    public void setConsultContentes(ArrayList<String> consultContentes) {
        this.consultContentes = consultContentes;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIsAdvisory(int isAdvisory) {
        this.isAdvisory = isAdvisory;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setParentTagId(int parentTagId) {
        this.parentTagId = parentTagId;
    }

    public void setParentTagName(String parentTagName) {
        this.parentTagName = parentTagName;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    /**
     * Stores the value unscaled; only the getter divides by 100, so pass the raw amount here, not
     * a value returned by getRedPacket.
     */
    public void setRedPacket(double redPacket) {
        this.redPacket = redPacket;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
