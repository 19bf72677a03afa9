/*
 * Stand-in for the Twitter Kit's TwitterAuthConfig: the app's consumer key and secret, and Twitter's
 * login request code 140.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    /**
     * Keeps a null key or secret, unlike the Twitter Kit, whose constructor throws
     * IllegalArgumentException.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
