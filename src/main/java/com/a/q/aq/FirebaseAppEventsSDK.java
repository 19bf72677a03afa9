/*
 * Forwards game events (login, registration, purchase cancel, custom names, role events, ad
 * impressions and clicks) to Firebase Analytics. When the SDK param openEventFireBase is 1, it
 * also mirrors each one to CheckIClient, tagged with platform "firebase" and the project_id
 * string. The constructor resolves the google_app_id resource; when it is missing, no analytics
 * instance is created and every event method returns early. init fetches Remote Config and logs
 * the will_pay and will_lost flags as events when they are true. ZM builds swap in ck_-prefixed
 * names for user creation and purchase cancel, and only ZM builds log important-level events.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class FirebaseAppEventsSDK extends AQEventsAdapter {
    protected static final String TAG = FirebaseAppEventsSDK.class.getSimpleName();

    /**
     * Holds the resource id of google_app_id, not its value. A 0 means the resource is absent, and
     * isAppIdEmpty then blocks every use of the null mFirebaseAnalytics.
     */
    private int google_app_id;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Each constant is used both as a Remote Config boolean key and as the event name logged when
     * that key is true.
     */
    public static final String will_lost = "will_lost";
    public static final String will_pay = "will_pay";
    private Activity context;
    /**
     * Set once in initGame. It stays false when the app id is missing, because initGame is then
     * skipped.
     */
    private boolean isZM;

    /**
     * These names are static, and initGame rewrites two of them on ZM builds. After one ZM
     * instance is built, every instance in the process logs the ck_ names.
     */
    private static String Complete_Registration = "complete_registration";
    private static String EVENTTYPE_CREATE_USER = "create_user";
    private static String EVENTTYPE_PURCHASE_CANCELED = "purchase_canceled";
    private static String CK_EVENTTYPECREATE_USER = "ck_create_user";
    private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
    private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";

    private static String EVENTTYPE_CUSTZ_AD_CLICK = "custz_ad_click";
    private static String EVENTTYPE_CUSTZ_AD_IMPRESSION = "custz_ad_impression";
    private static String EVENTTYPE_CUSTZ_IP = "custz_ip";

    /**
     * initGame runs only after the app id check passes, so on a build without google_app_id the ZM
     * renaming never happens.
     */
    public FirebaseAppEventsSDK(Activity context){
        this.context = context;
        google_app_id = AQUniR.getStringId("google_app_id");
        AQLogUtil.iT(TAG, "google_app_id:"+google_app_id);
        if(isAppIdEmpty()) {
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        initGame();
    }

    private void initGame() {
        // ZM builds report user creation and purchase cancel under the "ck_" event names
        isZM = AQClient.getInstance().getZm();
        if(isZM){
            EVENTTYPE_CREATE_USER = CK_EVENTTYPECREATE_USER;
            EVENTTYPE_PURCHASE_CANCELED = CK_EVENTTYPE_PURCHASE_CANCELED;
        }
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "Firebase 初始化");
        if(isAppIdEmpty()) {
            return;
        }
        // The listener is tied to the activity, so Play services drops it if that activity stops
        // before the fetch completes.
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The flags are read whether or not the fetch succeeded. After a failed
                        // fetch, getBoolean returns previously activated or default values.
                        AQLogUtil.iT(TAG, "Remote Config Fetch :"+task.isSuccessful());

                        if(mFirebaseRemoteConfig.getBoolean(will_pay)){
                            AQLogUtil.iT(TAG, "will_pay: true");
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(will_pay, bundle);
                        }else{
                            AQLogUtil.iT(TAG, "will_pay: false");
                        }
                        if(mFirebaseRemoteConfig.getBoolean(will_lost)){
                            AQLogUtil.iT(TAG, "will_lost: true");
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(will_lost, bundle);
                        }else{
                            AQLogUtil.iT(TAG, "will_lost: false");
                        }
                    }
                });
    }

    @Override
    public void login(String type) {
        AQLogUtil.iT(TAG, "Firebase登录");
        if(isAppIdEmpty()) {
            return;
        }
        // Every event goes to Firebase directly and, through sendData, to CheckIClient, with the
        // same string as both event type and event name.
        mFirebaseAnalytics.logEvent("login", null);
        sendData("login", "login");
    }

    @Override
    public void register(String type) {
        AQLogUtil.iT(TAG, "Firebase注册");
        if(isAppIdEmpty()) {
            return;
        }
        mFirebaseAnalytics.logEvent(Complete_Registration, null);
        sendData(Complete_Registration, Complete_Registration);
    }

    @Override
    public void payStart(AQPayParams params) {
        AQLogUtil.iT(TAG, "Firebase支付开始");
    }

    @Override
    public void payFail(AQPayParams params) {
        AQLogUtil.iT(TAG, "Firebase统计支付失败 event:"+EVENTTYPE_PURCHASE_CANCELED);
        if(isAppIdEmpty()) {
            return;
        }
        // On ZM builds this is ck_purchase_canceled, because initGame replaced the static name.
        mFirebaseAnalytics.logEvent(EVENTTYPE_PURCHASE_CANCELED, null);
        sendData(EVENTTYPE_PURCHASE_CANCELED, EVENTTYPE_PURCHASE_CANCELED);
    }

    @Override
    public void paySucess(AQPayParams params) {
    }

    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName="+eventName);
        if(isAppIdEmpty()) {
            return;
        }
        // A null or empty name skips both Firebase and the mirror; the log line above still
        // records it.
        if(!TextUtils.isEmpty(eventName)) {
            mFirebaseAnalytics.logEvent(eventName, null);
            sendData(eventName, eventName);
        }
    }

    @Override
    public void onImpression(String key, JSONObject impressionData) {
        AQLogUtil.iT(TAG, "onImpression key:"+key+",json:"+impressionData);
        if(isAppIdEmpty()) {
            return;
        }

        // Only impressions from mopub or ironsource are logged; other keys are ignored. A null
        // impressionData still logs the event with just the IP.
        if("mopub".equals(key)|| "ironsource".equals(key)) {
            // optString returns an empty string for a missing key, so absent fields are still
            // sent, as empty values.
            Bundle params = new Bundle();
            if(impressionData != null) {
                params.putString("adunit_id", impressionData.optString("adunit_id"));
                params.putString("adunit_name", impressionData.optString("adunit_name"));
                params.putString("app_version", impressionData.optString("app_version"));
                params.putString("currency", impressionData.optString("currency"));
                params.putString("publisher_revenue", impressionData.optString("publisher_revenue"));
                params.putString("network_name", impressionData.optString("network_name"));
                params.putString("adunit_format", impressionData.optString("adunit_format"));
                params.putString("id", impressionData.optString("id"));

                params.putString("publisher_revenue", impressionData.optString("publisher_revenue"));

                params.putString("network_placement_id", impressionData.optString("network_placement_id"));
                params.putString("adgroup_id", impressionData.optString("adgroup_id"));
                params.putString("adgroup_name", impressionData.optString("adgroup_name"));
                params.putString("adgroup_type", impressionData.optString("adgroup_type"));
                params.putString("adgroup_priority", impressionData.optString("adgroup_priority"));

                params.putString("country", impressionData.optString("country"));

                params.putString("precision", impressionData.optString("precision"));
            }
            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onImpression ip:"+ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);
            params.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_IMPRESSION, params);

            Activity activity = AQSDK.getInstance().getContext();
            AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
            // The mirror uses a CheckDataBean so the IP can travel as an extra content parameter,
            // which the string-only sendData overload cannot carry. The openEventFireBase check is
            // repeated here because sendData(CheckDataBean) does not check it.
            if(activity != null && sdkParams != null && sdkParams.getInt("openEventFireBase") == 1) {
                String projectId = getProjectId(activity);
                CheckDataBean data = new CheckDataBean("firebase", projectId);
                data.type = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                data.token = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                data.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                sendData(data);
            }
        }

    }

    @Override
    public void onAdClick(String adName) {

        AQLogUtil.iT(TAG, "onAdClick adName:"+adName);
        if(isAppIdEmpty()) {
            return;
        }

        // Uses the same key filter and IP handling as onImpression, but the event carries only the
        // IP parameter.
        if("mopub".equals(adName) || "ironsource".equals(adName)) {
            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onAdClick ip:"+ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);

            Bundle params = new Bundle();
            params.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_CLICK, params);

            Activity activity = AQSDK.getInstance().getContext();
            AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
            if(activity != null && sdkParams != null && sdkParams.getInt("openEventFireBase") == 1) {
                String projectId = getProjectId(activity);
                CheckDataBean data = new CheckDataBean("firebase", projectId);
                data.type = EVENTTYPE_CUSTZ_AD_CLICK;
                data.token = EVENTTYPE_CUSTZ_AD_CLICK;
                data.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                sendData(data);
            }
        }
    }

    @Override
    public void setEvent(ReloInfoData data) {
        int callType = data.getCallType();
        String roleLevel = data.getRoleLevel();
        AQLogUtil.iT(TAG, "Firebase统计 事件 = "+callType);
        if(isAppIdEmpty()) {
            return;
        }

        // Only call types 1 to 3 have an effect. Type 1 logs to Firebase only, with no mirror, and
        // does so only on ZM builds.
        if(callType == 1){
            if(isZM) {
                // ZM builds log levels 2, 6 and the like as "important level" events
                int level = Integer.parseInt(roleLevel) - 2;
                if(level % 4 == 0 && level <= 6){
                    mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + roleLevel, null);
                }
            }
        }else if (callType == 2){
            // Uses Firebase's predefined tutorial-complete name for both the Firebase event and
            // the mirror.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
            sendData(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, FirebaseAnalytics.Event.TUTORIAL_COMPLETE);
        }else if (callType == 3){
            // On ZM builds this is ck_create_user, because initGame replaced the static name.
            mFirebaseAnalytics.logEvent(EVENTTYPE_CREATE_USER, null);
            sendData(EVENTTYPE_CREATE_USER, EVENTTYPE_CREATE_USER);
        }
    }

    public void exitLevel(String levelId) {
    }


    /**
     * This gate decides every string-based mirror. A missing activity, missing params, or an
     * openEventFireBase value other than 1 silently skips CheckIClient, while the Firebase event
     * has already been logged.
     */
    private void sendData(String eventType, String eventName) {
        Activity activity = AQSDK.getInstance().getContext();
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        if(activity != null && sdkParams != null && sdkParams.getInt("openEventFireBase") == 1) {
            String projectId = getProjectId(activity);
            sendData("firebase", projectId, eventType, eventName);
        }
    }

    /**
     * Returns an empty string when the project_id resource is absent, so the mirror is still sent,
     * with an empty project id.
     */
    private String getProjectId(Activity context) {
        int projectIdResId = AQUniR.getStringId("project_id");
        if(projectIdResId == 0){
            return "";
        }
        return context.getString(projectIdResId);
    }

    /**
     * Unlike the private overload's callers, this does no openEventFireBase check; onImpression
     * and onAdClick check before calling it.
     */
    public void sendData(CheckDataBean data) {
        CheckIClient.getInstance().setThirdEvent(data);
    }

    private void sendData(String platform, String projectId, String eventType, String eventName) {
        CheckIClient.getInstance().setThirdEvent(platform, projectId, eventType, eventName);
    }

    private boolean isAppIdEmpty() {
        return google_app_id == 0;
    }

}
