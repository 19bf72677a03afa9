/*
 * Implements IPay for an Activity; the constructor and pay(AQPayParams) both have empty bodies.
 */
package com.a.q.aq.sdk;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.interfaces.IPay;

public class AQAccountPay implements IPay{

    public AQAccountPay(Activity activity) {

    }

    @Override
    public void pay(AQPayParams payParams) {

    }

}
