/*
 * Stand-in for the Facebook Android SDK's LoginBehavior (only the default value).
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
