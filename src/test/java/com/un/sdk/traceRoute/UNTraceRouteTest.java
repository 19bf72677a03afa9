package com.un.sdk.traceRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UNTraceRouteTest {

    private int type;
    private String text;

    private void trace(ArrayList<String> ips) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        UNTraceRoute route = UNTraceRoute.getInstance();
        route.setListener((callbackType, result) -> { type = callbackType; text = result; done.countDown(); });
        route.traceRouteConfig(ips, 3);
        route.run();
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void tracesLoopbackHopsWithTheHostPing() throws Exception {
        trace(new ArrayList<>(Arrays.asList("127.0.0.1")));
        assertEquals(8, type);
        assertTrue(text, text.startsWith("traceRoute 1---127.0.0.1(127.0.0.1)\n127.0.0.1 delay "));
    }

    @Test
    public void emptyListIsAnError() throws Exception {
        trace(new ArrayList<>());
        assertEquals(9, type);
    }
}
