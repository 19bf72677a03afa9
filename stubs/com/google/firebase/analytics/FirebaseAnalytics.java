/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: sends nothing anywhere. It keeps the logged
 * events (name and a copy of the params, null when none) and the user properties in static fields
 * that a run or test can read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    /** One logEvent call. */
    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<LoggedEvent> EVENTS = new ArrayList<>();
    public static final Map<String, String> USER_PROPERTIES = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            EVENTS.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (FirebaseAnalytics.class) {
            // A null value is kept under its name here; Firebase removes the property instead.
            USER_PROPERTIES.put(name, value);
        }
    }
}
