/*
 * Application subclass that forwards each process lifecycle callback (create, attach base context,
 * configuration change, terminate) to the AQSDK singleton, always after the superclass call, and
 * holds process-wide static values.
 */
package com.a.q.aq;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.a.q.aq.plugins.AQSDK;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AQApplication extends Application {
    /**
     * Generated once per process when the class loads: a random UUID with its dashes removed, so
     * 32 hex characters.
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Starts at 0 and is atomic, so increments from several threads are not lost.
     */
    public static AtomicInteger sid_index = new AtomicInteger(0);
    public static String TAG = AQApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        AQSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AQSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AQSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AQSDK.getInstance().onAppTerminate();
    }
}
