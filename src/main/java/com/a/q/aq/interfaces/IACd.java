package com.a.q.aq.interfaces;

import android.view.ViewGroup;

public interface IACd {

    /**
     * Plugin type code for ad plugins; each plugin interface in this package carries a distinct
     * value.
     */
    int PLUGIN_TYPE = 6;

    /**
     * Interface fields are implicitly static and final, so this is always null and cannot be
     * assigned by implementations.
     */
    IACdAQSDKListener aCdSDKListener = null;

    /**
     * 加载广告
     * @param pluginId 插件 ID
     * @param adType 广告类型
     * @param subChannelId 渠道号
     */
    void loadAd(int pluginId, int adType, String subChannelId);

    /**
     * 加载横幅广告
     * @param bannerContainer
     */
    void loadAdBanner(ViewGroup bannerContainer);

    /**
     * 展示视频广告
     * @param subChannelId 渠道号
     */
    void showVideo(String subChannelId);

    /**
     * 直接加载广告
     */
    void loadAcdDirectly();
}
