package com.un.sdk.Interface;

/**
 * Results of UNSDK's checks. Called on the checks' worker threads, not the UI thread.
 */
public interface IUNSDKListener {

    /**
     * Implementations that change views must post to the UI thread, as UNNetworkCheckDialog does.
     */
    void onNetworkCheckResult(String result);

    void onNetworkInfoResult(String result);

    void onPingResult(String result);

    void onTraceRouteResult(String result);
}
