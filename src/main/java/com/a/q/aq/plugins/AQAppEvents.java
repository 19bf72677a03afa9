/*
 * Forwards business event reports to a plugin obtained from SDKPluginFactory: login, registration,
 * payment stages, custom events, ad impressions and clicks, and store visits. init must run first,
 * because it fetches the plugin and starts it on the UI thread of the SDK's context activity.
 * Every reporting method first checks for the plugin. When the plugin is null, the method logs and
 * returns, so reports made before init or without a plugin are dropped rather than queued.
 */
package com.a.q.aq.plugins;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAppEvents;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

/**
 * 业务上报插件
 */
public class AQAppEvents {


    private static AQAppEvents instance;

    /**
     * Set only by init; it stays null until then, or when the factory returns no plugin.
     */
    private IAppEvents appEventsPlugin;

    private static final String TAG = AQAppEvents.class.getSimpleName();

    private AQAppEvents() {
    }

    public static AQAppEvents getInstance() {
        if (instance == null) {
            instance = new AQAppEvents();
        }

        return instance;
    }

    public void init() {
        // The factory result is cast to IAppEvents, and the plugin is selected by the id 7 passed
        // to the factory.
        appEventsPlugin = (IAppEvents)
                SDKPluginFactory.getInstance().initPlugin(7);

        if (isNullPlugin()) {
            return;
        }

        // Only the plugin's init is moved to the UI thread; the reporting methods below call the
        // plugin on whichever thread calls them.
        AQSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appEventsPlugin.init();
            }
        });
    }

    /**
     * 登录事件上报
     */
    public void login(String userId) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.login(userId);
    }

    /**
     * 注册事件上报
     */
    public void register(String userId) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.register(userId);
    }

    /**
     * 开始支付事件上报
     */
    public void payStart(AQPayParams aqPayParams) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.payStart(aqPayParams);
    }

    /**
     * 支付失败事件上报
     */
    public void payFail(AQPayParams aqPayParams) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.payFail(aqPayParams);
    }

    /**
     * 支付成功事件上报
     */
    public void paySucess(AQPayParams aqPayParams) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.paySucess(aqPayParams);
    }

    /**
     * 自定义事件上报
     */
    public void setEvent(String eventName) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.setEvent(eventName);
    }

    /**
     * 自定义详细事件上报
     *
     * @param relData 事件数据
     */
    public void setEvent(ReloInfoData relData) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.setEvent(relData);
    }

    //展示广告时调用
    public void onImpression(String adUnitId, JSONObject extra) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.onImpression(adUnitId, extra);
    }


    //点击广告时调用
    public void onAdClick(String placeId) {
        if (isNullPlugin()) {
            return;
        }

        appEventsPlugin.onAdClick(placeId);
    }

    /**
     * 到商店
     */
    public void toOLStore(){
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.toOLStore();
    }

    /**
     * Shared guard for every forwarding method; it writes a log line each time it finds the plugin
     * missing.
     */
    private boolean isNullPlugin() {
        if (appEventsPlugin == null) {
            AQLogUtil.iT(TAG, "AppEventsPlugin is null");
            return true;
        }
        return false;
    }
}
