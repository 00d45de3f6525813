/*
 * Holds one page of chat messages together with conversation-wide data: paging fields, whether a
 * question can be opened, a profession ID, a tip text, the customer-service contact, the linked
 * question, a one-to-one amount, and free and paid counts for opening quick answers. Every member
 * is a plain field with a getter and setter. The class is Serializable, so any values stored in
 * messageList and Issue are written with it.
 */
package com.garritia.dwqw.bean.message;

import com.garritia.dwqw.bean.Issue;

import java.io.Serializable;
import java.util.List;

/**
 * Base bean
 */

public class MessageBase implements Serializable{
    private int pageNum;// integer当前页
    private int totalCount;// integer数据总条数
    private long pageTime;// long分页时间
    private List<MessageModel> messageList;
    /**
     * This is an int flag rather than a boolean, so callers compare it with the number the server
     * sends.
     */
    private int issueCanAnswer;//int 是否能开讲
    private int professionId;//int 专业ID
    private String tip;//String 提示语
    private String customerService;//聊天中的客服
    /**
     * The field has the same name as its type. Inside setIssue, the bare name Issue on the left of
     * the assignment refers to this field, and the lowercase parameter supplies the value.
     */
    private Issue Issue;//问题具体详情
    /**
     * This is an int amount for one-to-one sessions. No unit conversion is done here, unlike the
     * amount in Invite.
     */
    private int earnestMoneyAmount;//一对一的钱
    /**
     * openFreeNum and openPayNum are stored as separate counts. Neither value is derived from the
     * other or checked against it.
     */
    private int openFreeNum;//int 开通抢答的免费次数
    private int openPayNum;//int 开通抢答的付费次数

    public String getCustomerService() {
        return customerService;
    }

    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount;
    }

    public Issue getIssue() {
        return Issue;
    }

    public int getIssueCanAnswer() {
        return issueCanAnswer;
    }

    public List<MessageModel> getMessageList() {
        return messageList;
    }

    public int getOpenFreeNum() {
        return openFreeNum;
    }

    public int getOpenPayNum() {
        return openPayNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getTip() {
        return tip;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setIssue(Issue issue) {
        Issue = issue;
    }

    public void setIssueCanAnswer(int issueCanAnswer) {
        this.issueCanAnswer = issueCanAnswer;
    }

    public void setMessageList(List<MessageModel> messageList) {
        this.messageList = messageList;
    }

    public void setOpenFreeNum(int openFreeNum) {
        this.openFreeNum = openFreeNum;
    }

    public void setOpenPayNum(int openPayNum) {
        this.openPayNum = openPayNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
