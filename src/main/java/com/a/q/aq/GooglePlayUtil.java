/*
 * Builds the JSON body for a point-redemption request from the SDK's app, sub-app and channel ids,
 * the device id, the stored user id and the role's server data.
 */
package com.a.q.aq;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayUtil {

    /**
     * A JSONException is printed, and the object is returned with whatever fields were set before
     * it.
     */
    public static JSONObject getPointRequest(ReloInfoData extraData, String userId) {

        JSONObject params = new JSONObject();
        try {
            params.put("ckAppId", AQSDK.getInstance().getSDKAppID());
            params.put("childCkAppId", AQSDK.getInstance().getSubSDKAppId());
            params.put("ckChannelId", AQSDK.getInstance().getCurrChannel());
            params.put("userId", userId);
            params.put("deviceId", AQSDK.getInstance().getAID());
            params.put("roleId", extraData.getRoleID());
            params.put("serverId", extraData.getServerID());
            params.put("fromArea", extraData.getOriginalServerId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return params;
    }
}
