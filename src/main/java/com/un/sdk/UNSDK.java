/*
 * Holds network-diagnostic settings in a lazily created singleton, hands them to the network info,
 * ping, trace route and monitoring singletons, and reports their results to one listener.
 * networkCheck chains three steps: network info, then ping, then trace route. Each step appends
 * its text to resultString, and only the final trace route step reports the combined text.
 * Settings are read when a run method is called, so the setters and setListener must come first.
 */
package com.un.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.un.sdk.Interface.IUNSDK;
import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.info.UNNetworkInfo;
import com.un.sdk.monitoring.UNMonitoring;
import com.un.sdk.ping.UNPing;
import com.un.sdk.traceRoute.UNTraceRoute;

import java.util.ArrayList;
import java.util.HashMap;

public class UNSDK implements IUNSDK {

    public Activity mContext;


    /**
     *   单例对象
     */
    private static UNSDK instance = null;


    /**
     * Creates the object on the first call; every later call returns that same object, which the
     * callbacks below rely on when they go through getInstance().
     */
    public static UNSDK getInstance() {
        if (instance == null) {
            instance = new UNSDK();
        }
        return instance;
    }

    @Override
    public void setActivity(Activity activity) {
        mContext = activity;
    }

    private UNSDK(){

    }

    /**
     * Static and shared, set only by setIPList; both the ping and trace route steps receive this
     * same list.
     */
    public static ArrayList<String> IPList;
    private HashMap extinction;

    /**
     * Default ping settings are one interval, one timeout and 30 pings; the units are whatever
     * UNPing expects.
     */
    private int pingTimeInterval = 1;
    private int pingTimeout = 1;
    private int pingTimes = 30;
    /**
     * Stays 0 until setMaxTraceCount is called.
     */
    private int maxTraceCount;
    private int monitoringSecInterval;
    private String monitoringTargetIp;
    private String monitoringUploadUrl;
    /**
     * Copied from UNPing only after a ping step inside networkCheck returns code 6; calling ping()
     * on its own leaves these unchanged.
     */
    public double maxLoss;
    public double maxDelay;
    private IUNSDKListener listener;


    private static String TAG = UNSDK.class.getSimpleName();
    /**
     * Reset to empty only at the start of networkCheck, so ping() and traceRoute() append to
     * whatever text the last run left behind.
     */
    private String resultString ;

