/*
 * Runs UNSDK's ping and traceRoute against loopback on the shared UNSDK instance. The listener
 * stores each result and counts down a latch that sdk() replaces before each call. Results are
 * checked by their text, and after the ping also by UNPing's loss and delay figures.
 */
package com.un.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.ping.UNPing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** UNSDK.ping() and traceRoute() with the host's ping (iputils) on loopback: the success reports with loss and delay, and the empty-list errors. */
public class UNSDKTest {

    /**
     * Replaced with a fresh count of one by sdk(), so each await waits only for the next ping or
     * trace answer.
     */
    private CountDownLatch done;
    private String ping;
    private String trace;

    private final IUNSDKListener listener = new IUNSDKListener() {
        // Only the ping and trace callbacks store a result and release the latch.
        @Override public void onNetworkCheckResult(String result) { }
        @Override public void onNetworkInfoResult(String result) { }
        @Override public void onPingResult(String result) { ping = result; done.countDown(); }
        @Override public void onTraceRouteResult(String result) { trace = result; done.countDown(); }
    };

    private UNSDK sdk(String... ips) {
        UNSDK sdk = UNSDK.getInstance();
        sdk.setListener(listener);
        sdk.setIPList(new ArrayList<>(Arrays.asList(ips)));
        // Two pings per target, and a trace limit of three.
        sdk.setPingTimes(2);
        sdk.setMaxTraceCount(3);
        done = new CountDownLatch(1);
        return sdk;
    }

    @Test
    public void pingAndTraceRouteReportLoopbackFigures() throws Exception {
        sdk("127.0.0.1").ping();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Loopback loses nothing, so the text shows loss 0.0%, maxLoss is 0 and the average delay
        // is above zero.
        assertTrue(ping, ping.startsWith("ping 1---127.0.0.1\nloss 0.0% average delay "));
        assertEquals(0, UNPing.getInstance().maxLoss, 0);
        assertTrue(UNPing.getInstance().maxAverageDelay > 0);

        sdk("127.0.0.1").traceRoute();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(trace, trace.startsWith("traceRoute 1---127.0.0.1(127.0.0.1)\n127.0.0.1 delay "));
    }

    @Test
    public void withoutTargetsPingAndTraceRouteReportTheirErrors() throws Exception {
        // With an empty target list, each call must still answer through the listener, with the
        // error text checked below.
        sdk().ping();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("ping error:ipList is null !!!", ping);

        sdk().traceRoute();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("traceRoute error:ipList is null !!!", trace);
    }
}
