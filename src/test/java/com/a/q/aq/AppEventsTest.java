/*
 * Robolectric tests of the analytics plugins. Before each test, a local server is started, its
 * route records are reset, and the event lists of Adjust, AppsFlyer, Facebook, Firebase and
 * billing are emptied. The tests then drive GameClientApi and compare the event names each plugin
 * logged. They also check the copies that reached the check host, which are stored as "parter"
 * self-check reports. Plugins report on their own threads, so each test first waits with waitFor
 * on the last event it expects and only then asserts exact lists.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvoto.activity.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.AccountRoutes;
import standin.CoreRoutes;
import standin.PayRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The self-check switch file, read once when CheckIClient loads: third-party mirrors go to the check host.
        new File(Environment.getExternalStorageDirectory(), "aaa").createNewFile();
        // These records are static and survive from one test to the next in the same JVM. Clearing
        // them here makes each test see only its own events.
        StandInServer.start();
        CoreRoutes.reset();
        AccountRoutes.reset();
        PayRoutes.reset();
        BillingClient.testReset();
        Adjust.EVENTS.clear();
        AppsFlyerLib.EVENTS.clear();
        AppEventsLogger.events.clear();
        AppEventsLogger.purchases.clear();
        FirebaseAnalytics.EVENTS.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private void startGame() throws Exception {
        TestHost.bindFloatView();
        Robolectric.buildActivity(GameActivity.class).setup();
        // startGame returns only after the install event, so the startup events are already in the
        // lists when a test begins.
        waitFor(() -> appsFlyer().contains("ck_install")); // the game sets zm: "ck_" names
    }

    private static List<String> adjust() {
        List<String> tokens = new ArrayList<>();
        // The list is copied before iteration, because a plugin thread may add events while the
        // test reads them.
        for (AdjustEvent e : new ArrayList<>(Adjust.EVENTS)) tokens.add(e.getEventToken());
        return tokens;
    }

    private static List<String> appsFlyer() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event e : new ArrayList<>(AppsFlyerLib.EVENTS)) names.add(e.name);
        return names;
    }

    private static List<String> facebook() {
        List<String> names = new ArrayList<>();
        for (AppEventsLogger.Event e : new ArrayList<>(AppEventsLogger.events)) names.add(e.name);
        return names;
    }

    private static List<String> firebase() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : new ArrayList<>(FirebaseAnalytics.EVENTS)) names.add(e.name);
        return names;
    }

    /** The third-party events CheckIClient.setThirdEvent sent to the check host, as "platform type". */
    private static List<String> mirrored() {
        List<String> out = new ArrayList<>();
        List<JSONObject> reports = CoreRoutes.selfChecks.get("parter");
        // With no "parter" reports yet, the result is an empty list rather than an error, so
        // waitFor can keep polling.
        for (int i = 0; reports != null && i < reports.size(); i++) {
            out.add(reports.get(i).optString("platformName") + " " + reports.get(i).optJSONObject("content").optString("type"));
        }
        return out;
    }

    @Test
    public void appStartStartsAdjustAndAppsFlyerFromTheManifest() {
        // These values come from the SDK's own onAppCreate at application start, with the
        // manifest's keys.
        assertEquals("devadjusttoken", Adjust.config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.getEnvironment()); // IS_TEST=1
        assertEquals("devAppsFlyerKey", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isTrackingStarted());

        AdjustConfig started = Adjust.config;
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
        // With both keys empty, a second onAppCreate starts neither plugin. Adjust keeps the same
        // config object and AppsFlyer keeps its key. Each plugin instead logs that its key is
        // null.
        params.put("AdjustAppToken", "");
        params.put("AppsFlyerAppKey", "");
        // The log is cleared so that last() sees only what this second onAppCreate logged.
        ShadowLog.clear();
        AQSDK.getInstance().onAppCreate(app);
        assertSame(started, Adjust.config);
        assertEquals("devAppsFlyerKey", AppsFlyerLib.getInstance().getDevKey());
        assertEquals("AdjustAppToken is null", last(ShadowLog.getLogsForTag("AdjustApplication")));
        assertEquals("AppsFlyerAppKey is null", last(ShadowLog.getLogsForTag("AppflyerProxyApplication")));
    }

    private static String last(List<ShadowLog.LogItem> logs) {
        // Returns the newest message for a tag. It throws if the tag logged nothing.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginRoleEventAndPaidPurchaseReachEveryPlugin() throws Exception {
        startGame();
        waitFor(() -> Adjust.resumed);
        SPStoreUtil.setBoolean(app, "isAgree", true); // terms agreed before: a new guest account is made
        GameClientApi.getInstance().login();
        // abc103 is awaited first. Once it appears, the registration events of the other plugins
        // are checked with containsAll, because their order is not fixed.
        waitFor(() -> adjust().contains("abc103"));
        // a new account: login and registration (the auto-register callback and the login's new-user flag each send one)
        assertTrue(adjust().containsAll(Arrays.asList("abc103", "abc101")));
        assertTrue(appsFlyer().containsAll(Arrays.asList("af_login", "af_complete_registration")));
        assertTrue(facebook().contains("fb_mobile_complete_registration")); // zm: the login goes only to the mirror
        assertTrue(firebase().containsAll(Arrays.asList("login", "complete_registration")));
        // The lists are emptied so the exact-order checks below see only the role event and the
        // purchase.
        Adjust.EVENTS.clear();
        AppsFlyerLib.EVENTS.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.EVENTS.clear();

        ReloInfoData role = new ReloInfoData();
        role.setRoleID("r1");
        role.setServerID("s1");
        role.setRoleLevel("1");
        GameClientApi.getInstance().setEvent(101, "First_BindAccount", role); // 101 = role created

        // 9,800,000 micros is 9.8 USD, the revenue every plugin must report. Paying launched flows
        // lets the purchase finish without user input.
        BillingClient.testAddProduct("gem_980", "$9.80", 9_800_000L, "USD");
        BillingClient.testPayLaunchedFlows(true);
        AQPayParams pay = new AQPayParams();
        pay.setProductId("gem_980");
        pay.setProductName("980 gems");
        pay.setPrice(980);
        pay.setCurrency("USD");
        GameClientApi.getInstance().pay(pay);
        waitFor(() -> adjust().contains("abc106"));

        // abc108 is First_BindAccount's Adjust token, as the last test shows. The revenue event
        // abc106 is fourth, index 3, which is why it is read next.
        assertEquals("[abc102, abc108, abc105, abc106]", adjust().toString());
        AdjustEvent revenue = Adjust.EVENTS.get(3);
        assertEquals(9.8, revenue.getRevenue(), 1e-9);
        assertEquals("USD", revenue.getCurrency());
        assertEquals(pay.getOrderID(), revenue.getOrderId());
        // The server side must also have marked the same order id as paid.
        assertTrue(PayRoutes.orders.get(pay.getOrderID()).isPaid());

        assertEquals("[ck_create_user, First_BindAccount, af_purchase]", appsFlyer().toString());
        Map<String, Object> af = AppsFlyerLib.EVENTS.get(2).values;
        // AppsFlyer receives the revenue as a Float, 9.8 for the 9,800,000-micro product.
        assertEquals(9.8f, (Float) af.get("af_revenue"), 1e-6);
        assertEquals("USD", af.get("af_currency"));
        assertEquals(pay.getOrderID(), af.get("af_content_id"));

        // The purchase does not appear among the Facebook events; it is logged separately through
        // purchases, checked next.
        assertEquals("[ck_create_user, First_BindAccount]", facebook().toString());
        assertEquals(9.8, AppEventsLogger.purchases.get(0).amount.doubleValue(), 1e-6);
        assertEquals("USD", AppEventsLogger.purchases.get(0).currency.getCurrencyCode());

        assertEquals("[ck_create_user, First_BindAccount]", firebase().toString());

        waitFor(() -> mirrored().contains("adjust Times_Purchase")); // sent in order: the last one
        // The last eight mirror reports, in send order: each plugin's copy of the user creation
        // and of the bind event, then the two Adjust purchase events.
        List<String> tail = mirrored().subList(mirrored().size() - 8, mirrored().size());
        assertEquals("[facebook ck_create_user, adjust Unique_Create_User, firebase ck_create_user, facebook First_BindAccount, "
                + "adjust First_BindAccount, firebase First_BindAccount, adjust Unique_purchased, adjust Times_Purchase]",
                tail.toString());
        assertTrue(mirrored().containsAll(Arrays.asList("adjust Unique_Login_in", "facebook Login", "firebase login")));
        List<JSONObject> reports = CoreRoutes.selfChecks.get("parter");
        // The newest report is the Adjust purchase. Its price, currency and order id must match
        // the payment.
        JSONObject purchase = reports.get(reports.size() - 1).getJSONObject("content");
        assertEquals("9.8 USD " + pay.getOrderID(), purchase.get("price") + " " + purchase.get("currency") + " " + purchase.get("orderID"));
    }

    @Test
    public void adjustSendsOnlyEventsWithATokenInItsFile() throws Exception {
        startGame();
        // Only the event name is given, with no role data, to show which plugins pass through a
        // name on its own.
        GameClientApi.getInstance().setEvent(-1, "First_BindAccount", null);
        GameClientApi.getInstance().setEvent(-1, "No_Token_Event", null);
        waitFor(() -> appsFlyer().contains("No_Token_Event"));
        // Only First_BindAccount has an Adjust token. No_Token_Event is therefore skipped by
        // Adjust, while AppsFlyer still logs it.
        assertEquals("[abc108]", adjust().toString());
        assertEquals("[ck_install, First_BindAccount, No_Token_Event]", appsFlyer().toString());
        waitFor(() -> mirrored().contains("firebase No_Token_Event")); // Adjust's comes before Firebase's
        assertTrue(mirrored().contains("adjust First_BindAccount"));
        // Adjust mirrors only the events it actually sent, so the event without a token never
        // reaches the check host under adjust.
        assertFalse(mirrored().contains("adjust No_Token_Event"));
    }
}
