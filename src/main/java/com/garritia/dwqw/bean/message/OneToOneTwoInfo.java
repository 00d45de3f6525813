/*
 * Holds just a string user ID and a nickname, the same two string fields used in OneToOneInfo.
 */
package com.garritia.dwqw.bean.message;

public class OneToOneTwoInfo {

    private String uId;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public String getuId() {
        return uId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
