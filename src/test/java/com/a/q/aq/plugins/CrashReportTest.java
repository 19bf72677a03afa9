package com.a.q.aq.plugins;

import static com.a.q.aq.TestHost.waitForClockStill;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.torvoto.activity.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** The game's own report: kept while the server is down, sent at the next AQCrash.init; kept when refused; sent at once when up. */
    @Test
    public void cpReportReachesTheServerOrIsKeptForTheNextInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.bindFloatView();
        // Kept so that the default uncaught-exception handler can be put back after AQCrash.init
        // below.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<GameActivity> game = TestHost.startGame();
        SharedPreferences kept = app.getSharedPreferences("error_log", Context.MODE_PRIVATE);

        GameClientApi.getInstance().cpSaveCrashInfo(game.get(), report("LuaError", "boom"));
        // With no server started yet in this test, the report must stay in error_log under
        // error_msg.
        waitForClockStill(() -> kept.getString("error_msg", "").contains("boom"));
        game.pause().stop();

        StandInServer.start();
        // Clears recorded crashes, so the count of one below covers only the upload that this init
        // makes.
        CoreRoutes.reset();
        AQCrash.getInstance().init();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // A successful upload removes error_msg; the report's class must arrive in e4 and its
        // content in e6.
        waitForClockStill(() -> !kept.contains("error_msg"));
        assertEquals(1, CoreRoutes.crashes.size());
        JSONObject crash = CoreRoutes.crashes.get(0);
        assertEquals("LuaError", crash.getString("e4"));
        assertEquals("boom", crash.getString("e6"));
        assertEquals("paoyou", crash.getString("tags"));

        game.start().resume();
        // While the route refuses, the new report must stay in error_msg and the server's list
        // must stay at one entry.
        CoreRoutes.refuseCrashes = true;
        GameClientApi.getInstance().cpSaveCrashInfo(game.get(), report("LuaError", "refused"));
        waitForClockStill(() -> kept.getString("error_msg", "").contains("refused"));
        assertEquals(1, CoreRoutes.crashes.size());

        CoreRoutes.refuseCrashes = false;
        // Once the route accepts again, this report goes out while the game runs and becomes the
        // second recorded crash.
        GameClientApi.getInstance().cpSaveCrashInfo(game.get(), report("TypeError", "nil value"));
        waitForClockStill(() -> CoreRoutes.crashes.size() == 2);
        assertEquals("TypeError", CoreRoutes.crashes.get(1).getString("e4"));
        assertEquals("nil value", CoreRoutes.crashes.get(1).getString("e6"));
    }

    /**
     * Builds a report with the two keys this test gives cpSaveCrashInfo: exception_class_name and
     * content.
     */
    private static JSONObject report(String exceptionClass, String content) throws Exception {
        return new JSONObject().put("exception_class_name", exceptionClass).put("content", content);
    }
}