    @Override
    public void setListener(IUNSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean checkState(Activity context) {
        // Only Wi-Fi and mobile data are checked; any other connection type makes this return
        // false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a radio of that type report no info for it
        Boolean wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        Boolean mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        return wifi || mobile;
    }


    @Override
    public void networkCheck() {

        System.out.println(" networkCheck ======= called ");
        // Clearing first makes each full check start from empty text.
        resultString = "";
        System.out.println(" networkCheck ======= step 1 ");
        UNNetworkInfo.getInstance().getNetworkInfo(new UNNetworkInfo.NetworkInfoListener() {
            @Override
            public void onResult(int code, String result) {
                // code 4 continues the check with the ping step
                if(code == 4){
                    resultString = resultString+result+"\n";
                    pingTask();
                }else {
                    // Any code other than 4 ends the chain here, and the listener gets only this
                    // step's text, not the accumulated text.
                    UNSDK.getInstance().listener.onNetworkCheckResult(result);
                }
            }
        });
    }
    private void pingTask() {
        System.out.println(" networkCheck ======= step 2 ");
        UNPing.getInstance().setListener(new UNPing.UNPingListener() {
            @Override
            public void onResult(int code, String result) {
                // code 6 continues the check with the trace route step
                if(code == 6){

                    resultString = resultString+result+"\n";
                    maxLoss = UNPing.getInstance().maxLoss;
                    maxDelay = UNPing.getInstance().maxAverageDelay;
                    traceTask();
                }else {
                    UNSDK.getInstance().listener.onNetworkCheckResult(result);
                }
            }
        });
        // getInstance() returns this same object, so these are simply this object's own settings.
        UNPing.getInstance().pingConfig(IPList,UNSDK.getInstance().pingTimes,UNSDK.getInstance().pingTimeInterval,UNSDK.getInstance().pingTimeout);
        UNPing.getInstance().run();
    }

    private void traceTask() {
        System.out.println(" networkCheck ======= step 3 ");
        UNTraceRoute.getInstance().setListener(new UNTraceRoute.UNTraceRouteListener() {
            @Override
            public void onResult(int code, String result) {
                // The trace result is appended whatever its code. For example, info "A", ping "B"
                // and trace "C" are reported as "A\nB\nC", because only the first two steps add a
                // newline.
                resultString = resultString+result;
                UNSDK.getInstance().listener.onNetworkCheckResult(resultString);
            }
        });
        UNTraceRoute.getInstance().traceRouteConfig(IPList,UNSDK.getInstance().maxTraceCount);
        UNTraceRoute.getInstance().run();
    }

    /**
     * Stops ping and trace route only; monitoring keeps running until networkMonitoringStop is
     * called.
     */
    public void cancel(){
        UNPing.getInstance().cancel();
        UNTraceRoute.getInstance().cancel();
    }


    @Override
    public void networkMonitoring() {
        // Interval, target and upload URL are copied when this is called. A setter called
        // afterwards takes effect only after another networkMonitoring call.
        UNMonitoring.getInstance().monitoringConfig(monitoringSecInterval,monitoringTargetIp,monitoringUploadUrl);
        UNMonitoring.getInstance().extinction = extinction;
        UNMonitoring.getInstance().run();
    }

    /**
     * Stop and start act on the monitoring handler without passing the settings again.
     */
    public void networkMonitoringStop() {
        UNMonitoring.getInstance().closeHandler();
    }

    public void networkMonitoringStart() {
        UNMonitoring.getInstance().startHandler();
    }

    @Override
    public void networkInfo() {
        System.out.println(" networkInfo ======= called ");
        UNNetworkInfo.getInstance().getNetworkInfo(new UNNetworkInfo.NetworkInfoListener() {
            @Override
            public void onResult(int code, String result) {
                UNSDK.getInstance().listener.onNetworkInfoResult(result);
            }
        });
    }

    @Override
    public void ping() {
        System.out.println(" ping ======= called ");
        UNPing.getInstance().setListener(new UNPing.UNPingListener() {
            @Override
            public void onResult(int code, String result) {
                System.out.println(" ping ======= result "+result);
                // Unlike the ping step in networkCheck, every result is forwarded whatever its
                // code.
                UNSDK.getInstance().listener.onPingResult(result);
                resultString = resultString+result;
            }
        });
        UNPing.getInstance().pingConfig(IPList,pingTimes,pingTimeInterval,pingTimeout);
        UNPing.getInstance().run();
    }

    @Override
    public void traceRoute() {
        System.out.println(" traceRoute ======= called ");
        UNTraceRoute.getInstance().setListener(new UNTraceRoute.UNTraceRouteListener() {
            @Override
            public void onResult(int code, String result) {
                UNSDK.getInstance().listener.onTraceRouteResult(result);
                resultString = resultString+result;
            }
        });
        UNTraceRoute.getInstance().traceRouteConfig(IPList,maxTraceCount);
        UNTraceRoute.getInstance().run();
    }

    @Override
    public void setPingTimes(int pingTimes) {
        this.pingTimes = pingTimes;
    }
    @Override
    public void setPingTimeInterval(int pingTimeInterval) {
        this.pingTimeInterval = pingTimeInterval;
    }
    @Override
    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }
    @Override
    public void setMaxTraceCount(int maxTraceCount) {
        this.maxTraceCount = maxTraceCount;
    }
    @Override
    public void setIPList(ArrayList<String> IPList) {
        UNSDK.IPList = IPList;
    }

    @Override
    public void setMonitoringSecInterval(int monitoringSecInterval) {
        this.monitoringSecInterval = monitoringSecInterval;
    }
    @Override
    public void setMonitoringTargetIp(String monitoringTargetIp) {
        this.monitoringTargetIp = monitoringTargetIp;
    }
    @Override
    public void setMonitoringUploadUrl(String monitoringUploadUrl) {
        this.monitoringUploadUrl = monitoringUploadUrl;
    }
    @Override
    public void setMonitoringExtinction(HashMap extinction) {
        this.extinction = extinction;
        // Stores the map here and also writes it to the monitoring singleton right away;
        // networkMonitoring writes the stored map again before it runs.
        UNMonitoring.getInstance().extinction = extinction;
    }

}
