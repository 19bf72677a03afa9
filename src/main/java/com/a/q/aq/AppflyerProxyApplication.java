/*
 * Starts AppsFlyer tracking when the proxied application is created; the other lifecycle callbacks
 * do nothing. onProxyCreate reads the AppsFlyer app key from the SDK parameters and stops if the
 * key is empty. Otherwise it builds a conversion listener that only logs which callback fired,
 * turns on verbose AppsFlyer logging when a test flag is set, and then calls init before
 * startTracking on the shared AppsFlyerLib instance.
 */
package com.a.q.aq;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * SDK中集成appflyer时需要的调用的application
 * 
 *
 */
public class AppflyerProxyApplication implements IApplicationListener {
	protected static final String TAG = AppflyerProxyApplication.class.getSimpleName();
	/**
	 * 是否初始化
	 */
	private static boolean init = false;
	
	@Override
	public void onProxyAttachBaseContext(Context base) {

	}
	
	@Override
	public void onProxyCreate() {
		
		// AppsFlyerSDK reads the same parameter name, so an empty value both skips initialization
		// here and makes every AppsFlyerSDK event method return early.
		String appKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
		if (TextUtils.isEmpty(appKey)) {
			AQLogUtil.iT(TAG, "AppsFlyerAppKey is null");
			return;
		}

		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				AQLogUtil.iT(TAG, "onAppOpenAttribution");
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				AQLogUtil.iT(TAG, "onAttributionFailure");
			}
			
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				AQLogUtil.iT(TAG, "onInstallConversionDataLoaded");
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				AQLogUtil.iT(TAG, "onInstallConversionFailure");
			}
		};
		AQLogUtil.iT(TAG, "AppsFlyerLib.getInstance().init");
		// The log level and debug flag are set before init so that verbose output also covers
		// initialization; only a test flag equal to 1 turns them on.
		if (1 == AQSDKParams.isTest()) {
			AQLogUtil.iT(TAG, "开启af日志");
			AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
			AppsFlyerLib.getInstance().setDebugLog(true);
		}
		AppsFlyerLib.getInstance().init(appKey, conversionListener, AQSDK.getInstance().getApplication().getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(AQSDK.getInstance().getApplication(), appKey);
	}
	
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}
	
	@Override
	public void onTerminate() {
		
	}
	
}
