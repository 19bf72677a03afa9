/*
 * Base request object: a public parameter map seeded in the constructor, with app, channel, action
 * and URL fields kept beside it. Only the map is serialized by toJson.
 */
package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AQRequestBean {
    public HashMap<String ,Object> paramMaps = new HashMap<>();
    protected String apiUrl;
    protected int appId;
    protected int channelId;
    protected int action;

    /**
     * Reads the app id, channel and application from the AQSDK singleton, so the SDK must be set
     * up before any request is built. "v" and "lg" are always preset.
     */
    public AQRequestBean() {
        appId = AQSDK.getInstance().getSDKAppID();
        channelId = AQSDK.getInstance().getCurrChannel();
        paramMaps.put("v", "1");
        paramMaps.put("lg", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

    }

    /**
     * Replaces any existing value, including the preset "v" and "lg".
     */
    public void addParam(String key ,Object value){
        this.paramMaps.put(key,value);
    }

    public Object getParam(String key){
        return paramMaps.get(key);
    }


    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getSDKAppId() {
        return appId;
    }

    public void setSDKAppId(int sdkAppId) {
        this.appId = sdkAppId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * appId, channelId, action and apiUrl are not written here; to appear in the JSON they must be
     * added through addParam.
     */
    public String toJson(){
        return new JSONObject(paramMaps).toString();
    }

}
