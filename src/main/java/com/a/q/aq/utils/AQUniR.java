/*
 * Resolves resource ids by name and type through Resources.getIdentifier in the context's own
 * package. The one-argument methods choose a context from AQSDK, preferring the application; a
 * lookup with no context logs and yields 0.
 */
package com.a.q.aq.utils;

import android.content.Context;

import com.a.q.aq.plugins.AQSDK;

/**
 * Looks resources up by name in the app package (0 when absent).
 */
public class AQUniR {

    private static Context defaultContext() {
        Context context = AQSDK.getInstance().getApplication();
        // Falls back to AQSDK's current context when no application is set.
        return context != null ? context : AQSDK.getInstance().getContext();
    }

    private static int getId(Context context, String name, String type) {
        if (context == null) {
            AQLogUtil.iT("AQUniR", "no context for " + type + "/" + name);
            return 0;
        }
        // getIdentifier also returns 0 for an unknown name, so callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(String name) {
        return getId(defaultContext(), name, "id");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(String name) {
        return getId(defaultContext(), name, "string");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(defaultContext(), name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStyleId(String name) {
        return getId(defaultContext(), name, "style");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * The dimen lookup has no variant taking a context.
     */
    public static int getDimenId(String name) {
        return getId(defaultContext(), name, "dimen");
    }
}
