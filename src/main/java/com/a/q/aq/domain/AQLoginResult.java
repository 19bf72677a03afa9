/*
 * Immutable apart from one field: the user, channel and app ids and the token are set once by the
 * constructor and only read afterwards.
 */
package com.a.q.aq.domain;

/**
 * 登录结果, handed to IAQSDKListener.onLoginResult.
 */
public class AQLoginResult {

    private String userId;
    private String channelId;
    private String token;
    private String appId;
    /**
     * The only mutable field. It is 0 until setUserAuthStatus runs, so a reader cannot tell "not
     * set" from a status of 0.
     */
    private int userAuthStatus;

    public AQLoginResult(String userId, String channelId, String token, String appId) {
        this.userId = userId;
        this.channelId = channelId;
        this.token = token;
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    @Override
    public String toString() {
        return "AQLoginResult{userId=" + userId + ", channelId=" + channelId + ", token=" + token
                + ", appId=" + appId + ", userAuthStatus=" + userAuthStatus + "}";
    }
}
