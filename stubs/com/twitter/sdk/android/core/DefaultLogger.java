/*
 * Stand-in for the Twitter Kit's DefaultLogger: remembers its log level.
 */
package com.twitter.sdk.android.core;

/**
 * Writes nothing, unlike the Twitter Kit's DefaultLogger, which sends messages at or above this
 * level to Logcat.
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
