/*
 * Single callback telling whether a bind finished successfully.
 */
package com.a.q.aq.accounts.iCallback;

public interface IBindCallback {
    void onFinish(boolean isSuccess);

}
