/*
 * Launcher of the game under Robolectric (the Android host here): the host's part of the start, not a
 * test of the game. It starts the stand-in server, launches the manifest's launcher activity
 * (GameActivity), runs the main looper until the SDK's init has answered (SDKInit.isSDKInitComplete),
 * prints the app's log to stdout and saves the top window as target/screen.png.
 * Compiled only in the Maven profile "start".
 */
package com.torvoto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.a.q.aq.accounts.services.FloatViewService;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        ShadowLog.stream = System.out;
        // The host binds the app's own FloatViewService (Robolectric hands out no binder by itself).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        // A phone's free memory (Robolectric reports none), so the event store opens.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Server round trips run on AsyncTask threads; their results come back through the main looper.
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        while (!SDKInit.isSDKInitComplete) {
            if (System.currentTimeMillis() > deadline) {
                fail("the SDK's init did not answer within 30 s");
            }
            mainLooper.idle();
            mainLooper.idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        mainLooper.idle();
        System.out.println("StartGame: SDK init complete");

        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("StartGame: saved target/screen.png " + v.getWidth() + "x" + v.getHeight());
    }
}
