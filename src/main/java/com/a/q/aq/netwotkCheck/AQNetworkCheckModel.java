/*
 * Holds the ping, trace and monitoring settings for network checks. getParamFromOG requests init
 * data. On success it parses the network section; on failure it parses an empty Net, so the
 * built-in defaults apply. parseParam fills every field with a value or its default, then
 * initUNSDK pushes the result into UNSDK. The fields stay unset until one of those callbacks has
 * run.
 */
package com.a.q.aq.netwotkCheck;

import com.a.q.aq.domain.InitDataBean;
import com.a.q.aq.interfaces.IInitDataCallBack;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.ApiUtil;
import com.un.sdk.UNSDK;

import java.util.ArrayList;
import java.util.Arrays;

public class AQNetworkCheckModel {

    /**
     * This is the list form of targetIps, built by parseTargetIps. targetIps itself is never
     * assigned here.
     */
    public ArrayList<String > targetIpArray;
    public String targetIps;
    public Integer pingTimes;
    public Integer pingTimeout;
    public Integer pingTimeInterval;
    public Integer maxCount;

    public boolean monitoringSwitch;
    public String monitoringTargetIp;
    public Integer monitoringInterval;
    public String monitoringHost;
    public String monitoringProject;
    public String monitoringLogstore;

    public void getParamFromOG() {
        ApiUtil.initData(AQSDK.getInstance().getContext(), false, new IInitDataCallBack() {
            @Override
            public void onSuccess(InitDataBean dataBean) {
                // If the response has no network section, parseParam logs "no config" and returns.
                // All fields then stay null and UNSDK is not configured.
                InitDataBean.DataBean.Net net = dataBean.data.network;
                parseParam(net);
            }

            @Override
            public void onFailed(String err) {
                // A freshly built Net carries no configured values, so each nullable setting falls
                // back to its default, for example 30 pings with a 1-second timeout and interval.
                InitDataBean.DataBean.Net net = new InitDataBean.DataBean.Net();
                parseParam(net);
            }
        });
    }

    private void parseParam(InitDataBean.DataBean.Net net) {
        if (net == null) {
            AQLogUtil.iT("pre === " + AQNetworkCheckModel.class.getSimpleName() + " ", "no config");
            return;
        }
        AQLogUtil.iT("pre === " + AQNetworkCheckModel.class.getSimpleName() + " network :", net);
        // A null targetIps becomes an empty string, which parseTargetIps turns into an empty list.
        targetIpArray = parseTargetIps(net.targetIps != null? net.targetIps : "");
        // 默认30
        pingTimes = net.pingTimes != null ? Integer.valueOf(net.pingTimes) : 30;
        // 默认1秒
        pingTimeout = net.pingTimeout != null ? Integer.valueOf(net.pingTimeout) : 1;
        // 默认1秒
        pingTimeInterval = net.pingTimeInterval != null ? Integer.valueOf(net.pingTimeInterval) : 1;
        // 默认最大count
        maxCount = net.maxCount != null ? Integer.valueOf(net.maxCount) : 20;

        // The switch is copied without a null fallback, unlike the other settings.
        monitoringSwitch = net.monitoringSwitch;
        monitoringTargetIp = net.monitoringTargetIp != null ? net.monitoringTargetIp : "";
        // 默认30s
        monitoringInterval = net.monitoringInterval != null ? Integer.valueOf(net.monitoringInterval) : 30;
        monitoringHost = net.monitoringHost != null ? net.monitoringHost : "";
        monitoringProject = net.monitoringProject != null ? net.monitoringProject : "";
        monitoringLogstore = net.monitoringLogstore != null ? net.monitoringLogstore : "";

        AQLogUtil.iT("after === " + AQNetworkCheckModel.class.getSimpleName() + " network:", net.toString());
        AQLogUtil.iT("after === " + AQNetworkCheckModel.class.getSimpleName() + " targetIpArray:", targetIpArray);

        initUNSDK();
    }

    private ArrayList parseTargetIps(String ips) {
        ArrayList<String> IPList = new ArrayList<>();
        if (ips == null || ips.length() < 6) {
            return IPList;
        }
        if (!ips.contains(",") && !ips.contains("，")) {
            // single
            IPList.add(ips);
            return IPList;
        }
        // Full-width commas are normalized first, so either separator, or a mix of both, splits
        // the same way.
        ips = ips.replace("，", ",");
        IPList.addAll(Arrays.asList(ips.split(",")));
        return IPList;
    }

    /**
     * The ping, interval, timeout and trace settings are always applied, but the monitoring
     * settings are only applied when the switch is on.
     */
    private void initUNSDK() {
        UNSDK.getInstance().setIPList(targetIpArray);
        UNSDK.getInstance().setPingTimes(pingTimes);
        UNSDK.getInstance().setPingTimeInterval(pingTimeInterval);
        UNSDK.getInstance().setPingTimeout(pingTimeout);
        UNSDK.getInstance().setMaxTraceCount(maxCount);

        if (monitoringSwitch) {
            // The upload URL is built with the project as a subdomain of the host, then the path
            // logstores, the logstore name and track, with a fixed APIVersion query.
            String url = "http://" + monitoringProject + "." + monitoringHost + "/logstores/" + monitoringLogstore + "/track?APIVersion=0.6.0";
            UNSDK.getInstance().setMonitoringSecInterval(monitoringInterval);
            UNSDK.getInstance().setMonitoringTargetIp(monitoringTargetIp);
            UNSDK.getInstance().setMonitoringUploadUrl(url);
        }
    }
}
