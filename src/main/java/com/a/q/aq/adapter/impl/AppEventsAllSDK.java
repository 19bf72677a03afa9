/*
 * Broadcasts analytics events to every event plugin that the SDK parameters switch on. The
 * constructor fills the plugin list once, through the plugin factory. After that, each event
 * method logs and then passes its arguments unchanged to each plugin, in the order the plugins
 * were loaded. AQSDK must already hold its SDK parameters when this object is built; otherwise the
 * list stays empty and every event call only logs.
 */
package com.a.q.aq.adapter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppEventsAllSDK extends AQEventsAdapter {

    protected static final String TAG = AppEventsAllSDK.class.getSimpleName();
    /**
     * This list is filled only during construction, so plugins get events in the order their IDs
     * are tried. When the factory returns null for an ID, that plugin is left out, so the size can
     * be smaller than the number of enabled IDs.
     */
    private List<IAppEvents> appEventPlugins = new ArrayList<>();

    private static AppEventsAllSDK instance = null;
    private Activity context;

    // 参数
    private AQPayParams mParam;

    /**
     * The plugins are loaded here rather than in init(), so init() and every event method work on
     * the list that exists once construction ends.
     */
    public AppEventsAllSDK(Activity context) {
        this.context = context;
        initAppEventPlugin();
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "统计初始化");
        AQLogUtil.iT(TAG, "统计插件数量 == " + appEventPlugins.size());
        // With an empty plugin list, the loop does nothing and the logged count is 0.
        for (IAppEvents item : appEventPlugins) {
            item.init();
        }
    }

    @Override
    public void login(String strLoginWay) {
        AQLogUtil.iT(TAG, "统计登录");
        for (IAppEvents item : appEventPlugins) {
            item.login(strLoginWay);
        }
    }

    @Override
    public void register(String strRegisterWay) {
        AQLogUtil.iT(TAG, "统计注册");
        for (IAppEvents item : appEventPlugins) {
            item.register(strRegisterWay);
        }
    }

    @Override
    public void payStart(AQPayParams param) {
        AQLogUtil.iT(TAG, "统计支付开始");
        for (IAppEvents item : appEventPlugins) {
            item.payStart(param);
        }
    }

    @Override
    public void paySucess(AQPayParams param) {
        AQLogUtil.iT(TAG, "统计支付成功");
        for (IAppEvents item : appEventPlugins) {
            item.paySucess(param);
        }
    }

    @Override
    public void payFail(AQPayParams param) {
        AQLogUtil.iT(TAG, "统计支付失败");
        for (IAppEvents item : appEventPlugins) {
            item.payFail(param);
        }
    }

    @Override
    public void setEvent(String eventId) {
        AQLogUtil.iT(TAG, "统计事件 " + eventId);
        for (IAppEvents item : appEventPlugins) {
            item.setEvent(eventId);
        }
    }

    @Override
    public void setEvent(ReloInfoData reloInfoData) {
        AQLogUtil.iT(TAG, "统计事件 " + reloInfoData);
        for (IAppEvents item : appEventPlugins) {
            item.setEvent(reloInfoData);
        }
    }

    @Override
    public void toOLStore() {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents item : appEventPlugins) {
            item.toOLStore();
        }
    }

    @Override
    public void exit() {

    }

    // Loads the event plugins that are enabled by the SDK parameters
    private void initAppEventPlugin() {
        AQLogUtil.iT(TAG, "统计插件反射初始化");
        // If the SDK parameters are null, no plugin is loaded at all.
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        if (sdkParams != null) {
            // The IDs are tried in ascending order. IDs 20 to 22 load with no condition, and 23,
            // 24, 26 and 27 each depend on a parameter. ID 25 matches no case, so it reaches
            // default and nothing is loaded for it.
            int[] listIdInt = {20, 21, 22, 23, 24, 25, 26, 27};
            for (int i = 0; i < listIdInt.length; i++) {
                int id = listIdInt[i];
                switch (id) {
                    case 20:
                    case 21:
                    case 22:
                        initEventPlugin(id);
                        break;
                    case 23: // AppsFlyer
                        // An empty or missing key string skips this plugin, and any non-empty
                        // value enables it.
                        if (!TextUtils.isEmpty(sdkParams.getString("AppsFlyerAppKey"))) {
                            initEventPlugin(id);
                        }
                        break;
                    case 24: // Facebook
                        // Only the exact value 1 enables this plugin; 0 or any other number skips
                        // it.
                        if (sdkParams.getInt("openEventFB") == 1) {
                            initEventPlugin(id);
                        }
                        break;
                    case 26: // Adjust
                        if (!TextUtils.isEmpty(sdkParams.getString("AdjustAppToken"))) {
                            initEventPlugin(id);
                        }
                        break;
                    case 27: // Firebase
                        if (sdkParams.getInt("openEventFireBase") == 1) {
                            initEventPlugin(id);
                        }
                    default:
                        break;
                }
            }
        }
    }

    private void initEventPlugin(int pluginID) {
        // The factory result is cast before the null check. A null passes through the cast and is
        // then dropped, while a non-null object that is not an IAppEvents would throw
        // ClassCastException.
        IAppEvents plugin = (IAppEvents) SDKPluginFactory.getInstance().initPlugin(pluginID);
        if (plugin != null) {
            appEventPlugins.add(plugin);
        }
    }

    @Override
    public void onImpression(String adType, JSONObject extInfo) {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents item : appEventPlugins) {
            // The ad type and the extra JSON are passed to each plugin as the same objects, so any
            // plugin that changes extInfo affects the plugins called after it.
            item.onImpression(adType, extInfo);
        }
    }

    @Override
    public void onAdClick(String adType) {
        for (IAppEvents item : appEventPlugins) {
            item.onAdClick(adType);
        }

    }
}
