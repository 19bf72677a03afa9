/*
 * GET-style builder whose build issues a HEAD request through OtherRequest, reusing the url, tag,
 * params, headers and id gathered by GetBuilder.
 */
package com.a.q.aq.accounts.nets.okhttp.builder;

import com.a.q.aq.accounts.nets.okhttp.request.OtherRequest;
import com.a.q.aq.accounts.nets.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
