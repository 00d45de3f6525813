/*
 * Holds one comment with content, commentType, like total and isLiked flag, ids for the comment,
 * its issue, avId and the replied comment and user, a created time, and the publisher and replied
 * User objects. Values are stored as given; nothing links repliedUid to repliedUser or checks that
 * they agree.
 */
package com.garritia.dwqw.bean;

public class TextComment {
    private int likeTotal;
    /**
     * An int, not a boolean; no helper here converts it, so callers compare the value themselves.
     */
    private int isLiked;
    /**
     * issued and issueId are two separate long fields with near-identical names and their own
     * accessors; setIssued never touches issueId.
     */
    private long issued;
    private long issueId;
    private long avId;
    private String content;
    private long commentId;
    private long created;
    private String commentType;
    private long repliedUid;
    /**
     * Both User fields start null, and their getters return null for any that was not set.
     */
    private User publisher;
    private User repliedUser;
    private long repliedId;

    public long getAvId() {
        return avId;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public long getIssueId() {
        return issueId;
    }

    public long getIssued() {
        return issued;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public User getPublisher() {
        return publisher;
    }

    public long getRepliedId() {
        return repliedId;
    }

    public long getRepliedUid() {
        return repliedUid;
    }

    public User getRepliedUser() {
        return repliedUser;
    }

    public void setAvId(long avId) {
        this.avId = avId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setIssueId(long issueId) {
        this.issueId = issueId;
    }

    public void setIssued(long issued) {
        this.issued = issued;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public void setRepliedId(long repliedId) {
        this.repliedId = repliedId;
    }

    public void setRepliedUid(long repliedUid) {
        this.repliedUid = repliedUid;
    }

    public void setRepliedUser(User repliedUser) {
        this.repliedUser = repliedUser;
    }

}
