/*
 * Runs rewarded video end to end against StandInServer, whose AdRoutes provide the ad config and
 * network behaviour. Each test launches GameActivity under Robolectric and replaces the listener
 * it registered with AQACD by a dynamic proxy that logs every callback and then forwards it.
 * Assertions read that log, GameClientApi's readiness answers, the per-day record stored under
 * "videoShowedData_rv" and, for the reward, a Java function placed in the Lua registry. reset must
 * run before startGame, because both AdRoutes and AQACD's loaded map would otherwise carry over
 * from earlier tests.
 */
package com.a.q.aq.ad;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.plugins.AQSDK;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.torvoto.CoronaApplication;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdRoutes;
import standin.StandInServer;

/** Rewarded video through GameActivity's own initAD / listener, against the stand-in server's ad config. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A callback as the proxy logs it: the method name followed by Arrays.toString of its
     * arguments.
     */
    private static final String LOADED = "onLoadSuccess[2, 1]";
    private GameActivity activity;
    /** What GameActivity's ad listener received: method[args]. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void reset() throws Exception {
        StandInServer.start();
        // Tests change AdRoutes.ads and resultCode, so each test starts from the default routes.
        AdRoutes.reset();
        AQACD.getInstance().loadSussesMap.clear(); // the singleton outlives each test's app
    }

    /** Starts the game (its onCreate calls initAD(this, 2, listener)) and records what its listener gets. */
    private void startGame() throws Exception {
        TestHost.bindFloatView();
        // The state from before launch is kept so the wait below can tell when the new activity
        // has built its own Lua state.
        final LuaState before = CoronaApplication.getLuaState();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The proxy can only wrap the game's listener after setup(), because onCreate is what
        // registers it.
        final IACdAQSDKListener game = AQACD.getInstance().getaCdSDKListener();
        AQACD.getInstance().setaCdSDKListener((IACdAQSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IACdAQSDKListener.class}, (proxy, m, args) -> {
                    // Each callback is recorded first and then passed to the game's own listener,
                    // so the game still reacts (iLoadSuccess, the Lua reward call).
                    calls.add(m.getName() + Arrays.toString(args));
                    return m.invoke(game, args);
                }));
        // Ready means SDK init has finished and the Lua state has been replaced; the Lua steps in
        // the tests need the new state.
        waitFor(() -> SDKInit.isSDKInitComplete && CoronaApplication.getLuaState() != before);
    }

    @Test
    public void initLoadsFromServerConfig() throws Exception {
        // With no game started and a null activity, no ad is ready.
        assertFalse(GameClientApi.getInstance().isADReady(null, 1));
        startGame();
        waitFor(() -> calls.contains(LOADED));
        // The load success is the only callback; no failure or retry shows up next to it.
        assertEquals(Arrays.asList(LOADED), calls);
        assertEquals(1, GameActivity.iLoadSuccess);
        assertTrue(GameClientApi.getInstance().isADReady(activity, 1));

        assertEquals(1, GameClientApi.getInstance().supportAcd());
        AQSDK.getInstance().getSDKParams().put("supportAcd", "0");
        assertEquals(0, GameClientApi.getInstance().supportAcd());
        AQSDK.getInstance().getSDKParams().put("supportAcd", "1");
    }

    @Test
    public void showCompletesAndCallsLua() throws Exception {
        startGame();
        waitFor(() -> calls.contains(LOADED));
        // The game's Lua hands its reward function to the bridge, which keeps it in the registry.
        final List<String> lua = new CopyOnWriteArrayList<>();
        final LuaState L = CoronaApplication.getLuaState();
        // Lua work is sent through the runtime's task dispatcher rather than done on the test
        // thread.
        activity.getRuntimeTaskDispatcher().send(runtime -> {
            L.pushJavaFunction((JavaFunction) s -> {
                lua.add(s.toString(1));
                return 0;
            });
            // Storing the ref in ADONCOMPLETE is what lets the bridge call this function on
            // completion; it passes the place id, so "1" is expected.
            SDKExit.LuaRefKey.ADONCOMPLETE = L.ref(LuaState.REGISTRYINDEX);
        });
        // The log is cleared so it holds only what showAD causes.
        calls.clear();
        GameClientApi.getInstance().showAD(activity);
        // Three callbacks plus one Lua call, because the reward reaches both the listener and Lua.
        waitFor(() -> calls.size() == 3 && lua.size() == 1);
        assertEquals("[onShowAd[2, 1], onCompleteAd[2, 1], onCloseAd[2, 1]]", calls.toString());
        assertEquals("[1]", lua.toString());
        // A shown ad is used up: nothing is ready again until the next load.
        assertFalse(GameClientApi.getInstance().isADReady(activity, 1));
        // Released: the registry no longer holds the function.
        final boolean[] held = {true};
        activity.getRuntimeTaskDispatcher().send(runtime -> {
            L.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.ADONCOMPLETE);
            // After the call, the bridge has released the ref, so the registry slot no longer
            // holds a function.
            held[0] = L.isFunction(-1);
            L.ref(LuaState.REGISTRYINDEX); // pops it (a nil is not stored)
            // The marker tells the wait below that this task has run, so held[0] can be read.
            lua.add("checked");
        });
        waitFor(() -> lua.size() == 2);
        assertFalse(held[0]);
        // One play of a network allowed two per day: counted, still the same network.
        AdLocal played = AdUtils.getADShowData(activity, "videoShowedData_rv", "1");
        assertEquals(1, played.getTime());
        assertEquals(0, played.getIndex());
        // Close preloads again.
        waitFor(() -> calls.size() == 4);
        assertEquals(LOADED, calls.get(3));
    }

    @Test
    public void failedLoadsRotateThenReportFifth() throws Exception {
        AdRoutes.ads.clear();
        // mopub gets appKey "fail"; the other two use "k" and load. Priorities 1, 2, 3 put topon,
        // mopub and ironsource in rotation order.
        AdRoutes.ads.addAll(Arrays.asList(ad("ironsource", "k", 3), ad("mopub", "fail", 2), ad("topon", "k", 1)));
        startGame();
        waitFor(() -> !calls.isEmpty());
        // topon, mopub, ironsource, topon, mopub: the fifth failure is mopub's and goes to the game.
        assertEquals("[onLoadFail[2, 1, no fill for rv-mopub]]", calls.toString());
        // No load succeeded, so the game's success flag stays 0.
        assertEquals(0, GameActivity.iLoadSuccess);
        AdLocal state = AdUtils.getADShowData(activity, "videoShowedData_rv", "1");
        // Index 1 is mopub, the network of the fifth attempt. The fail count is back at 0 once the
        // failure has been passed to the game.
        assertEquals(1, state.getIndex());
        assertEquals(0, state.getLoadFailCount());
        assertFalse(GameClientApi.getInstance().isADReady(activity, 1));
    }

    @Test
    public void readyAsksTheNetworkThatLoaded() throws Exception {
        AdRoutes.ads.clear();
        AdRoutes.ads.addAll(Arrays.asList(ad("topon", "k", 1), ad("mopub", "k", 2)));
        startGame();
        waitFor(() -> calls.contains(LOADED));
        // topon (first) has no adapter here and fails; mopub, second in the rotation, loaded.
        assertEquals(1, AdUtils.getADShowData(activity, "videoShowedData_rv", "1").getIndex());
        // Readiness is asked of mopub, the network that loaded, not of the first network in the
        // list.
        assertTrue(GameClientApi.getInstance().isADReady(activity, 1));
    }

    /**
     * Builds one network entry: the place id "rv-"+name shows up in failure messages, and appKey
     * is the value these tests vary ("fail", "skip", "k").
     */
    private static JSONObject ad(String name, String appKey, int priority) throws Exception {
        return new JSONObject().put("name", name).put("appId", "id").put("appKey", appKey).put("priority", priority)
                .put("time", 1).put("rewardedVideoPlaceId1", "rv-" + name);
    }

    @Test
    public void noConfigMeansNoLoadAndNoRetry() throws Exception {
        // With result code 102 the config request returns no ad config.
        AdRoutes.resultCode = 102;
        startGame();
        // Advancing the clock 12 s gives any scheduled retry a chance to fire. The sleep lets the
        // request threads finish, and the second idle runs whatever they posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one config request means no retry was made.
        assertEquals(1, AdRoutes.requests);
        assertTrue(calls.isEmpty());
        assertFalse(GameClientApi.getInstance().isADReady(activity, 1));
    }

    @Test
    public void skippedVideoGivesNoCompletion() throws Exception {
        // appKey "skip" on the first default network makes its video end skipped, so
        // onSkippedVideo replaces onCompleteAd.
        AdRoutes.ads.get(0).put("appKey", "skip");
        startGame();
        waitFor(() -> calls.contains(LOADED));
        calls.clear();
        GameClientApi.getInstance().showAD(activity);
        waitFor(() -> calls.size() == 3);
        assertEquals("[onShowAd[2, 1], onSkippedVideo[2, 1], onCloseAd[2, 1]]", calls.toString());
    }
}
