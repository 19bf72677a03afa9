/*
 * Keeps SDK configuration as string key/value pairs and converts a value to a typed result on each
 * read. The static helpers read specific keys from the singleton's params and log the result.
 * isPaySDKName instead reads a stored preference.
 */
package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.util.HashMap;
import java.util.Map;

//配置参数
public class AQSDKParams {
    private Map<String, String> configs = new HashMap<String, String>();

    public AQSDKParams() {

    }

    /**
     * Copies each entry through put; a null map leaves the params empty.
     */
    public AQSDKParams(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * An absent key and a key mapped to null both give null.
     */
    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    /**
     * An absent key gives Integer.MIN_VALUE as a sentinel, since an int cannot be null. A
     * non-numeric value throws NumberFormatException, as it does in the other numeric getters.
     */
    public int getInt(String key) {
        String strVal = getString(key);
        return strVal == null ? Integer.MIN_VALUE : Integer.parseInt(strVal);
    }

    public Float getFloat(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Float.parseFloat(strVal);
    }

    public Double getDouble(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Double.parseDouble(strVal);
    }

    public Long getLong(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Long.parseLong(strVal);
    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case, so "1" or "yes" give
     * false.
     */
    public Boolean getBoolean(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Boolean.parseBoolean(strVal);
    }

    public Short getShort(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Short.parseShort(strVal);
    }

    public Byte getByte(String key) {
        String strVal = getString(key);
        return strVal == null ? null : Byte.parseByte(strVal);
    }

    /**
     * Writes one key=value line per entry, in HashMap iteration order, which is not specified.
     */
    @Override
    public String toString() {
        StringBuilder config = new StringBuilder();
        for (String key : configs.keySet()) {
            config.append(key);
            config.append("=");
            config.append(configs.get(key));
            config.append("\n");
        }
        return config.toString();
    }


    /**
     * True only when the int stored under game_type equals 1; 0 is passed as the default.
     */
    public static boolean isPaySDKName() {
        return 1 == SPStoreUtil.getInt(AQSDK.getInstance().getContext(), "game_type", 0);
    }

    /**
     * Unlike Constants.getEvent_Url, these helpers do not null-check getSDKParams, so the params
     * must be loaded first. A missing GAME_TYPE gives Integer.MIN_VALUE.
     */
    public static int getGameType() {
        return AQSDK.getInstance().getSDKParams().contains("GAME_TYPE") ? AQSDK.getInstance().getSDKParams().getInt("GAME_TYPE") : Integer.MIN_VALUE;
    }

    public static int isTest() {
        int isDebug = AQSDK.getInstance().getSDKParams().contains("IS_TEST") ? AQSDK.getInstance().getSDKParams().getInt("IS_TEST") : 0;//0 正式服  1 测试
        AQLogUtil.iT("", "isDebug == " + isDebug);
        return isDebug;
    }

    /**
     * A missing isCpDebug gives 0. A present value is parsed as an int, so a non-numeric one
     * throws.
     */
    public static int isCPDebug() {
        int isDebug = AQSDK.getInstance().getSDKParams().contains("isCpDebug") ? AQSDK.getInstance().getSDKParams().getInt("isCpDebug") : 0;
        AQLogUtil.iT("", "isCpDebug == " + isDebug);
        return isDebug;
    }

    //审核人员请求地址
    public static String getCheckURL() {
        // A missing Check_host yields an empty string, not null.
        String checkUrl = AQSDK.getInstance().getSDKParams().contains("Check_host") ? AQSDK.getInstance().getSDKParams().getString("Check_host") : "";
        AQLogUtil.iT("", "Check_host == " + checkUrl);
        return checkUrl;
    }
}
