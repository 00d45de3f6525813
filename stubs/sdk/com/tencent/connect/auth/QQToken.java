// Stand-in for the QQ connect SDK (com.tencent.connect.auth): the QQ session (open id, access token and its expiry).
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** expiresIn is the token's lifetime in seconds, as QQ gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
