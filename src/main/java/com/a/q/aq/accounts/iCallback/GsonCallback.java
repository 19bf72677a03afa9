/*
 * Parses each response body into a ResponseResult with the shared GsonFactory instance and logs
 * the raw body first; subclasses only handle the result.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.hjq.gson.factory.GsonFactory;

import okhttp3.Response;

public abstract class GsonCallback extends Callback<ResponseResult> {
    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        // string() consumes the body, so the same text is kept once and then used both for the log
        // and for parsing.
        String body = response.body().string();
        AQLogUtil.iT("GsonCallback",body);
            return GsonFactory.getSingletonGson().fromJson(body, ResponseResult.class);
    }
}
