/*
 * Front end of the network diagnostics. A caller configures targets, ping and trace-route limits
 * and the monitoring upload, attaches an activity and a result listener, then starts a run.
 * UNNetworkCheckDialog calls checkState before networkCheck and does not start when it returns
 * false.
 */
package com.un.sdk.Interface;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Network check front end implemented by UNSDK.
 */
public interface IUNSDK {

    void setActivity(Activity activity);

    void setListener(IUNSDKListener listener);

    boolean checkState(Activity context);

    void networkCheck();

    void networkMonitoring();

    void networkInfo();

    void ping();

    void traceRoute();

    void setPingTimes(int pingTimes);

    void setPingTimeInterval(int pingTimeInterval);

    void setPingTimeout(int pingTimeout);

    void setMaxTraceCount(int maxTraceCount);

    void setIPList(ArrayList<String> IPList);

    void setMonitoringSecInterval(int monitoringSecInterval);

    void setMonitoringTargetIp(String monitoringTargetIp);

    void setMonitoringUploadUrl(String monitoringUploadUrl);

    void setMonitoringExtinction(HashMap extinction);
}
