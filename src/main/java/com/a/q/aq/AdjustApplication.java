/*
 * Sets up the Adjust SDK when the proxied application is created. onProxyCreate reads the app
 * token from the SDK params and stores it in a static field that AdjustSDK later reads when it
 * reports events. Only when the token is non-empty does it start Adjust and register activity
 * callbacks that forward resume and pause to Adjust. The other proxy hooks only log or do nothing.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class AdjustApplication implements IApplicationListener {
    /**
     * Stays null or empty when the param is missing; AdjustSDK passes this value into every
     * CheckIClient report.
     */
    public static String adjustAppToken;
    public static String environment;
    protected static final String TAG = AdjustApplication.class.getSimpleName();

    @Override
    public void onProxyCreate() {
        adjustAppToken = AQSDK.getInstance().getSDKParams().getString("AdjustAppToken");
        AQLogUtil.iT(TAG, "AdjustApplication AdjustAppToken=" + adjustAppToken);
        if (TextUtils.isEmpty(adjustAppToken)) {
            AQLogUtil.iT(TAG, "AdjustAppToken is null");
            return;
        }
        // Production is the default; only isTest() equal to 1 switches to sandbox, and any other
        // value keeps production.
        environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (AQSDKParams.isTest() == 1) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(AQSDK.getInstance().getApplication(), adjustAppToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);
        Adjust.onCreate(config);
        // Registered only after Adjust.onCreate, so Adjust sees the resume and pause of activities
        // from then on; an empty token returns earlier and registers nothing.
        AQSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Only resume and pause reach Adjust; every other callback here just logs.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityPaused");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityDestroyed");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivitySaveInstanceState");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityStopped");
        }
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        AQLogUtil.iT(TAG, "AdjustLifecycleCallbacks onProxyConfigurationChanged");
    }
}
