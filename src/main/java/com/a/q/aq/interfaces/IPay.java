/*
 * Payment plugin contract of type 2, with one pay call that takes an AQPayParams.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;

public interface IPay {

    int PLUGIN_TYPE = 2;

    /**
     * 支付操作
     *
     * @param aqPayParams
     */
    void pay(AQPayParams aqPayParams);

}
