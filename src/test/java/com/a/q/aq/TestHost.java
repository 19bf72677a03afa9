package com.a.q.aq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.a.q.aq.accounts.services.FloatViewService;
import com.torvoto.activity.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** What the host does for the SDK in the tests, and the bounded wait on the main looper. */
public class TestHost {

    /** The host binds the app's own FloatViewService (Robolectric hands out no binder by itself). */
    public static void bindFloatView() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the service's component to the binder from a real onBind, so the SDK's bindService
        // connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    public static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Builds the game's activity, keeping the default uncaught-exception handler: AQCrash's would end the process. */
    public static ActivityController<GameActivity> startGame() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Restores the handler that setup replaced.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return game;
    }

    /**
     * Lets the SDK's AsyncTasks (one serial executor per process) finish and hands their results on, so that none
     * answers into the next test's activity (Robolectric drops the looper's messages between tests, not the tasks).
     */
    public static void finishAsyncTasks() throws InterruptedException {
        AtomicBoolean reached = new AtomicBoolean();
        // The serial executor runs tasks in submission order. Once this marker runs, every SDK
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
        waitFor("the SDK's background tasks", reached::get);
    }

    /** Idles the main looper, its clock going on 100 ms a round, until done (at least 400 rounds and 20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(null, 100, done);
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, 100, done);
    }

    /** As waitFor, but the main looper's clock stands still. */
    public static void waitForClockStill(BooleanSupplier done) throws InterruptedException {
        waitFor(null, 0, done);
    }

    private static void waitFor(String what, long stepMs, BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Keeps going until done, and stops only once both 400 rounds and 20 s of wall time have
        // passed. With the 100 ms step that is at least 40 s of looper time.
        for (int i = 0; !done.getAsBoolean() && (i < 400 || System.currentTimeMillis() < end); i++) {
            main.idle();
            // With stepMs 0 only tasks already due run, and delayed tasks stay pending.
            if (stepMs > 0) main.idleFor(Duration.ofMillis(stepMs));
            // Real time for network and executor threads to make progress between rounds.
            Thread.sleep(20);
        }
        // Delivers anything posted just as done turned true. what may be null, giving an assertion
        // without a message.
        main.idle();
        assertTrue(what, done.getAsBoolean());
    }
}
