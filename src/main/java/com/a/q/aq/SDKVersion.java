/*
 * Static version string of the SDK.
 */
package com.a.q.aq;

public class SDKVersion {
    public static String SDK_VERSION = "V1.0.36";
}
