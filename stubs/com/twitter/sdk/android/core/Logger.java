/*
 * Stand-in for the Twitter Kit's Logger; the app only hands one to TwitterConfig.
 */
package com.twitter.sdk.android.core;

/**
 * Declares no logging methods, unlike the Twitter Kit's Logger.
 */
public interface Logger {
}
