/*
 * Generic listener that receives a parsed Result on success or a message on failure.
 */
package com.a.q.aq.accounts.iCallback;

public interface IResponseListener<Result> {
    public void success(Result result);
    public void fail(String message);
}
