/*
 * Callback taking one deeplink string.
 */
package com.a.q.aq.interfaces;

public interface IDeeplinkListener {

    void deeplinkContinueUserActivity(String deeplink);
}
