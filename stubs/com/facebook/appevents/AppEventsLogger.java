/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger: sends nothing; keeps what it is told
 * (activated apps, events with their params, purchases) in static lists a run can read.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Calls are recorded in the shared static lists, not sent anywhere. Every logger writes to the
 * same lists, and logEvent stores a copy of the params Bundle.
 */
public class AppEventsLogger {

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;

        Purchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }

    /** Package names of the applications passed to activateApp. */
    public static final List<String> activatedApps = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());

    public static void activateApp(Application application) {
        activatedApps.add(application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, parameters == null ? null : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        purchases.add(new Purchase(purchaseAmount, currency));
    }
}
