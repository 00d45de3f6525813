/*
 * Describes one row of an issue detail list. type holds one of the nine row-kind constants, and
 * the other fields carry the possible payloads: the question, one live-audio item or a list of
 * them, a text comment and a reply. There is no constructor, so fields start as null or 0, and
 * only the setters fill them. No code here ties a type value to a payload or checks that a value
 * is one of the constants.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页问题录音机直播问题详细信息
 */

public class IssueDetailInfo implements Serializable {

    /**
     * The row kinds are numbered 0 through 8 with no gaps or duplicates. A new kind needs a value
     * not already used here.
     */
    public final static int ISSUE_DETAIL_CONSUL = 0;
    public final static int ISSUE_DETAIL_LIVE = 1;
    public final static int ISSUE_DETAIL_MEDIA_OK = 2;
    public final static int ISSUE_DETAIL_MEDIA_LOAD = 3;
    public final static int EMPTY_REPLAY = 4;
    public final static int ISSUE_DETAIL_REPLY = 5;
    public final static int ISSUE_DETAIL_COMMENT = 6;
    public final static int ISSUE_DETAIL_COMMENT_TIP = 7;
    public final static int ISSUE_DETAIL_MEDIA_TIP = 8;

    private Issue consult;

    /**
     * Defaults to 0, which equals ISSUE_DETAIL_CONSUL, until setType is called.
     */
    private int type;

    private int totalCount;

    private IssueDetailLiveAudio issueDetailLiveAudio;

    private int isOffList;

    /**
     * Independent of the single issueDetailLiveAudio field. Setting one does not fill or clear the
     * other.
     */
    private ArrayList<IssueDetailLiveAudio> liveAudio;

    //批注
    private TextComment textComment;

    private IssueReply issueReply;

    public Issue getConsult() {
        return consult;
    }

    public int getIsOffList() {
        return isOffList;
    }

    public IssueDetailLiveAudio getIssueDetailLiveAudio() {
        return issueDetailLiveAudio;
    }

    public IssueReply getIssueReply() {
        return issueReply;
    }

    public ArrayList<IssueDetailLiveAudio> getLiveAudio() {
        return liveAudio;
    }

    public TextComment getTextComment() {
        return textComment;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public void setConsult(Issue consult) {
        this.consult = consult;
    }

    public void setIsOffList(int isOffList) {
        this.isOffList = isOffList;
    }

    public void setIssueDetailLiveAudio(IssueDetailLiveAudio issueDetailLiveAudio) {
        this.issueDetailLiveAudio = issueDetailLiveAudio;
    }

    public void setIssueReply(IssueReply issueReply) {
        this.issueReply = issueReply;
    }

    public void setLiveAudio(ArrayList<IssueDetailLiveAudio> liveAudio) {
        this.liveAudio = liveAudio;
    }

    public void setTextComment(TextComment textComment) {
        this.textComment = textComment;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
