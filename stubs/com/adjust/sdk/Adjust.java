/*
 * Stand-in for the Adjust SDK's Adjust entry point: sends nothing anywhere. It keeps what it is told
 * (the config it was started with, tracked events, ad revenues, resume/pause) in static fields that a
 * run or test can read.
 */
package com.adjust.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static boolean resumed;
    public static final List<AdjustEvent> EVENTS = new ArrayList<>();
    public static final List<AdRevenue> AD_REVENUES = new ArrayList<>();

    /** One trackAdRevenue call: the source and its payload. */
    public static class AdRevenue {
        public final String source;
        public final JSONObject payload;

        AdRevenue(String source, JSONObject payload) {
            this.source = source;
            this.payload = payload;
        }
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        EVENTS.add(event);
    }

    public static synchronized void trackAdRevenue(String source, JSONObject payload) {
        AD_REVENUES.add(new AdRevenue(source, payload));
    }
}
