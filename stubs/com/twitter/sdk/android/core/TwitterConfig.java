/*
 * Stand-in for the Twitter Kit's TwitterConfig: context, logger, consumer key/secret and debug flag.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Immutable holder that only the Builder creates; the Builder keeps the application context of the
 * context it is given and passes logger, auth config and debug flag through unchanged.
 */
public class TwitterConfig {
    private final Context context;
    private final Logger logger;
    private final TwitterAuthConfig twitterAuthConfig;
    private final boolean debug;

    private TwitterConfig(Context context, Logger logger, TwitterAuthConfig twitterAuthConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.debug = debug;
    }

    public static class Builder {
        private final Context context;
        private Logger logger;
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, logger, twitterAuthConfig, debug);
        }
    }
}
