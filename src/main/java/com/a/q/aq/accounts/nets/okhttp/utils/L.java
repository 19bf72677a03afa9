/*
 * Logs errors under the tag OkHttp only while the static debug flag is true.
 */
package com.a.q.aq.accounts.nets.okhttp.utils;

import android.util.Log;

public class L {
    private static boolean debug;

    public static void e(String msg)
    {
        if (debug)
            Log.e("OkHttp", msg);
    }

}
