/*
 * Stand-in for the Facebook Android SDK's AccessToken: the user id and token typed into the
 * stand-in sign-in screen.
 */
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
