/*
 * Holds one OkHttpClient for the whole process and turns a RequestCall into an asynchronous call
 * whose outcome is posted to the main thread. The builders from get, postString and delete produce
 * a RequestCall, and its execute creates the okhttp Call and passes itself back to execute here.
 * On the worker thread, a cancelled call, a status outside 200-299 or an exception from parsing
 * each end in onError; otherwise the parsed object goes to onResponse. In both cases onAfter
 * follows on the main thread, and the response body is closed once the worker is done.
 */
package com.a.q.aq.accounts.nets.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.accounts.nets.okhttp.builder.GetBuilder;
import com.a.q.aq.accounts.nets.okhttp.builder.OtherRequestBuilder;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.accounts.nets.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends the requests built here on one OkHttpClient and hands the results to the main thread.
 */
public class OkHttpUtils
{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Executor mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper, so every command given to mDelivery runs on the UI thread, in
        // the order it was posted.
        final Handler handler = new Handler(Looper.getMainLooper());
        mDelivery = new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                handler.post(command);
            }
        };
    }

    public static OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public Executor getDelivery()
    {
        return mDelivery;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static OtherRequestBuilder postString()
    {
        return new OtherRequestBuilder("POST");
    }

    public static OtherRequestBuilder delete()
    {
        return new OtherRequestBuilder("DELETE");
    }

    public void execute(final RequestCall requestCall, final Callback callback)
    {
        // Read once before enqueueing so every callback for this call receives the same id.
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A call cancelled after its response arrived is reported as an error with a
                    // "Canceled!" IOException and is not parsed.
                    if (call.isCanceled())
                    {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful())
                    {
                        // For example, a 404 gives an IOException reading "request failed ,
                        // response's code is : 404".
                        sendFailResultCallback(call, new IOException("request failed , response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // With no callback the response is never parsed; the finally block still
                    // closes the body.
                    if (callback == null)
                    {
                        return;
                    }
                    // Parsing runs here on the okhttp worker thread, before the body is closed;
                    // anything it throws goes to onError.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e)
                {
                    sendFailResultCallback(call, e, callback, id);
                } finally
                {
                    // Runs on every path, including the early returns, so the body is closed even
                    // when it was never read.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id)
    {
        // A null callback makes failures silent.
        if (callback == null) return;
        mDelivery.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
                // onAfter runs in the same posted runnable, right after onError.
                callback.onAfter(id);
            }
        });
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id)
    {
        // No null check is needed here, because execute returns before parsing when callback is
        // null.
        mDelivery.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * Checks both the queued and the running calls of the dispatcher, so a request is cancelled
     * whether or not it has started. tag must not be null, and requests without a tag never match.
     */
    public void cancelTag(Object tag)
    {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }
}
