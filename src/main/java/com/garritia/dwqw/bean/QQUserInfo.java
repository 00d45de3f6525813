/*
 * Adds a QQ profile subset to the shared ThirdLoginUserInfo base: nickname, gender as text and one
 * figure URL, all read-only.
 */
package com.garritia.dwqw.bean;

/**
 * QQ用户信息（QQ接口字段名）
 */
public class QQUserInfo extends ThirdLoginUserInfo {
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
