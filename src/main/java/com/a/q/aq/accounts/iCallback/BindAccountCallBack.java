/*
 * Reports a bind result: the new bind state and whether it was the first bind, or failure.
 */
package com.a.q.aq.accounts.iCallback;

public interface BindAccountCallBack {

    void bindSuccess(long bindState, boolean isFirstBind);
    void bindFail();

}
