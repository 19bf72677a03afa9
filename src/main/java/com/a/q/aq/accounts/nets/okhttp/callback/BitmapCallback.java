/*
 * Decodes the response body stream straight into a Bitmap with BitmapFactory; decodeStream returns
 * null when the bytes are not a decodable image.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap>
{
    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception
    {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
