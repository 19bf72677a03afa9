/*
 * Base for payment plugins that report a result. The inherited one-argument pay is empty, so
 * outcomes arrive only through the abstract two-argument pay and its Callback.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;

public abstract class ThirdPay implements IPay {

    @Override
    public void pay(AQPayParams payParams) {
    }

    public abstract void pay(AQPayParams payParams, Callback callback);

    public interface Callback {

        void onPaySuccess();

        void onPayFailed();

    }
}
