/*
 * Drives network diagnostics and monitoring through UNSDK. initNetworkCheck creates an
 * AQNetworkCheckModel, which fetches and applies the configuration. showNetworkTestPage opens the
 * diagnostic dialog on the UI thread. setExtinction passes app, user, role and device identifiers
 * to UNSDK once monitoring is enabled, then starts monitoring at most once. The singleton holds
 * the model and the started flag shared by these calls.
 */
package com.a.q.aq.netwotkCheck;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.un.sdk.UNSDK;
import com.un.sdk.view.UNNetworkCheckDialog;

import java.util.HashMap;

public class AQNetworkCheckManager {

    private final static String TAG = AQNetworkCheckManager.class.getSimpleName();

    private AQNetworkCheckModel mNetworkCheckModel;
    /**
     * Created lazily by sharedInstance with no synchronization, so the first call should come from
     * a single thread.
     */
    private static AQNetworkCheckManager mInstance;

    private boolean isMonitoringStarted;

    public static AQNetworkCheckManager sharedInstance() {
        if (mInstance == null)
            mInstance = new AQNetworkCheckManager();
        return mInstance;
    }

    /**
     * This must run before setExtinction, which dereferences mNetworkCheckModel. Calling it again
     * replaces the model and fetches the configuration again.
     */
    public void initNetworkCheck() {
        mNetworkCheckModel = new AQNetworkCheckModel();
        mNetworkCheckModel.getParamFromOG();
    }

    public void showNetworkTestPage(final Activity context) {
        // The Runnable is posted through the AQSDK context's runOnUiThread because the dialog must
        // be built and shown on the UI thread. The dialog itself uses the Activity passed in.
        AQSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 弹窗显示检测效果
                UNNetworkCheckDialog uNNetworkCheckDialog = new UNNetworkCheckDialog(context);
                uNNetworkCheckDialog.show();
            }
        });
    }

    public void setExtinction(ReloInfoData reloInfoData) {
        // monitoringSwitch stays false until the model's configuration callback has set it, so
        // calls made before then do nothing.
        if (!mNetworkCheckModel.monitoringSwitch) {
            return;
        }
        // The role and server come from the caller's ReloInfoData, while app, channel, user and
        // device IDs are read from AQSDK and AQClient at call time.
        HashMap monitoringExtinction = new HashMap<>();
        monitoringExtinction.put("appId",AQSDK.getInstance().getSDKAppID());
        monitoringExtinction.put("subId",AQSDK.getInstance().getSubSDKAppId());
        monitoringExtinction.put("channelId",AQSDK.getInstance().getSubChannelID());
        monitoringExtinction.put("userId",AQClient.getUserId());
        monitoringExtinction.put("roleId",reloInfoData.getRoleID());
        monitoringExtinction.put("serverId",reloInfoData.getServerID());
        monitoringExtinction.put("deviceId",AQSDK.getInstance().getAID());

        AQLogUtil.iT(TAG, "AQNetworkCheckManager setMonitoringExtinction == " + monitoringExtinction);
        UNSDK.getInstance().setMonitoringExtinction(monitoringExtinction);

        // Repeated calls update the identifier map each time, but monitoring is started only on
        // the first call.
        startMonitoring();
    }

    public void startMonitoring() {
        // This flag makes UNSDK.networkMonitoring run once per manager instance, whichever caller
        // reaches it first.
        if (!isMonitoringStarted) {
            AQLogUtil.iT(TAG, "AQNetworkCheckManager == network monitoring start !!!");
            UNSDK.getInstance().networkMonitoring();
            isMonitoringStarted = true;
        }
    }
}
