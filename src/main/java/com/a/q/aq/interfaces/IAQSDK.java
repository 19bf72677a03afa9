package com.a.q.aq.interfaces;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;

import org.json.JSONObject;

/**
 * Entry point for a platform SDK: initSDK is declared first and receives the activity, SDK
 * parameters and a JSON config.
 */
public interface IAQSDK {

    /**
     * 初始化 SDK
     *
     * @param activity  Activity
     * @param sdkParams AQSDKParams
     * @param param     JSONObject
     */
    void initSDK(final Activity activity, final AQSDKParams sdkParams, final JSONObject param);

    /**
     * 登录
     */
    void login();

    /**
     * 退出
     */
    void exit(IExitListener exitListener);

    /**
     * 支付
     *
     * @param aqPayParams AQPayParams
     */
    void pay(final AQPayParams aqPayParams);

    /**
     * 提交数据
     * @param reloInfoData
     */
    void submitExtraData(ReloInfoData reloInfoData);

}
