/*
 * Turns the builder's url, tag, params, headers and id into a GetRequest and wraps that in a
 * RequestCall.
 */
package com.a.q.aq.accounts.nets.okhttp.builder;

import com.a.q.aq.accounts.nets.okhttp.request.GetRequest;
import com.a.q.aq.accounts.nets.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder>
{
    public GetBuilder()
    {
    }

    @Override
    public RequestCall build()
    {
        return new GetRequest(url, tag, params, headers, id).build();
    }
}
