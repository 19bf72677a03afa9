/*
 * Stand-in for the AppsFlyer SDK's AFLogger: only its log level names.
 */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        VERBOSE
    }
}
