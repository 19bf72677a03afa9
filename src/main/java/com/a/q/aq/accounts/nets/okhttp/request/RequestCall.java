/*
 * Holds one request between building and sending. execute turns it into an okhttp Request and a
 * Call on the shared client, runs onBefore on the calling thread, then hands itself to
 * OkHttpUtils.execute, which enqueues the call. getCall returns null until execute has run.
 */
package com.a.q.aq.accounts.nets.okhttp.request;

import com.a.q.aq.accounts.nets.okhttp.OkHttpUtils;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One built request, ready to be sent.
 */
public class RequestCall
{
    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    public Call getCall()
    {
        return call;
    }

    public OkHttpRequest getOkHttpRequest()
    {
        return okHttpRequest;
    }

    public void execute(Callback callback)
    {
        request = okHttpRequest.generateRequest();
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        if (callback != null)
        {
            callback.onBefore(request, okHttpRequest.getId());
        }
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
