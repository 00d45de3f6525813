/*
 * Read-only WeChat profile: nickname, sex as an int (unlike the text gender of the QQ and Weibo
 * beans), avatar URL and union id. It is not Serializable.
 */
package com.garritia.dwqw.bean;

/**
 * 微信用户信息（微信接口字段名）
 */
public class WeChatUserInfo {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
