/*
 * Acts as a process-wide registry that maps integer plugin types to class names and builds plugin
 * objects from those names. loadPluginInfo must run first: until it does, isSupportPlugin is false
 * and initPlugin returns null for every type. getSDKParams merges two property maps into an
 * AQSDKParams, and getMetaData reads the manifest meta-data bundle; neither touches the plugin
 * map.
 */
package com.a.q.aq.factory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the plugin table (asset aq_plugin_config.properties, "type=class name") and the SDK params
 * (asset aq_developer_config.properties, overridden key by key by META-INF/ of the APK), and
 * builds plugins by reflection with the current Activity.
 */
public class SDKPluginFactory {
    private static final String TAG = "SDKPluginFactory";
    private static final String PLUGIN_CONFIG = "aq_plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "aq_developer_config.properties";

    private static SDKPluginFactory instance;

    /**
     * Plugin type to class name, emptied and refilled by each loadPluginInfo call and read by
     * isSupportPlugin and initPlugin.
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private SDKPluginFactory() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads making the first call cannot
     * each create one.
     */
    public static synchronized SDKPluginFactory getInstance() {
        if (instance == null) {
            instance = new SDKPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Clearing first means a reload drops types removed from the file, and a missing file
        // leaves the map empty rather than stale.
        supportedPlugins.clear();
        Map<String, String> configs = SDKUtils.getAssetPropConfig(context, PLUGIN_CONFIG);
        if (configs == null) {
            AQLogUtil.iT(TAG, PLUGIN_CONFIG + " not found");
            return;
        }
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            try {
                // Keys and values are trimmed, so the line " 12 = com.x.Y " maps 12 to "com.x.Y";
                // a non-numeric key is logged and skipped without stopping the loop.
                supportedPlugins.put(Integer.parseInt(entry.getKey().trim()), entry.getValue().trim());
            } catch (NumberFormatException e) {
                AQLogUtil.iT(TAG, "bad plugin type: " + entry.getKey());
            }
        }
        AQLogUtil.iT(TAG, "plugins: " + supportedPlugins);
    }

    public AQSDKParams getSDKParams(Context context) {
        if (context == null) {
            // Falls back to the application held by AQSDK when no context is given.
            context = AQSDK.getInstance().getApplication();
        }
        Map<String, String> assetConfig = SDKUtils.getAssetPropConfig(context, DEVELOPER_CONFIG);
        Map<String, String> metaInfoConfig = SDKUtils.getMetaInfoPropConfig(context, DEVELOPER_CONFIG);
        // With no asset file the META-INF map is used alone, and it may itself be null when it
        // reaches AQSDKParams.
        if (assetConfig == null) {
            return new AQSDKParams(metaInfoConfig);
        }
        if (metaInfoConfig != null) {
            // putAll lets META-INF values win key by key: asset a=1,b=2 plus META-INF b=3 gives
            // a=1,b=3.
            assetConfig.putAll(metaInfoConfig);
        }
        return new AQSDKParams(assetConfig);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "getMetaData failed: " + e);
            return null;
        }
    }

    public boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    /**
     * A new instance per call; null when the type is not configured or the class cannot be built.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            AQLogUtil.iT(TAG, "no plugin for type " + type);
            return null;
        }
        // The plugin is built with AQSDK's current context as its Activity argument.
        return loadObject(name, AQSDK.getInstance().getContext());
    }

    public Object loadObject(String className, Activity activity) {
        try {
            // The class needs a public constructor taking exactly one Activity; catching Throwable
            // also turns class-loading errors into a logged null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (Throwable e) {
            AQLogUtil.iT(TAG, "load " + className + " failed: " + e);
            return null;
        }
    }
}
