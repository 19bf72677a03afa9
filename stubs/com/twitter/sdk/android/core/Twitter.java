/*
 * Stand-in for the Twitter Kit's Twitter entry point: remembers the config it was started with; no
 * network.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
