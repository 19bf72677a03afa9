/*
 * A request whose HTTP method is chosen by the caller, such as POST or DELETE. generateRequest
 * takes the body from buildRequestBody and hands it to buildRequest.
 */
package com.a.q.aq.accounts.nets.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method; a String content becomes a text/plain body.
 */
public class OtherRequest extends OkHttpRequest
{
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        // A body passed to the constructor takes priority over content. With neither, the body
        // stays null; okhttp accepts that for DELETE but rejects it for POST.
        if (requestBody == null && content != null)
        {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        // builder already carries the url, tag and headers set in the constructor.
        return builder.method(method, requestBody).build();
    }
}
