/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: sends nothing anywhere and never calls the
 * conversion listener. It keeps what it is told (dev key, listener, log settings, whether tracking
 * started, tracked events with their values) for a run or test to read.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** One trackEvent call: the event name and its values (null when none were given). */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static final List<Event> EVENTS = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AFLogger.LogLevel logLevel;
    private boolean debugLog;
    private boolean trackingStarted;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void setLogLevel(AFLogger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public synchronized void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        trackingStarted = true;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new Event(eventName, eventValues));
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isTrackingStarted() {
        return trackingStarted;
    }
}
