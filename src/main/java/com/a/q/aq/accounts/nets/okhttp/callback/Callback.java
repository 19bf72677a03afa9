package com.a.q.aq.accounts.nets.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of one request. onBefore runs on the caller's thread; parseNetworkResponse on the worker
 * thread; onResponse or onError, then onAfter, on the main thread.
 */
public abstract class Callback<T>
{
    public void onBefore(Request request, int id)
    {
    }

    public void onAfter(int id)
    {
    }

    public void inProgress(float progress, long total, int id)
    {
    }

    /**
     * Runs on the worker thread. A thrown exception reaches onError instead of onResponse.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
