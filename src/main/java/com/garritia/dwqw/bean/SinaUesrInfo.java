/*
 * Adds a Weibo profile subset to the shared ThirdLoginUserInfo base: display name, gender as text
 * and a profile image URL, all read-only.
 */
package com.garritia.dwqw.bean;

/**
 * 微博用户信息（微博接口字段名）
 */
public class SinaUesrInfo extends ThirdLoginUserInfo {
    private String name;
    private String gender;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
