/*
 * Holds the account SDK version string in a public, non-final static field.
 */
package com.a.q.aq.accounts.utils;

public class AccountSDKVersion {

    public static String SDK_VERSION = "V1.0.33";
}
