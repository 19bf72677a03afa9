/*
 * Returns the whole response body as a string; string() reads and closes the body, so it can be
 * consumed only once.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        return response.body().string();
    }

}
