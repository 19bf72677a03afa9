/*
 * Tests two edge rules of payment, using PayTest's static helpers, listener and results list.
 * Without a login, pay is refused before any order reaches the server. An unknown order found in
 * an unconsumed purchase is checked with the server four times, then reported to the game as a
 * failure, and the purchase stays in the store. A server catalogue with no products leaves the
 * currency listener silent even though the store knows the product.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static com.a.q.aq.PayTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.plugins.AQClient;
import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PayRoutes;
import standin.StandInServer;

/** The rules the pay jobs rest on (helpers from PayTest). */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Before
    public void reset() throws Exception {
        standIns();
    }

    @Test
    public void noUserIdRefusesPayAndAnUnknownOrderIsCheckedFourTimes() throws Exception {
        startWithoutLogin();
        // "un" is the user ID before login; PayTest.login waits for it to change.
        assertEquals("un", AQClient.getUserId());
        assertEquals("11:账号读取失败", pay("gold.60"));
        assertTrue(PayRoutes.orders.isEmpty());

        AtomicInteger checks = new AtomicInteger();
        StandInServer.start().on("/z/3/*", (path, query, body) -> {
            checks.incrementAndGet();
            return "{\"resultCode\":" + PayRoutes.NO_ORDER + "}";
        });
        login();
        BillingClient.testAddPaidPurchase("gold.60", "AQ-not-held");
        results.clear();
        GameClientApi.getInstance().setEvent(315, "enter", role());
        waitFor(() -> !results.isEmpty());
        assertEquals("11:向发行公司服务器请求失败", results.get(0));
        // Exactly four server checks were made for the one purchase, and the query below shows the
        // purchase still held.
        assertEquals(4, checks.get());
        assertEquals(1, BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().size());
    }

    @Test
    public void emptyPriceListFromTheServerGivesNoPrices() throws Exception {
        final List<JSONObject> prices = new CopyOnWriteArrayList<>();
        GameClientApi.getInstance().setCurrencyListener(prices::add);
        BillingClient.testAddProduct("gold.60", "$0.99", 990000, "USD");
        startGame(); // the server lists no products
        // Advances the looper a further second, so a late price callback would have arrived before
        // the assert.
        idle(1000);
        assertTrue(prices.isEmpty());
    }
}
