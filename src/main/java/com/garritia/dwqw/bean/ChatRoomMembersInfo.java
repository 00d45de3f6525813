/*
 * Holds chat room members as a list of User entries plus a total count. The count is a separate
 * long, and nothing ties it to the size of the list.
 */
package com.garritia.dwqw.bean;

import java.util.List;

public class ChatRoomMembersInfo {
    private List<User> userList;
    private long totalCount;

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
