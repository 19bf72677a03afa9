package com.torvoto;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.TestHost;
import com.a.q.aq.accounts.view.TermsDialog;
import com.a.q.aq.view.WebPopupDialog;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.Data;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.util.LuaHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import standin.AccountRoutes;
import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Copy-on-write because Lua callbacks add from the Corona thread while the test thread reads
     * and clears the list.
     */
    private final List<String> luaCalls = new CopyOnWriteArrayList<>();

    /** Starts the stand-in server and the manifest's launcher activity as the launcher does, until the SDK's init has answered. */
    static ActivityController<GameActivity> launch() throws Exception {
        StandInServer.start();
        CoreRoutes.reset();
        TestHost.bindFloatView();
        // setup() drives the activity through create, start and resume, so the game's Lua
        // registration and SDK init begin here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> SDKInit.isSDKInitComplete); // ChannelListener.onInitResult (once per process)
        return game;
    }

    /** Each test starts the game anew in one process: the SDK's requests of this one end here. */
    @After
    public void tearDown() throws Exception {
        TestHost.finishAsyncTasks();
    }

    /** A Lua function value: records its name and its arguments (up to three) when called. */
    private JavaFunction luaFunction(final String name) {
        return L -> {
            StringBuilder call = new StringBuilder(name);
            // Stops at the first index that reads as null: exit called with no arguments records
            // "exit", and init called with 1 records "init 1".
            for (int i = 1; i <= 3 && L.toString(i) != null; i++) {
                call.append(' ').append(L.toString(i));
            }
            luaCalls.add(call.toString());
            // Returns 0, so the function gives Lua no results.
            return 0;
        };
    }

    /** Runs lua on the Corona thread, as the game's Lua runs, and waits for its answer. */
    private static String onCorona(final Function<LuaState, String> lua) throws InterruptedException {
        // One-element arrays let the lambda hand back its result, and the test thread waits on
        // done.
        final String[] result = new String[1];
        final boolean[] done = new boolean[1];
        LuaHelper.runOnCorona(() -> {
            // Uses the application's LuaState, and the call runs on the Corona thread like the
            // game's own Lua.
            result[0] = lua.apply(CoronaApplication.getLuaState());
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return result[0];
    }

    /** Lua's global(args...): returns the first result as a string. */
    private static String call(LuaState L, String global, Object... args) {
        // Pushes the global and then each argument in order; each argument must be a JavaFunction
        // or a String, because any other type fails the cast.
        L.getGlobal(global);
        for (Object a : args) {
            if (a instanceof JavaFunction) {
                L.pushJavaFunction((JavaFunction) a);
            } else {
                L.pushString((String) a);
            }
        }
        // Asks for exactly one result, so index -1 is that result at the top of the stack.
        L.call(args.length, 1);
        return L.toString(-1);
    }

    private static String lua(String global, Object... args) throws InterruptedException {
        // For example, lua("isSupportSubCard") runs the global with no arguments and returns its
        // first result as text.
        return onCorona(L -> call(L, global, args));
    }

    @Test
    public void startRegistersTheLuaFunctionsAndReachesInitWithoutSelfCheckReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must name CoronaApplication as the application and GameActivity as the
        // launcher activity.
        assertTrue(app instanceof CoronaApplication);
        assertEquals(GameActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        GameActivity activity = launch().get();
        assertTrue(SDKInit.isSDKInitComplete);
        assertEquals(activity, CoronaEnvironment.getCoronaActivity());
        // Each name must be bound to a Lua function after launch; the lambda pushes the global and
        // reports isFunction for the top of the stack.
        for (String f : new String[]{"sdkExit", "shareImage", "httpsRequest", "httpsGetRespones", "download", "showForum", "isSupportSubCard",
                "sdkInit", "sdkLogin", "sdkLogout", "sdkBind", "sdkPay", "showAD"}) {
            assertEquals(f, "true", onCorona(L -> {
                L.getGlobal(f);
                return String.valueOf(L.isFunction(-1));
            }));
        }
        // No switch file aaa: the start path's GameClientApi calls leave no self-check report.
        assertTrue(CoreRoutes.selfChecks.isEmpty());
    }

    @Test
    public void sdkExitCallsTheGamesExitBeforeInitAndAfterTheSdksShowExit() throws Exception {
        launch();
        // With the flag cleared, sdkExit takes its before-init path, which must call the game's
        // exit function.
        SDKInit.isSDKInitComplete = false; // as before the SDK's init answers (the flag outlives a test here)
        lua("sdkExit", luaFunction("exit"), luaFunction("confirm"));
        waitFor(() -> luaCalls.contains("exit"));

        SDKInit.isSDKInitComplete = true; // launch() saw init answer
        luaCalls.clear();
        // After init, the exit goes through the SDK's exit handling and must call exit alone,
        // never confirm.
        lua("sdkExit", luaFunction("exit"), luaFunction("confirm"));
        waitFor(() -> luaCalls.contains("exit"));
        assertEquals("[exit]", luaCalls.toString());
        // Both registry entries under SDKExit's keys must no longer hold functions once the exit
        // has run.
        assertEquals("false false", onCorona(L -> { // both refs released
            L.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.GAMEEXITFUNC);
            L.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.EXITCOMFIRMFUNC);
            return L.isFunction(-2) + " " + L.isFunction(-1);
        }));
    }

    @Test
    public void luaLogsInPaysAndGetsTheVideoReward() throws Exception {
        GameActivity activity = launch().get();
        lua("sdkInit", luaFunction("init"));
        waitFor(() -> luaCalls.contains("init 1")); // init answered before the game's Lua ran

        lua("sdkLogin", luaFunction("login"));
        // Login first shows the terms dialog; agreeing through the button found by its resource
        // name lets login finish.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog);
        ShadowDialog.getLatestDialog().findViewById(activity.getResources()
                .getIdentifier("bt_terms_agree", "id", activity.getPackageName())).performClick();
        waitFor(() -> luaCalls.size() == 2);
        String uid = AQClient.getUserId();
        assertEquals("login 1 " + uid + " " + AccountRoutes.accounts.get(uid).sessionToken, luaCalls.get(1));

        lua("sdkPay", "gold.60", "Gold", "99", "USD", "ext", luaFunction("pay")); // the billing stand-in holds no product
        waitFor(() -> luaCalls.size() == 3);
        // With nothing to buy, the pay callback gets 0.
        assertEquals("pay 0", luaCalls.get(2));

        // The game's flag is static (an earlier test may have set it); showVideo plays only what isADReady finds loaded.
        waitFor(() -> GameActivity.iLoadSuccess == 1 && GameClientApi.getInstance().isADReady(activity, 2));
        lua("showAD", luaFunction("reward"));
        waitFor(() -> luaCalls.size() == 4);
        // The reward callback must receive 1 once the video has been shown.
        assertEquals("reward 1", luaCalls.get(3));
    }

    @Test
    public void httpsRequestAnswersTheBodyThroughHttpsGetRespones() throws Exception {
        launch();
        CountDownLatch held = new CountDownLatch(1); // the server answers only once the pending poll is done
        // The handler blocks on the latch for up to ten seconds, then echoes the posted body; a
        // timeout gives null.
        StandInServer.start().on("/held", (path, query, body) -> held.await(10, TimeUnit.SECONDS) ? body : null);
        // Both calls run in one Corona task, so no reply can arrive between the request and the
        // poll.
        assertEquals("", onCorona(L -> { // polled at once: still pending
            call(L, "httpsRequest", StandInServer.HOST + "/held", "a=1&b=2");
            return call(L, "httpsGetRespones");
        }));
        held.countDown();
        // Data.getsData turns non-empty once the reply is stored; the next httpsGetRespones then
        // returns the echoed params.
        waitFor(() -> !"".equals(Data.getsData()));
        assertEquals("a=1&b=2", lua("httpsGetRespones"));

        // A request to port 1 on loopback cannot connect here, and the game's Lua then reads
        // {fail}.
        lua("httpsRequest", "http://127.0.0.1:1/echo", "a=1");
        waitFor(() -> !"".equals(Data.getsData()));
        assertEquals("{fail}", lua("httpsGetRespones"));

        // Two requests at once: each posts its own url and params.
        List<String> posted = new CopyOnWriteArrayList<>();
        // Records path and body and echoes the body; the add always returns true, so the body is
        // always the answer.
        StandInServer.start().on("/rec/*", (path, query, body) -> posted.add(path + " " + body) ? body : null);
        // Both requests start in one Corona task, so they are in flight together.
        onCorona(L -> call(L, "httpsRequest", StandInServer.HOST + "/rec/1", "n=1")
                + call(L, "httpsRequest", StandInServer.HOST + "/rec/2", "n=2"));
        waitFor(() -> posted.size() == 2);
        assertTrue(posted.toString(), posted.containsAll(Arrays.asList("/rec/1 n=1", "/rec/2 n=2")));
    }

    @Test
    public void subCardForumAndDownload() throws Exception {
        GameActivity activity = launch().get();
        assertEquals("0", lua("isSupportSubCard"));

        lua("showForum");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPopupDialog);

        lua("download", StandInServer.HOST + "/pages/app.apk");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download goes through the system DownloadManager, whose shadow counts queued
        // requests and keeps their URIs.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(StandInServer.HOST + "/pages/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void deeplinkReachesDataAndResumeChecksTheObb() throws Exception {
        ActivityController<GameActivity> game = launch();
        // A VIEW intent delivered to the running activity; the URI's path, without its slash, must
        // land in Data's private static sDeeplink.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("azjianti://open/event42")));
        // Read by reflection because the field is private; get(null) reads it as a static field.
        Field deeplink = Data.class.getDeclaredField("sDeeplink");
        deeplink.setAccessible(true);
        assertEquals("event42", deeplink.get(null));

        // Cleared so that only the logs of this pause and resume are searched.
        ShadowLog.clear();
        game.pause().resume();
        boolean obb = false;
        // At least one INFO entry under Constants.TAG must read onObbexist.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Constants.TAG)) {
            obb |= item.type == Log.INFO && "onObbexist".equals(item.msg);
        }
        assertTrue(obb);
    }
}
