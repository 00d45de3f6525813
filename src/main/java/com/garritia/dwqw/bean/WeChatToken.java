/*
 * Keeps the access token, open id and refresh token from a WeChat authorization reply, read-only.
 * Unlike most beans here, it is not Serializable.
 */
package com.garritia.dwqw.bean;

/**
 * 微信授权凭证（微信接口字段名）
 */
public class WeChatToken {
    private String access_token;
    private String openid;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
