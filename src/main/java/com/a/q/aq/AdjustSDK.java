/*
 * Reports game events to Adjust and mirrors each one to CheckIClient. init reads the Adjust app
 * token and, when it is non-empty, loads event tokens from adjust_event.properties into static
 * fields. The login, register, payment, tutorial, role-creation and ad-impression hooks each look
 * up their token and, if it is present, call Adjust.trackEvent and then sendData. Every hook first
 * checks the app token, so nothing is sent until init has run with a token, and an empty event
 * token silently skips that event.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Context;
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
import com.a.q.aq.utils.SDKUtils;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

import org.json.JSONObject;

public class AdjustSDK extends AQEventsAdapter {

    /**
     * Read both from assets and from the meta-info config by getSDKParams; on duplicate keys the
     * meta-info value wins.
     */
    private static final String AdjustEventFileName = "adjust_event.properties";

    public static final String ENVIRONMENT = "environment";

    private static final String TAG = AdjustSDK.class.getSimpleName();

    /**
     * 完成注册
     */
    private final String UNIQUE_COMPLETED_REGISTRATION = "Unique_Completed_registration";
    /**
     * Static, so the tokens are shared by all instances and each init call overwrites them.
     */
    private static String unique_completed_registration = "";

    /**
     * 创建角色
     */
    private final String UNIQUE_CREATE_USER = "Unique_Create_User";
    private static String unique_create_user = "";

    /**
     * 登录
     */
    private final String UNIQUE_LOGIN_IN = "Unique_Login_in";
    private static String unique_login_in = "";
    /**
     * 首次完成教程
     */
    private final String UNIQUE_TUTORIAL_COMPLETED = "Unique_Tutorial_Completed";
    private static String unique_tutorial_completed = "";
    private static String unique_enter_game = "";
    /**
     * 进入游戏
     */
    private final String UNIQUE_ENTER_ZONE = "Unique_Enter_Zone";
    private static String unique_enter_zone = "";
    /**
     * 购买前进入商店按钮的次数-to store
     */
    private final String UNIQUE_TO_STORE = "Unique_to_store";
    /**
     * 购买成功计数
     */
    private final String UNIQUE_PURCHASED = "Unique_purchased";
    private static String unique_purchased = "";

    /**
     * 购买成功计数（带收入）
     */
    private final String TIMES_PURCHASE = "Times_Purchase";
    private static String times_purchase = "";

    /**
     * 购买取消计数
     */
    private final String UNIQUE_PURCHASE_CANCELED = "Unique_Purchase_Canceled";
    private static String unique_purchase_canceled = "";

    private String Version = "2018/1/31";

    /**
     * 上下文
     */
    private Activity context;
    /**
     * Null until init runs with a non-empty app token.
     */
    private AQSDKParams sdkParams;//adjust_event.properties文件的参数配置

    private String adjustAppToken;


    /**
     * 构造方法
     *
     * @param context
     */
    public AdjustSDK(Activity context) {
        this.context = context;
    }

    @Override
    public void init() {
        // The app token comes from the global SDK params, not from adjust_event.properties; an
        // empty token makes init return before any event token is loaded.
        adjustAppToken = AQSDK.getInstance().getSDKParams().getString("AdjustAppToken");
        AQLogUtil.iT(TAG, "AdjustSDK init adjustAppToken：" + adjustAppToken);
        if (isAppIdEmpty()) {
            return;
        }
        // Each event token below is the property value stored under the matching key constant.
        sdkParams = getSDKParams(context);
        unique_completed_registration = sdkParams.getString(UNIQUE_COMPLETED_REGISTRATION);
        unique_create_user = sdkParams.getString(UNIQUE_CREATE_USER);
        unique_login_in = sdkParams.getString(UNIQUE_LOGIN_IN);
        unique_tutorial_completed = sdkParams.getString(UNIQUE_TUTORIAL_COMPLETED);
        unique_purchased = sdkParams.getString(UNIQUE_PURCHASED);
        times_purchase = sdkParams.getString(TIMES_PURCHASE);
        unique_purchase_canceled = sdkParams.getString(UNIQUE_PURCHASE_CANCELED);
    }


    @Override
    public void login(String payload) {
        AQLogUtil.iT(TAG, "AdjustSDK登录 Unique_Login_in " + unique_login_in);
        if (isAppIdEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(unique_login_in)) {
            AdjustEvent adjustEvent = new AdjustEvent(unique_login_in);
            Adjust.trackEvent(adjustEvent);
            sendData(UNIQUE_LOGIN_IN, unique_login_in);
        }
    }

    @Override
    public void register(String payload) {
        AQLogUtil.iT(TAG, "AdjustSDK注册 Unique_Completed_registration " + unique_completed_registration);
        if (isAppIdEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(unique_completed_registration)) {
            AdjustEvent adjustEvent = new AdjustEvent(unique_completed_registration);
            Adjust.trackEvent(adjustEvent);
            sendData(UNIQUE_COMPLETED_REGISTRATION, unique_completed_registration);
        }
    }

    @Override
    public void paySucess(AQPayParams param) {
        // Falls back to "CNY" when the pay params have no currency or the getter throws.
        String currency = "CNY";
        try {
            if (!TextUtils.isEmpty(param.getCurrency())) {
                currency = param.getCurrency();
            }
        } catch (Exception e) {
        }
        AQLogUtil.iT(TAG, "currency：" + currency + "; Unique_purchased:" + unique_purchased + "; Times_Purchase:" + times_purchase);
        if (isAppIdEmpty()) {
            return;
        }
        // The count event and the revenue event are independent: either, both or neither fires,
        // depending on which tokens are configured.
        if (!TextUtils.isEmpty(unique_purchased)) {
            AdjustEvent adjustEvent = new AdjustEvent(unique_purchased);
            Adjust.trackEvent(adjustEvent);
            AQClient.getUserId();
            sendData(UNIQUE_PURCHASED, unique_purchased);
        }
        if (!TextUtils.isEmpty(times_purchase)) {
            AdjustEvent event = new AdjustEvent(times_purchase);
            // The price is taken as hundredths of the currency unit: a price of 199 becomes
            // revenue 1.99, and the same value goes into the report's price field.
            double revenue = (double) param.getPrice();
            event.setRevenue(revenue * 0.01, currency);
            event.setOrderId(param.getOrderID());
            Adjust.trackEvent(event);
            // Unlike the other events, this report goes through the CheckDataBean overload so it
            // can carry the user id, currency, price and order id.
            CheckDataBean checkDataBean = new CheckDataBean("adjust", AdjustApplication.adjustAppToken);
            checkDataBean.uid = AQClient.getUserId();
            checkDataBean.type = TIMES_PURCHASE;
            checkDataBean.token = times_purchase;
            checkDataBean.currency = currency;
            checkDataBean.price = String.valueOf((double) param.getPrice() * 0.01);
            checkDataBean.orderID = param.getOrderID();
            sendData(checkDataBean);
        }
    }

    @Override
    public void payFail(AQPayParams param) {
        AQLogUtil.iT(TAG, "AdjustSDK支付失败 Unique_Purchase_Canceled " + unique_purchase_canceled);
        if (isAppIdEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(unique_purchase_canceled)) {
            AdjustEvent adjustEvent = new AdjustEvent(unique_purchase_canceled);
            Adjust.trackEvent(adjustEvent);
            sendData(UNIQUE_PURCHASE_CANCELED, unique_purchase_canceled);
        }
    }


    /**
     * 设置事件
     *
     * @param key
     */
    @Override
    public void setEvent(String key) {
        if (isAppIdEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // The key itself names the property, so any key in adjust_event.properties can be
            // fired without a dedicated method; passing "Unique_to_store", for example, sends
            // whatever token that property holds.
            String token = sdkParams.getString(key);
            AQLogUtil.iT(TAG, "AdjustSDK setEvent token=" + token);
            if (!TextUtils.isEmpty(token)) {
                AdjustEvent adjustEvent = new AdjustEvent(token);
                Adjust.trackEvent(adjustEvent);
                sendData(key, token);
            }
        }
    }

    @Override
    public void onImpression(String network, JSONObject jsonObject) {
        AQLogUtil.iT(TAG, "onImpression key =" + network + ",json:" + jsonObject);
        if (isAppIdEmpty()) {
            return;
        }
        // Only the network string "mopub" is forwarded; any other network is logged and dropped. A
        // null payload is replaced by an empty JSONObject both for Adjust and for the report.
        if ("mopub".equals(network)) {
            Adjust.trackAdRevenue("mopub", jsonObject == null ? new JSONObject() : jsonObject);
            CheckDataBean checkDataBean = new CheckDataBean("adjust", AdjustApplication.adjustAppToken);
            checkDataBean.uid = AQClient.getUserId();
            checkDataBean.type = "onImpression";
            checkDataBean.token = "mopub";
            checkDataBean.addOtherContentParams("payload", jsonObject == null ? new JSONObject() : jsonObject);
            sendData(checkDataBean);
        }
    }

    /**
     * @param infoData
     */
    @Override
    public void setEvent(ReloInfoData infoData) {
        int callType = infoData.getCallType();
        infoData.getRoleLevel();
        if (isAppIdEmpty()) {
            return;
        }
        // Only call types 2 (tutorial completed) and 3 (role created) send events; 0, 10 and every
        // other value send nothing.
        if (callType == 0 || callType == 10) {
            // 这两种类型不上报事件
        } else if (callType == 2) { // 过新手
            AQLogUtil.iT(TAG, "AdjustSDK事件 过新手 Unique_Tutorial_Completed " + unique_tutorial_completed);
            if (!TextUtils.isEmpty(unique_tutorial_completed)) {
                AdjustEvent adjustEvent = new AdjustEvent(unique_tutorial_completed);
                Adjust.trackEvent(adjustEvent);
                sendData(UNIQUE_TUTORIAL_COMPLETED, unique_tutorial_completed);
            }
        } else if (callType == 3) { // 创建角色
            AQLogUtil.iT(TAG, "AdjustSDK事件 创建角色 Unique_Create_User " + unique_create_user);
            if (!TextUtils.isEmpty(unique_create_user)) {
                AdjustEvent adjustEvent = new AdjustEvent(unique_create_user);
                Adjust.trackEvent(adjustEvent);
                sendData(UNIQUE_CREATE_USER, unique_create_user);
            }
        }


    }

    @Override
    public void exit() {

    }

    /**
     * 发送数据
     *
     * @param key
     * @param eventToken
     */
    private void sendData(String key, String eventToken) {
        // Reports under the platform "adjust" with the app token that AdjustApplication stored,
        // using the key constant as the report key and the event token as its value.
        sendData("adjust", AdjustApplication.adjustAppToken, key, eventToken);
    }

    public void sendData(CheckDataBean data) {
        CheckIClient.getInstance().setThirdEvent(data);
    }

    /**
     * 发送数据
     *
     * @param means      平台
     * @param appToken   appToken
     * @param key        值Key
     * @param eventToken 值
     */
    private void sendData(String means, String appToken, String key, String eventToken) {
        CheckIClient.getInstance().setThirdEvent(means, appToken, key, eventToken);
    }

    /**
     * 获得配置文件参数
     */
    private AQSDKParams getSDKParams(Context context) {
        // Either map may be null; when both exist, putAll lets meta-info values overwrite asset
        // values with the same key, so a token defined in both files takes the meta-info one.
        Map<String, String> assetConfig = SDKUtils.getAssetPropConfig(context, AdjustEventFileName);
        AQSDKParams params;
        Map<String, String> metaInfoConfig = SDKUtils.getMetaInfoPropConfig(context, AdjustEventFileName);
        if (metaInfoConfig == null) {
            params = new AQSDKParams(assetConfig);
        } else {
            if (assetConfig == null) {
                params = new AQSDKParams(metaInfoConfig);
            } else {
                assetConfig.putAll(metaInfoConfig);
                params = new AQSDKParams(assetConfig);
            }
        }
        return params;
    }

    /**
     * adjustAppToken is only set in init, which loads sdkParams right after this same check, so a
     * false result here also means sdkParams is loaded.
     */
    private boolean isAppIdEmpty() {
        if (TextUtils.isEmpty(adjustAppToken)){
            return true;
        }
        return false;
    }
}
