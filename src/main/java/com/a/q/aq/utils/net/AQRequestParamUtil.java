package com.a.q.aq.utils.net;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceInfo;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds the requests to the publisher's server. Keys read back by the callers are Strings:
 * "j" user id, "e" and "payType" pay sdk type, "f" product id.
 */
public class AQRequestParamUtil {

    public static AQRequestBean getPayRequesBeanBySdkName(String paySdkName, String version, int payType, AQPayParams params) {
        return getPayRequesBeanBySdkName(null, paySdkName, "", version, payType, params);
    }

    /**
     * Order creation: {OL_HOST}/z/2/{paySdkName}/{version}/ ; the entries of data are sent as well.
     */
    public static AQRequestBean getPayRequesBeanBySdkName(JSONObject data, String paySdkName, String extra, String version, int payType, AQPayParams params) {
        AQRequestBean requestBean = getBaseRequestBean();
        requestBean.addParam("j", AQClient.getUserId());
        requestBean.addParam("e", String.valueOf(payType));
        requestBean.addParam("payType", String.valueOf(payType));
        requestBean.addParam("sdkName", paySdkName);
        requestBean.addParam("version", version);
        requestBean.addParam("extra", extra);
        if (params != null) {
            requestBean.addParam("f", params.getProductId());
            requestBean.addParam("productName", params.getProductName());
            requestBean.addParam("price", params.getPrice());
            requestBean.addParam("currency", params.getCurrency());
            requestBean.addParam("extension", params.getExtension());
            requestBean.addParam("payNotifyUrl", params.getPayNotifyUrl());
        }
        ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();
        if (reloInfoData != null) {
            requestBean.addParam("roleId", reloInfoData.getRoleID());
            requestBean.addParam("serverId", reloInfoData.getServerID());
        }
        putAll(requestBean, data);
        requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/2/" + paySdkName + "/" + version + "/");
        return requestBean;
    }

    /**
     * Login to the publisher's server with a third-party result (no caller starts it).
     */
    public static AQRequestBean getLoginRequestBean(String extra, JSONObject data) {
        AQRequestBean requestBean = getBaseRequestBean();
        requestBean.addParam("extra", extra);
        putAll(requestBean, data);
        requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/1/");
        return requestBean;
    }

    /**
     * The ids that every request to the publisher's server carries.
     */
    public static AQRequestBean getBaseRequestBean() {
        AQRequestBean requestBean = new AQRequestBean();
        requestBean.addParam("a", AQSDK.getInstance().getSDKAppID());
        requestBean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        requestBean.addParam("c", AQSDK.getInstance().getCurrChannel());
        requestBean.addParam("d", AQSDK.getInstance().getAID());
        requestBean.addParam("e", AQDeviceInfo.getVersion_code());
        return requestBean;
    }

    private static void putAll(AQRequestBean requestBean, JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            requestBean.addParam(key, data.opt(key));
        }
    }
}
