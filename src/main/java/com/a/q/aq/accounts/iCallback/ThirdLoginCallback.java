/*
 * Parses the body into a ThirdLoginResult with the shared Gson and logs the raw text first; a
 * parse error never propagates.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ThirdLoginResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.hjq.gson.factory.GsonFactory;

import okhttp3.Response;

public abstract class ThirdLoginCallback extends Callback<ThirdLoginResult> {

    private static final String TAG = ThirdLoginCallback.class.getSimpleName();

    @Override
    public ThirdLoginResult parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        AQLogUtil.iT(TAG,body);
        ThirdLoginResult result;
        try {
            result = GsonFactory.getSingletonGson().fromJson(body, ThirdLoginResult.class);
        } catch (Exception e) {
            result = new ThirdLoginResult();
            result.resultCode = -1;
            result.errMsg = "json数据解析异常";
            AQLogUtil.iT(TAG,"json数据解析异常");
        }
        return result;
    }
}
