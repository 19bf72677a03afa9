/*
 * Runs the game's payment flows through GameClientApi from a real GameActivity, against
 * StandInServer routes and the BillingClient test hooks. The static fields and helpers are shared
 * with PayRulesTest. standIns resets the server, billing and results before each test, startGame
 * builds the activity and logs in, and pay or answer wait for the first message in results. Each
 * test then checks what the game was told, the orders the server received, any purchases left in
 * the store, and the events kept in the event store.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.event.AQEventDaoDbImpl;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.android.billingclient.api.BillingClient;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CoreRoutes;
import standin.PayRoutes;
import standin.StandInServer;

/** The game's pay jobs through GameClientApi, against the stand-in server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What the game was told: "11:msg" for onResult, "paid:product:price:paySdk" for onPayResult. */
    static final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Set as the SDK listener in startWithoutLogin. onResult records only code 11, so other codes
     * never reach results and never end a wait on it.
     */
    static final DefaultSDKListener game = new DefaultSDKListener() {
        @Override
        public void onPayResult(AQPayResult r) {
            results.add("paid:" + r.getProductID() + ":" + r.getPrice() + ":" + r.getPaySdkType());
        }

        @Override
        public void onResult(int code, String msg) {
            if (code == 11) results.add("11:" + msg);
        }
    };
    /**
     * Static so that the helpers and PayRulesTest share the activity of the latest start; each
     * startWithoutLogin replaces both fields.
     */
    static ActivityController<GameActivity> controller;
    static GameActivity activity;

    @Before
    public void reset() throws Exception {
        standIns();
    }

    /** Starts the stand-in server, resets its pay and event state and the billing stand-in, and lets the event store work. */
    static void standIns() throws Exception {
        StandInServer.start();
        // Both route tables are reset before each test because tests here set their fields
        // (requireBirthday, refuseNextOrder, products, orders).
        PayRoutes.reset();
        CoreRoutes.reset();
        CoreRoutes.refuseEvents = true; // stored events stay in the event store
        BillingClient.testReset();
        results.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Reports 1 GiB (1L << 30 bytes) of available memory through the ActivityManager shadow,
        // so any code reading MemoryInfo gets a fixed, large value.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        TestHost.bindFloatView();
    }

    /** Starts the game, logs in as the account flow's guest (terms agreed before) and waits for billing setup. */
    static void startGame() throws Exception {
        startWithoutLogin();
        login();
    }

    static void login() throws Exception {
        // Writing isAgree into SPStoreUtil for the activity has to happen before login() is
        // called.
        SPStoreUtil.setBoolean(activity, "isAgree", true);
        GameClientApi.getInstance().login();
        // The user ID leaves "un" once login has finished; the 2 s idle after that gives the main
        // looper time for billing setup.
        waitFor(() -> !"un".equals(AQClient.getUserId()));
        idle(2000);
    }

    static void startWithoutLogin() throws Exception {
        // setup() drives create, start and resume, and onCreate runs the SDK init; the listener is
        // set straight afterwards.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        GameClientApi.getInstance().setSDKListener(game);
        // Completion is read from SDKInit.isSDKInitComplete, because the shared listener records
        // only pay results and code 11, not init results.
        waitFor(() -> SDKInit.isSDKInitComplete);
        idle(1000);
    }

    static void idle(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idle() runs everything already due, then idleFor moves the looper clock ahead by ms so
        // delayed posts run too; the 20 ms sleep gives background threads a moment to post back.
        main.idle();
        main.idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    static AQPayParams params(String productId, int price) {
        AQPayParams p = new AQPayParams();
        p.setProductId(productId);
        p.setProductName("Gold");
        // Price is passed as given; pay() uses 99, which reappears in paid results such as
        // "paid:gold.60:99:141".
        p.setPrice(price);
        p.setCurrency("USD");
        return p;
    }

    /** Pays as the game does and returns the first answer the game gets. */
    static String pay(String productId) throws Exception {
        // Clearing first makes results.get(0) this call's answer and not one left from an earlier
        // step.
        results.clear();
        GameClientApi.getInstance().pay(params(productId, 99));
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        // Passes only when the latest dialog is of the wanted type and is showing, so a dismissed
        // dialog, or one covered by a newer dialog, does not count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static View view(Dialog d, String idName) {
        // Resolves the view ID from its name in the activity's package; getIdentifier gives 0 for
        // an unknown name.
        return d.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    static Button button(View v, String text) {
        // Searches the view tree depth first for the first Button whose text equals text, and
        // returns null when none matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** The stored events of this type (event store, "a3" = type). */
    static List<JSONObject> events(int type) throws Exception {
        JSONArray all = AQEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).findAllEvents();
        List<JSONObject> found = new CopyOnWriteArrayList<>();
        // A null array is treated the same as no stored events, and yields an empty list.
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("a3") == type) found.add(all.getJSONObject(i));
        }
        return found;
    }

    static void catalogue() throws Exception {
        // Two catalogue entries link aa values p60 and p300 to the store products gold.60 and
        // gold.300; the currency test expects the prices keyed by those aa values.
        PayRoutes.products.add(new JSONObject().put("aa", "p60").put("ab", "gold.60"));
        PayRoutes.products.add(new JSONObject().put("aa", "p300").put("ab", "gold.300"));
    }

    static ReloInfoData role() {
        ReloInfoData role = new ReloInfoData();
        role.setRoleID("r1");
        role.setServerID("s1");
        role.setRoleLevel("3");
        return role;
    }

    @Test
    public void googlePlayPayUnpaidFailsAfterTheOrderIsMade() throws Exception {
        startGame();
        // No product was added to BillingClient, so the store step fails after the server has
        // already made the order.
        assertEquals("11:SkuDetails 获取失败", pay("gold.60"));
        PayRoutes.Order order = PayRoutes.orders.values().iterator().next();
        // As asserted, the order request carries the user ID in j and the product ID in f.
        assertEquals(AQClient.getUserId(), order.request.getString("j"));
        assertEquals("gold.60", order.request.getString("f"));
        assertFalse(order.isPaid());
        // The same failure text is kept as a type 403 event, in field d2.
        assertEquals("SkuDetails 获取失败", events(403).get(0).getString("d2"));
    }

    @Test
    public void googlePlayPayPaidIsCheckedConsumedAndReported() throws Exception {
        startGame();
        // With the product known and testPayLaunchedFlows(true), the launched purchase flow pays.
        // The server order then shows as paid and the purchase is consumed, so queryPurchases
        // comes back empty.
        BillingClient.testAddProduct("gold.60", "$0.99", 990000, "USD");
        BillingClient.testPayLaunchedFlows(true);
        assertEquals("paid:gold.60:99:141", pay("gold.60"));
        assertTrue(PayRoutes.orders.values().iterator().next().isPaid());
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void refusedOrderOpensTheAgeGate() throws Exception {
        startGame();
        // With requireBirthday set, the server refuses the order and AgeDialog is shown.
        PayRoutes.requireBirthday = true;
        GameClientApi.getInstance().pay(params("gold.60", 99));
        Dialog age = dialog(AgeDialog.class);
        view(age, "btnCheckBirthday").performClick();
        DatePickerDialog picker = dialog(DatePickerDialog.class);
        // The month argument starts at 0, so month 0 becomes "01" in the stored birthday
        // "20000102".
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100); // the button's answer goes through the main looper
        // Acknowledging the dialog runs pay again; with no product details it ends in the same
        // store failure, and only one order exists.
        view(age, "btnAgeAck").performClick();
        assertEquals("11:SkuDetails 获取失败", answer()); // pay ran again and made the order
        assertEquals("20000102", PayRoutes.birthdays.get(AQClient.getUserId()));
        assertEquals(1, PayRoutes.orders.size());

        results.clear();
        // refuseNextOrder makes the next order request fail with the code given; with 3020,
        // AgeDialog opens again, and cancelling it gives the game "cancel input birthday".
        PayRoutes.refuseNextOrder = 3020;
        GameClientApi.getInstance().pay(params("gold.60", 99));
        view(dialog(AgeDialog.class), "btnAgeCancle").performClick();
        assertEquals("11:cancel input birthday", answer());

        results.clear();
        // With 3022, AgeTipDialog is shown instead, with the text asserted below in tvAgeTip;
        // closing it gives the game the limit message.
        PayRoutes.refuseNextOrder = 3022;
        GameClientApi.getInstance().pay(params("gold.60", 99));
        Dialog tip = dialog(AgeTipDialog.class);
        assertEquals("16歳未満   月額5000円まで", ((TextView) view(tip, "tvAgeTip")).getText().toString());
        view(tip, "btnClose").performClick();
        assertEquals("11:今月の課金上限に達しました。", answer());
    }

    static String answer() throws Exception {
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void testModePayDialog() throws Exception {
        startGame();
        // With isCpDebug at 1, pay shows a dialog with success and failure buttons. The finally
        // block sets it back to 0, so later tests take the normal path through the shared AQSDK
        // params.
        AQSDK.getInstance().getSDKParams().put("isCpDebug", "1");
        try {
            GameClientApi.getInstance().pay(params("gold.60", 99));
            Dialog d = dialog(Dialog.class);
            button(d.getWindow().getDecorView(), "成功").performClick();
            waitFor(() -> !results.isEmpty());
            assertEquals("paid:gold.60:99:135", results.get(0));
            // In this mode both the paid result and the server order carry pay SDK 135, while the
            // store path gives 141.
            assertEquals("135", PayRoutes.orders.values().iterator().next().paySdkName);

            results.clear();
            GameClientApi.getInstance().pay(params("gold.60", 99));
            button(dialog(Dialog.class).getWindow().getDecorView(), "失败").performClick();
            waitFor(() -> !results.isEmpty());
            assertEquals("11:支付失败", results.get(0));

            results.clear();
            GameClientApi.getInstance().pay(params("gold.60", 99));
            // Pressing back on the dialog gives the cancel message rather than the failure one.
            dialog(Dialog.class).onBackPressed();
            waitFor(() -> !results.isEmpty());
            assertEquals("11:取消支付", results.get(0));
        } finally {
            AQSDK.getInstance().getSDKParams().put("isCpDebug", "0");
        }
    }

    @Test
    public void withoutPayPluginTheSimulationDialogAnswers() throws Exception {
        startGame();
        // Clearing AQPay's payPlugin by reflection leaves pay with no plugin, and an AlertDialog
        // appears instead.
        java.lang.reflect.Field plugin = AQPay.class.getDeclaredField("payPlugin");
        plugin.setAccessible(true);
        plugin.set(AQPay.getInstance(), null);
        GameClientApi.getInstance().pay(params("gold.60", 99));
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !results.isEmpty());
        // The negative button answers as paid, with price 0 and pay SDK 0 rather than the 99 asked
        // for; the positive button answers "Failed".
        assertEquals("paid:gold.60:0:0", results.get(0));

        results.clear();
        GameClientApi.getInstance().pay(params("gold.60", 99));
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("11:Failed", results.get(0));
        // Neither answer of the dialog made a server order.
        assertTrue(PayRoutes.orders.isEmpty());
    }

    @Test
    public void currencyListenerGetsThePricesOnlyWhenTheStoreHasThem() throws Exception {
        final List<JSONObject> prices = new CopyOnWriteArrayList<>();
        GameClientApi.getInstance().setCurrencyListener(prices::add);
        catalogue();
        BillingClient.testAddProduct("gold.60", "$0.99", 990000, "USD");
        BillingClient.testAddProduct("gold.300", "$4.99", 4990000, "USD");
        startGame();
        waitFor(() -> !prices.isEmpty());
        // A single JSON object carries every catalogued price keyed by aa, with the currency
        // symbol under code.
        assertEquals("{\"p60\":\"0.99\",\"p300\":\"4.99\",\"code\":\"$\"}", prices.get(0).toString());

        prices.clear();
        BillingClient.testReset(); // the shipped stand-in: no product details
        // A second startGame builds a new activity, so prices are asked for again, this time
        // without product details.
        startGame();
        idle(1000);
        assertTrue(prices.isEmpty());
    }

    @Test
    public void pendingPurchasesAreCheckedAndConsumedAtEnterGameAndOnStart() throws Exception {
        final int[] points = {0};
        // Counts calls to the obtain-point listener, which the second half of this test expects
        // exactly once.
        GameClientApi.getInstance().setObtainPointListener(() -> points[0]++);
        startGame();
        pay("gold.60"); // the order is made, the store screen never pays
        String orderId = PayRoutes.orders.keySet().iterator().next();
        // The purchase carries the server's order ID, so the check at enter game finds a known
        // order and marks it paid.
        BillingClient.testAddPaidPurchase("gold.60", orderId); // paid later, outside the game
        results.clear();
        // Event 315 with a role is what triggers the check of pending purchases here.
        GameClientApi.getInstance().setEvent(315, "enter", role());
        waitFor(() -> PayRoutes.orders.get(orderId).isPaid() && !results.isEmpty());
        assertEquals("paid:gold.60:99:141", results.get(0));

        BillingClient.testAddPaidPurchase("pt.rew", "");
        // Stopping and restarting runs onStart again, which handles the pt.rew purchase: the
        // points request carries the user ID under data, the listener fires once and the store is
        // left empty.
        controller.stop().start();
        waitFor(() -> points[0] == 1);
        assertEquals(AQClient.getUserId(), PayRoutes.points.get(0).getJSONObject("data").getString("userId"));
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().isEmpty());
    }
}
