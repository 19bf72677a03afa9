/*
 * Reports SDK lifecycle and game events to Facebook App Events and mirrors most of them to
 * CheckIClient as third-party events tagged facebook with the Facebook app id. init must run
 * first. It reads the app id, initializes the Facebook SDK if needed, creates the logger the other
 * methods use, logs the install event and asks for deferred app link data. Every event method
 * returns early while the app id is empty, and initGame chooses the install and create-user names
 * from getZm at construction.
 */
package com.a.q.aq;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 集成FB事件
 *
 */
public class FBAppEventsSDK extends AQEventsAdapter {
	protected static final String TAG = FBAppEventsSDK.class.getSimpleName();
	AppEventsLogger logger;
	private Activity context;
	private AQPayParams mParam;
	private static FBAppEventsSDK instance;
	/**
	 * This field is static, so the app id read by one instance's init is visible to every
	 * instance.
	 */
	private static String FackBooKAappId = "";
	private static String EVENTTYPE_LOGIN = "Login";
	private String EVENTTYPE_Install = "Install";
	/**
	 * This field is static, so swapping to the ck_ name in initGame also affects later instances,
	 * unlike the instance-level install name.
	 */
	private static String EVENTTYPE_CREATE_USER = "create_user";
	private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
	private boolean isZM;
	private String CK_EVENTTYPE_CK_Install = "ck_install";

	public FBAppEventsSDK(Activity context) {
		this.context = context;
		initGame();
	}

	/**
	 * 初始化游戏
	 */
	private void initGame() {
		isZM = AQClient.getInstance().getZm();
		if (isZM) {
			EVENTTYPE_Install = CK_EVENTTYPE_CK_Install;
			EVENTTYPE_CREATE_USER = CK_EVENTTYPE_CREATE_USER;
		}
	}

