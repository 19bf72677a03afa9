/*
 * Shared fields for the request builders. T is the concrete builder type, so url() returns that
 * type and calls can be chained up to build().
 */
package com.a.q.aq.accounts.nets.okhttp.builder;

import com.a.q.aq.accounts.nets.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
