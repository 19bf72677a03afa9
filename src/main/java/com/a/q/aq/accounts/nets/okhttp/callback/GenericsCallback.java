/*
 * Reads the body as text and converts it to T through the given serializator, returning the raw
 * string itself when T is String.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T>
{
    IGenericsSerializator serializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        this.serializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException
    {
        String body = response.body().string();
        // T comes from the runtime class's generic superclass, so the runtime class must directly
        // extend GenericsCallback with a concrete type argument, as in new
        // GenericsCallback<User>(s){...}; otherwise the cast or the lookup fails.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entityClass == String.class)
        {
            return (T) body;
        }

        return serializator.transform(body, entityClass);

    }

}
