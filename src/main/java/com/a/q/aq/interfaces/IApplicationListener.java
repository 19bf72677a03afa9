/*
 * Receives Application-level callbacks for creation, configuration changes, termination and
 * base-context attachment.
 */
package com.a.q.aq.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();

    void onProxyAttachBaseContext(Context base);

}
