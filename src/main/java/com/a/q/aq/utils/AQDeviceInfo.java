/*
 * Caches device and app details in static fields, each filled on the first getter call from
 * AQDeviceUtil or Settings.Secure. Getters that need a Context use AQSDK's Application; while it
 * is null they return "unknow", or 0 for the version code, without caching, so a call after the
 * Application is set computes the real value. No field is ever reset, so a stored value is kept
 * for the life of the process.
 */
package com.a.q.aq.utils;

import android.provider.Settings;

import com.a.q.aq.plugins.AQSDK;

public class AQDeviceInfo {

    /**
     * Placeholder returned while the Application is unavailable; it is never stored in a field.
     */
    private static String UNKNOW = "unknow";
    private static String imei ;
    private static String imsi ;
    private static String iccid ;
    private static String android_id ;
    private static String net_type ;
    private static String version_name ;
    /**
     * Zero marks "not yet read", so a real version code of 0 would be fetched again on every call.
     */
    private static int version_code = 0;
    private static String phone_model;
    private static String os_version ;
    private static String os_version_name ;
    private static String lang ;
    private static String cpu_info ;
    private static String sign_md5 ;

    public static String getIccid() {
        return iccid;
    }


    public static String getAndroid_id() {
        // A null from Settings.Secure.getString leaves the field null, so the next call looks it
        // up again.
        if (android_id == null) {
            if(AQSDK.getInstance().getApplication() == null)
                return UNKNOW;

            android_id = Settings.Secure.getString(AQSDK.getInstance().getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    public static String getNet_type() {
        // Captured on the first call and not updated if connectivity changes later.
        if (net_type == null) {

            if(AQSDK.getInstance().getApplication() == null)
                return UNKNOW;

            net_type = AQDeviceUtil.getNetType(AQSDK.getInstance().getApplication());
        }
        return net_type;
    }

    public static String getVersion_name() {
        if (version_name == null) {

            if(AQSDK.getInstance().getApplication() == null)
                return UNKNOW;

            version_name = AQDeviceUtil.getVersionName(AQSDK.getInstance().getApplication());
        }
        return version_name;
    }

    public static int getVersion_code() {
        if (version_code == 0) {
            // Unlike the string getters, this returns 0 rather than the placeholder when there is
            // no Application.
            if(AQSDK.getInstance().getApplication() == null)
                return 0;
            version_code = AQDeviceUtil.getVersionCode(AQSDK.getInstance().getApplication());
        }
        return version_code;
    }

    public static String getPhone_model() {
        // Model, OS level, OS name and CPU info need no Context, so they are fetched without
        // checking the Application.
        if (phone_model == null)
            phone_model = AQDeviceUtil.getMobileModel();
        return phone_model;
    }

    public static String getOs_version() {
        if (os_version == null)
            os_version = AQDeviceUtil.getMobileOSLevel();
        return os_version;
    }

    public static String getOs_version_name() {
        if (os_version_name == null)
            os_version_name = AQDeviceUtil.getMobileOS();
        return os_version_name;
    }

    public static String getLang() {
        if (lang == null){
            if(AQSDK.getInstance().getApplication() == null)
                return UNKNOW;
            lang = AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication());
        }
        return lang;
    }

    public static String getCpu_info() {
        if (cpu_info == null)
            cpu_info = AQDeviceUtil.getCpuInfo();
        return cpu_info;
    }

    public static String getSign_md5(){
        // The value from AQDeviceUtil.getSignMd5 is computed once from the Application and reused
        // afterwards.
        if(sign_md5 == null){
            if(AQSDK.getInstance().getApplication() == null)
                return UNKNOW;

            sign_md5  = AQDeviceUtil.getSignMd5(AQSDK.getInstance().getApplication());
        }
        return sign_md5;

    }

}
