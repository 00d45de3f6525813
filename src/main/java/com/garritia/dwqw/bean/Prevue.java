/*
 * Holds one prevue record with cover, title, content, sender id and sender User, created and live
 * times, and two int flags. Equality and hash code rest only on prevueId, so two objects with the
 * same prevueId count as equal in sets and maps even when every other field differs. isFollowed()
 * and isOverTime() turn the int flags into booleans by testing for exactly 1.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

public class Prevue implements Serializable{
    /**
     * A fixed serialVersionUID keeps older serialized forms readable only as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 6868444404861223015L;

    private String cover;
    private long created;
    private long senderUid;
    private String content;
    private int prevueId;
    private String title;
    private long liveTime;
    private int isFollowed;
    private int isOvertime;

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    private User sender;

    public String getCover() {
        return cover;
    }

    public long getCreated() {
        return created;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public String getContent() {
        return content;
    }

    public int getPrevueId() {
        return prevueId;
    }

    public String getTitle() {
        return title;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public int getIsOvertime() {
        return isOvertime;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrevueId(int prevueId) {
        this.prevueId = prevueId;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same runtime class, so a subclass instance never equals a Prevue; two
        // Prevue objects with prevueId 7 are equal whatever their titles.
        return o != null && o.getClass() == getClass()
                && ((Prevue) o).getPrevueId() == getPrevueId();
    }

    @Override
    public int hashCode() {
        // Returns prevueId itself to match equals; changing prevueId after the object is placed in
        // a HashSet or HashMap makes that entry unfindable.
        return getPrevueId();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setIsOvertime(int isOvertime) {
        this.isOvertime = isOvertime;
    }
    public boolean isOverTime() {
        // Any value other than 1, including 0 and 2, gives false.
        return isOvertime==1;
    }

    public boolean isFollowed() {
        return isFollowed==1;
    }
}
