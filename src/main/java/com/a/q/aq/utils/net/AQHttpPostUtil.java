package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.check.utils.nets.CheckHttpPostUtils;
import com.a.q.aq.domain.AQRequestBean;

import org.json.JSONObject;

/**
 * JSON POST used by the SDK; the same request as the self-check uploads. Null on an I/O error,
 * {"resultCode":-1,...} on a non-200 status or a reply that is not JSON.
 */
public class AQHttpPostUtil {

    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String data) {
        return CheckHttpPostUtils.doHttpPostReturnJsonObject(context, url, data);
    }

    public static JSONObject doHttpPostReturnJsonObject(Context context, AQRequestBean requestBean) {
        return doHttpPostReturnJsonObjects(context, requestBean.getApiUrl(), requestBean.toJson());
    }
}