	@Override
	public void init() {
		// Before any init has assigned this field, the id is empty and every event method returns
		// early.
		FackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		AQLogUtil.iT(TAG, "FB初始化 FackBooKAappId:" + FackBooKAappId);
		AQLogUtil.iT(TAG, "isInitialized:" + FacebookSdk.isInitialized());

		if(isAppIdEmpty()){
			return;
		}

		// Skips setup when the Facebook SDK is already initialized, but still creates a logger for
		// this Activity.
		if(!FacebookSdk.isInitialized()){
			FacebookSdk.setApplicationId(FackBooKAappId);
			FacebookSdk.sdkInitialize(context.getApplication());
			AppEventsLogger.activateApp(context.getApplication());
		}

		logger = AppEventsLogger.newLogger(context);
		logger.logEvent(EVENTTYPE_Install);

		sendData(EVENTTYPE_Install, EVENTTYPE_Install);

		//接收延迟深度链接，按链接最后一段进行跳转
		AppLinkData.fetchDeferredAppLinkData(context,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
						//Process app link data
						if(appLinkData != null) {
							Uri targetUri = appLinkData.getTargetUri();
							if (targetUri != null) {
								AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- " + targetUri);
								// Only the last path segment is forwarded, so a target such as
								// /open/shop passes shop to onInitIntent.
								String lastSegment = targetUri.getLastPathSegment();
								AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- " + lastSegment);
								AQClient.getInstance().onInitIntent(lastSegment);
							}
						}

					}
				}
		);
	}

	@Override
	public void login(String loginId) {
		AQLogUtil.iT(TAG, "FB登录");
		if(isAppIdEmpty()) {
			return;
		}

		// When getZm is true, the Login event goes only to CheckIClient and not to Facebook.
		if (!isZM) {
			logger.logEvent(EVENTTYPE_LOGIN);
		}

		sendData(EVENTTYPE_LOGIN, EVENTTYPE_LOGIN);
	}

	@Override
	public void register(String loginId) {
		AQLogUtil.iT(TAG, "FB注册");
		if (isAppIdEmpty()) {
			return;
		}

		logger.logEvent("fb_mobile_complete_registration");
		sendData("fb_mobile_complete_registration", "fb_mobile_complete_registration");
	}

	@Override
	public void paySucess(AQPayParams param) {
		AQLogUtil.iT(TAG, "FB统计支付成功");
		// The price is in hundredths, so 1299 becomes about 12.99. The float widens to double in
		// BigDecimal.valueOf and keeps float rounding. The amount is computed before the app id
		// check, so it is logged even when nothing is sent.
		float currencyAmount = (float) (param.getPrice() * 0.01);
		AQLogUtil.iT(TAG, "currencyAmount"+currencyAmount);
		AQLogUtil.iT(TAG, "currency:" + param.getCurrency());
		if (isAppIdEmpty()) {
			return;
		}
		String currency = TextUtils.isEmpty(param.getCurrency()) ? "CNY" : param.getCurrency();
		// Currency.getInstance throws IllegalArgumentException for a code it does not recognise.
		// Payments are not mirrored to CheckIClient.
		Currency purchaseCurrency = Currency.getInstance(currency);
		logger.logPurchase(BigDecimal.valueOf(currencyAmount), purchaseCurrency);
	}

	@Override
	public void payStart(AQPayParams param) {
	}

	@Override
	public void payFail(AQPayParams param) {

	}

	@Override
	public void setEvent(String name) {
		AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + name);
		if (isAppIdEmpty()) {
			return;
		}
		logger.logEvent(name);
		sendData(name, name);
	}

	@Override
	public void setEvent(ReloInfoData reloInfoData) {
		if (isAppIdEmpty()){
			return;
		}

		int callType = reloInfoData.getCallType();
		String roleLevel = reloInfoData.getRoleLevel();
		AQLogUtil.iT(TAG, "FB统计进入事件统计 callType=" + callType);
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", roleLevel);
		parameters.putString("fb_content_type", String.valueOf(callType));
		// Level events go to Facebook only when getZm is true and only for levels "5" and "10",
		// compared as strings. They are not mirrored.
		if (callType == 1) {
			if (isZM) {
				Bundle bundle = new Bundle();
				bundle.putString("fb_level", roleLevel);
				AQLogUtil.iT(TAG, "FB统计进入事件统计 callType=" + callType + ",roleLevel:"+roleLevel);
				if ("5".equals(roleLevel)) {
					logger.logEvent("fb_mobile_level_achieved_" + roleLevel, bundle);
				} else if ("10".equals(roleLevel)) {
					logger.logEvent("fb_mobile_level_achieved_" + roleLevel, bundle);
				}
			}

		} else if (callType == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("fb_success", 1);
			bundle.putString("fb_content_id", "1");
			logger.logEvent("fb_mobile_tutorial_completion",bundle);
			// Tutorial completion is mirrored as a CheckDataBean that carries the level, call
			// type, success flag and content id as extra content params.
			CheckDataBean checkDataBean = new CheckDataBean("facebook", FackBooKAappId);
			checkDataBean.type = "fb_mobile_tutorial_completion";
			checkDataBean.token = "fb_mobile_tutorial_completion";
			checkDataBean.addOtherContentParams("fb_level", roleLevel);
			checkDataBean.addOtherContentParams("fb_content_type", String.valueOf(callType));
			checkDataBean.addOtherContentParams("fb_success", 1);
			checkDataBean.addOtherContentParams("fb_content_id", "1");
			sendData(checkDataBean);
		} else if (callType == 3) {

			logger.logEvent(EVENTTYPE_CREATE_USER, parameters);
			// The create-user bean carries the same level and call type as the Facebook
			// parameters.
			CheckDataBean checkDataBean = new CheckDataBean("facebook", FackBooKAappId);
			checkDataBean.type = EVENTTYPE_CREATE_USER;
			checkDataBean.token = EVENTTYPE_CREATE_USER;
			checkDataBean.addOtherContentParams("fb_level", roleLevel);
			checkDataBean.addOtherContentParams("fb_content_type", String.valueOf(callType));
			sendData(checkDataBean);
		}
	}

	/**
	 * Events sent by name alone reuse the name as the value and always carry type facebook and the
	 * current app id.
	 */
	private void sendData(String eventName, String eventValue) {
		sendData("facebook", FackBooKAappId, eventName, eventValue);
	}

	public void sendData(CheckDataBean data) {
		CheckIClient.getInstance().setThirdEvent(data);
	}

	private void sendData(String type, String appId, String eventName, String eventValue) {
		CheckIClient.getInstance().setThirdEvent(type, appId, eventName, eventValue);
	}

	private boolean isAppIdEmpty() {
		if(TextUtils.isEmpty(FackBooKAappId)){
			return true;
		}else{
			return false;
		}
	}

}
