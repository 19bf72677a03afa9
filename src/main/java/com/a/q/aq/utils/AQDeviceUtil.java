/*
 * Gathers device, network and app facts as strings or ints for reporting. The network queries
 * share activeNetwork, which turns a null context or a lookup failure into null, so those methods
 * answer "NONE" or false instead of throwing. The package queries share packageInfo, which
 * likewise yields null and leads to 0 or "" defaults. The memory methods format byte counts with
 * Android's Formatter, and the Build-based methods need no context.
 */
package com.a.q.aq.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.Formatter;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, network and app facts for events and crash reports.
 */
public class AQDeviceUtil {
    private static final String TAG = "AQDeviceUtil";

    /**
     * Language and country, e.g. "zh_CN".
     */
    public static String getlanCountry(Context context) {
        // Uses the context's configured locale when a context is given, otherwise the JVM default;
        // a null locale also falls back to the default.
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        // An empty country gives just the language: English with no country yields "en", and with
        // country US yields "en_US".
        return country == null || country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "activeNetwork failed: " + e);
            return null;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires connected, not just present, so a network that is still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", ... or "NONE".
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * Like getNetType, with the mobile subtype added (e.g. "MOBILE_LTE").
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Only mobile networks get a subtype suffix; Wi-Fi returns just its type name even if it
        // reports a subtype.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            return info.getTypeName() + "_" + info.getSubtypeName();
        }
        return info.getTypeName();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // Unlike the network helpers, a null context or a missing service here throws, so callers
        // of the memory methods must pass a live context.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    public static String getTotalMemory(Context context) {
        // totalMem is the device's total RAM in bytes; Formatter renders it in readable units for
        // the context's locale.
        return Formatter.formatFileSize(context, memoryInfo(context).totalMem);
    }

    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, memoryInfo(context).availMem);
    }

    public static String getCurrAppUsageMemory(Context context) {
        Runtime rt = Runtime.getRuntime();
        // Heap in use by this process's Java runtime, allocated minus free, which leaves out
        // native memory.
        return Formatter.formatFileSize(context, rt.totalMemory() - rt.freeMemory());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A failed package lookup reports version code 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    /**
     * MD5 of the first signing certificate, lowercase hex; "" when unknown.
     */
    public static String getSignMd5(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            // Digests the certificate bytes; each byte is masked with 0xff so a byte of -1 prints
            // as "ff" instead of a sign-extended value.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure yields "", the same answer as a missing signature.
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            // Any exception, including the NullPointerException from a null context, becomes null
            // so callers fall back to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "packageInfo failed: " + e);
            return null;
        }
    }

    public static String getCpuInfo() {
        // The first ABI is the preferred one; an empty list leaves just the hardware name followed
        // by a space.
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return Build.HARDWARE + " " + abi;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * e.g. "Android 14".
     */
    public static String getMobileOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getMobileOSLevel() {
        // The API level as text, e.g. "34".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
