/*
 * Payment backend that initialises GooglePlaySDK with the activity and AQSDK's parameters when
 * constructed, then passes each pay request straight to it.
 */
package com.a.q.aq;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.interfaces.IPay;
import com.a.q.aq.plugins.AQSDK;

/**
 * Google Play payment.
 */
public class GooglePlayPay implements IPay {

    public GooglePlayPay(Activity activity) {
        GooglePlaySDK.getInstance().initSDK(activity, AQSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(AQPayParams payParams) {
        GooglePlaySDK.getInstance().pay(payParams);
    }
}
