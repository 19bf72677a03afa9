package com.a.q.aq.accounts.nets.okhttp.builder;

import com.a.q.aq.accounts.nets.okhttp.request.OtherRequest;
import com.a.q.aq.accounts.nets.okhttp.request.RequestCall;

/**
 * Builder for postString() and delete(): the method is fixed, the body is an optional String.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder>
{
    private String method;
    private String content;

    public OtherRequestBuilder(String method)
    {
        this.method = method;
    }

    public OtherRequestBuilder content(String content)
    {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build()
    {
        // No ready body is passed, so the body comes only from content. Without content the body
        // is null.
        return new OtherRequest(null, content, method, url, tag, params, headers, id).build();
    }
}
