/*
 * Stand-in for the Adjust SDK's LogLevel.
 */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Adjust defines more levels; this one has only VERBOSE.
     */
    VERBOSE
}
