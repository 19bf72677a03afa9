/*
 * Stand-in for the Facebook Android SDK's DefaultAudience (only the default value).
 */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
