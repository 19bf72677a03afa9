package com.a.q.aq.utils.net;

import com.a.q.aq.check.utils.nets.CheckHttpPostUtils;

import org.json.JSONObject;

/**
 * Crash report POST. Returns the reply as text, "" on failure (never null).
 */
public class PostHttp {

    public static String sendPost(String url, JSONObject json) {
        JSONObject result = CheckHttpPostUtils.doHttpPostReturnJsonObject(null, url, json.toString());
        return result == null ? "" : result.toString();
    }
}
