package com.a.q.aq.utils;

import android.util.Log;

/**
 * SDK log. Does not read the SDK params (they log through here).
 */
public class AQLogUtil {
    private static final String DEFAULT_TAG = "AQSDK";

    public static void iT(String tag, Object msg) {
        // A null or empty tag falls back to "AQSDK". A null msg logs as "null".
        Log.i(tag == null || tag.length() == 0 ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        iT(tag, msg);
    }
}
