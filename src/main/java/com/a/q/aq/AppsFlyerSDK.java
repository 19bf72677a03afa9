/*
 * Forwards SDK lifecycle and game events to AppsFlyer as named events with attribute maps. The
 * constructor keeps the Activity and reads the AppsFlyer app key, then initGame picks the event
 * names. Every event method first checks the key and returns without tracking when it is empty.
 * Logins, registrations, payments and role milestones each map to a fixed AppsFlyer event name,
 * while setEvent(String) passes the caller's names through unchanged.
 */
package com.a.q.aq;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * 集成appsflyer
 * 
 *
 */
public class AppsFlyerSDK extends AQEventsAdapter {
	private static final String TAG = AppsFlyerSDK.class.getSimpleName();
	private Activity context;
	private String AppsFlyerAppKey = "";
	/**
	 * The install, create-user and purchase-cancel names are static, so once initGame swaps them
	 * to the ck_ variants they stay swapped for every later instance in the process.
	 */
	private static String AF_EVENTTYPE_Install = "install";
	private static String AF_EVENTTYPE_CREATE_USER = "create_user";
    private boolean isZM;
    private static String AF_Purchase_Canceled = "purchase_canceled";

	private static String AF_EVENTTYPE_CK_Install = "ck_install";
	private static String AF_EVENTTYPE_CK_Purchase_Canceled = "ck_purchase_canceled";
	private static String AF_EVENTTYPE_CK_CREATE_USER = "ck_create_user";


    public AppsFlyerSDK(Activity context) {
    	this.context = context;
		// The key is read only once, here, so a key added to the parameters later is not seen by
		// this instance.
		AppsFlyerAppKey = AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");

        initGame();
	}
    
    /**
     * 初始化游戏
     */
    private void initGame() {
        isZM = AQClient.getInstance().getZm();
        if (isZM) {
            AF_EVENTTYPE_Install = AF_EVENTTYPE_CK_Install;
            AF_Purchase_Canceled = AF_EVENTTYPE_CK_Purchase_Canceled;
            AF_EVENTTYPE_CREATE_USER = AF_EVENTTYPE_CK_CREATE_USER;
        }
    }

	@Override
	public void init() {
		AQLogUtil.iT(TAG, "AppsFlyer install AppsFlyerAppKey:" + AppsFlyerAppKey);
		if(isAppKeyEmpty()){
			return;
		}

		AQLogUtil.iT(TAG, "Install:" + AF_EVENTTYPE_Install);
		AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_Install, null);
	}


	@Override
	public void login(String loginId) {
		AQLogUtil.iT(TAG, "AppsFlyer登录");
		if(isAppKeyEmpty()){
			return;
		}

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", loginId);
		AppsFlyerLib.getInstance().trackEvent(context, "af_login", eventValue);
	}

	@Override
	public void register(String loginId) {
		AQLogUtil.iT(TAG, "AppsFlyer注册");
		if(isAppKeyEmpty()){
			return;
		}

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", loginId);
		AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", eventValue);
	}

	@Override
	public void paySucess(AQPayParams param) {
		AQLogUtil.iT(TAG, "AppsFlyer支付成功" + "Currency:" + param.getCurrency() + "; price:" + param.getPrice());
		if (isAppKeyEmpty()){
			return;
		}

		// Falls back to CNY when the currency is null or empty; af_content_type still receives the
		// raw value, which may be null.
		String currency = "CNY";
		try {
			if (!TextUtils.isEmpty(param.getCurrency())) {
				currency = param.getCurrency();
			}
		} catch (Exception e) {

		}
		AQLogUtil.iT(TAG, "currency：" + currency);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The price is in hundredths, so a price of 499 becomes a revenue of about 4.99.
		eventValue.put("af_revenue", (float)(0.01 * param.getPrice()));
		eventValue.put("af_content_type", param.getCurrency());
		eventValue.put("af_content_id", param.getOrderID());
		eventValue.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
	}

	@Override
	public void payFail(AQPayParams param) {
		AQLogUtil.iT(TAG, "AppsFlyer支付失败");
		if (isAppKeyEmpty()){
			return;
		}

		AQLogUtil.iT(TAG, "purchase_canceled:" + AF_Purchase_Canceled);
		AppsFlyerLib.getInstance().trackEvent(context, AF_Purchase_Canceled, null);
	}

	@Override
	public void setEvent(ReloInfoData reloInfoData) {
		if(isAppKeyEmpty()){
			return;
		}

		int callType = reloInfoData.getCallType();
		String roleLevel = reloInfoData.getRoleLevel();
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", roleLevel);
		// This holds the integer callType; the tutorial branch replaces it with the string "1".
		eventValue.put("af_content_type", callType);
		if (callType == 1) {//等级
            if (isZM) {
            	// Level events are sent only when getZm is true, and only when roleLevel minus 2
            	// is a multiple of 4 no greater than 18. So 2, 6, 10, 14 and 18 pass, while 4
            	// (giving 2) and 22 (giving 20) fail. A non-numeric roleLevel makes parseInt throw
            	// NumberFormatException.
            	int level = Integer.parseInt(roleLevel) - 2;
            	if (level % 4 == 0 && level <= 18) {
					AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved_" + roleLevel, eventValue);
				}
            }
		} else if (callType == 2) {//教程
			eventValue.put("af_content_type", "1");
			AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
		} else if (callType == 3) {//创建角色
			AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_CREATE_USER, eventValue);
		}
        AQLogUtil.iT(TAG, "AppsFlyer事件 callType=" + callType);
	}

	@Override
	public void setEvent(String eventName) {
		AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + eventName);
		if (isAppKeyEmpty()){
			return;
		}

		// Sends the caller's event name with no attributes.
		AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
	}


	@Override
	public void exit() {

	}

	/**
	 * True when the key is null or empty; each event method calls this first.
	 */
	private boolean isAppKeyEmpty() {
		if(TextUtils.isEmpty(AppsFlyerAppKey)){
			return true;
		}else{
			return false;
		}
	}
}
