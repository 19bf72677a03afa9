/*
 * Drives the SDK's start-up path under Robolectric: the Application hooks, the init that
 * GameActivity's onCreate runs, the device-ID login fallback, and forwarding of activity lifecycle
 * calls to AQSDK's activity callback. Before each test the server is started, CoreRoutes is reset,
 * and a listener is registered that records every init and login result in two lists, which the
 * tests poll with waitFor. startGame chooses between the shipped plugin table and an empty one. It
 * also clears AQSDK's isInit flag by reflection, so init answers again within the same process.
 * The asserts check toasts, shown dialogs and the sizes of the recorded lists.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.UpdateAppCheckDialog;
import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.torvoto.activity.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CoreRoutes;
import standin.StandInServer;

/** Core jobs: app start hooks, SDK init (plugin and "white package"), device-ID login, lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {
    /**
     * Filled by the listener set in setUp; JUnit builds a new instance for each test, so both
     * lists start empty every time.
     */
    private final List<AQInitResult> inits = new ArrayList<>();
    private final List<AQLoginResult> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The tests change CoreRoutes fields (versionCode below), so the routes are reset before
        // each test.
        CoreRoutes.reset();
        TestHost.bindFloatView();
        // The Android ID set here is what the login fallback uses, so the login test expects
        // "device-1" as both user ID and token.
        TestHost.setAndroidId("device-1");
        // Only init and login results are recorded; every other callback keeps
        // DefaultSDKListener's behaviour.
        GameClientApi.getInstance().setSDKListener(new DefaultSDKListener() {
            @Override public void onInitResult(AQInitResult r) { inits.add(r); }
            @Override public void onLoginResult(AQLoginResult r) { logins.add(r); }
        });
    }

    /** Builds the game's activity (its onCreate calls GameClientApi.init), with the shipped plugin table or none. */
    private ActivityController<GameActivity> startGame(boolean whitePackage) throws Exception {
        // A context without assets gives an empty plugin table: a "white package".
        SDKPluginFactory.getInstance().loadPluginInfo(whitePackage ? new ContextWrapper(null) : RuntimeEnvironment.getApplication());
        // The init callback is sent once per process; each case here is a fresh start.
        Field isInit = AQSDK.class.getDeclaredField("isInit");
        // setAccessible lets the reflective write reach isInit whatever its access. Without this
        // reset, a second startGame in one test would get no init callback, and the count of 2 in
        // initAnswersOnceInEachBranch could not be reached.
        isInit.setAccessible(true);
        isInit.setBoolean(AQSDK.getInstance(), false);
        // The plugin table must be loaded before this call, because the activity's onCreate runs
        // init against whatever table is loaded at that moment.
        return TestHost.startGame();
    }

    /**
     * Waits for the condition and then keeps going for ten more rounds, each advancing the main
     * looper by 100 ms and sleeping 20 ms. A duplicate or late callback therefore lands in the
     * lists before the test asserts a count.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestHost.waitFor(done);
        for (int i = 0; i < 10; i++) { // let late callbacks show up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Looks the string up by its resource name through AQUniR, so the expected toast texts follow
     * the app's resources instead of being written into the test.
     */
    private static String text(String name) {
        return RuntimeEnvironment.getApplication().getString(AQUniR.getStringId(name));
    }

    @Test
    public void appStartLoadsConfigAndRunsApplicationListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application wiring is done when Robolectric creates the application, before the test
        // body runs, so this test needs no startGame.
        assertEquals(app, AQSDK.getInstance().getApplication());
        assertTrue(SDKPluginFactory.getInstance().isSupportPlugin(1));
        assertEquals(StandInServer.HOST, AQSDK.getInstance().getSDKParams().getString("OL_HOST"));
        // Adjust_AQApplication and AppsFlyer_AQApplication: onProxyCreate started both with the config's keys.
        assertEquals("devadjusttoken", Adjust.config.getAppToken());
        assertEquals("devAppsFlyerKey", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isTrackingStarted());
    }

    @Test
    public void initAnswersOnceInEachBranch() throws Exception {
        startGame(true);
        // With the empty plugin table, init still answers exactly once and shows the init tip
        // toast.
        waitFor(() -> inits.size() == 1);
        assertEquals(1, inits.size());
        assertEquals(text("strings_init_tips"), ShadowToast.getTextOfLatestToast());

        // Setting neetUpdateApp to 1 sends the plugin branch through the version check; with the
        // server's current versionCode the game still gets its init result, taking the count to 2.
        AQSDK.getInstance().getSDKParams().put("neetUpdateApp", "1");
        startGame(false);
        waitFor(() -> inits.size() == 2);
        assertEquals(2, inits.size());

        // A newer version on the server: the update dialog is shown and the game gets no init result.
        CoreRoutes.versionCode = Integer.MAX_VALUE;
        startGame(false);
        // Waits for the dialog rather than for an init, since no init should arrive; the count
        // assert after waitFor's extra rounds shows that none came late either.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateAppCheckDialog));
        assertEquals(2, inits.size());
    }

    @Test
    public void loginWithoutUserPluginUsesTheDeviceIdOncePerSecond() throws Exception {
        startGame(true);
        waitFor(() -> inits.size() == 1);
        // Two logins back to back give a single result, because repeat logins are blocked for a
        // second.
        GameClientApi.getInstance().login();
        GameClientApi.getInstance().login();
        waitFor(() -> logins.size() == 1);
        assertEquals(1, logins.size());
        String aid = AQSDK.getInstance().getAID(); // the advertising ID is unreachable here: the Android ID
        assertEquals("device-1", aid);
        assertEquals(aid, logins.get(0).getUserId());
        assertEquals(aid, logins.get(0).getToken());
        assertEquals(text("strings_login_tips"), ShadowToast.getTextOfLatestToast());

        GameClientApi.getInstance().login(); // the guard has been lifted after a second
        waitFor(() -> logins.size() == 2);
    }

    @Test
    public void lifecycleReachesActivityCallback() throws Exception {
        // Records the order in which the forwarded calls arrive.
        final List<String> calls = new ArrayList<>();
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override public void onCreate() { calls.add("create"); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onRestart() { calls.add("restart"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        });
        // The shipped plugin table is loaded so init completes; create, start and resume come from
        // building the activity.
        ActivityController<GameActivity> game = startGame(false);
        waitFor(() -> inits.size() == 1);
        // As on a device, restart is followed by start, which is why "start" appears twice in the
        // expected list.
        game.pause().stop().restart().newIntent(new Intent());
        Intent request = new Intent(Intent.ACTION_VIEW);
        // startActivityForResult and then receiveResult deliver onActivityResult with request code
        // 7, recorded as "result 7".
        game.get().startActivityForResult(request, 7);
        shadowOf(game.get()).receiveResult(request, 0, null);
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "newIntent",
                "result 7", "pause", "stop", "destroy"), calls);
    }
}
