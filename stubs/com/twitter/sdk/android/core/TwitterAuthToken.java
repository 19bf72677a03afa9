/*
 * Stand-in for the Twitter Kit's TwitterAuthToken: the token typed on the stand-in sign-in screen.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the token alone, unlike the Twitter Kit's token, which also carries the OAuth secret.
 */
public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
