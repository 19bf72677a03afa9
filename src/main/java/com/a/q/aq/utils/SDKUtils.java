package com.a.q.aq.utils;

import android.app.Application;
import android.content.Context;

import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads config files from assets and from META-INF/ of the APK.
 */
public class SDKUtils {
    private static final String TAG = "SDKUtils";

    public static void dealAndroidPWarning() {
        // Nothing to do: no hidden-API warning dialog to suppress here.
    }

    public static void dealMultiDex(Application application) {
        // Nothing to do: the app is not multidexed.
    }

    public static void initStetho(Application application) {
        // Nothing to do: no Stetho in this build.
    }

    private static Context orApplication(Context context) {
        return context != null ? context : AQSDK.getInstance().getApplication();
    }

    /**
     * Trimmed text of META-INF/name in the APK, or null.
     */
    public static String get_META_INF_Configs(Context context, String name) {
        context = orApplication(context);
        if (context == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) {
                return null;
            }
            zip = new ZipFile(apk);
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            if (entry == null) {
                return null;
            }
            return readText(zip.getInputStream(entry)).trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Text of the asset, or null.
     */
    public static String getAssetConfigs(Context context, String name) {
        context = orApplication(context);
        if (context == null) {
            return null;
        }
        try {
            return readText(context.getAssets().open(name));
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "no asset " + name);
            return null;
        }
    }

    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        return toMap(getAssetConfigs(context, name));
    }

    public static Map<String, String> getMetaInfoPropConfig(Context context, String name) {
        return toMap(get_META_INF_Configs(context, name));
    }

    public static IApplicationListener newApplicationInstance(String className) {
        try {
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Throwable e) {
            AQLogUtil.iT(TAG, "newApplicationInstance " + className + " failed: " + e);
            return null;
        }
    }

    private static Map<String, String> toMap(String text) {
        if (text == null) {
            return null;
        }
        try {
            Properties properties = new Properties();
            properties.load(new java.io.StringReader(text));
            Map<String, String> map = new HashMap<String, String>();
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key).trim());
            }
            return map;
        } catch (IOException e) {
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            CloseUtils.close(in);
        }
    }
}
