/*
 * Converts a response string into an instance of the requested class.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

public interface IGenericsSerializator
{
    public <T> T transform(String response, Class<T> classOfT);
}
