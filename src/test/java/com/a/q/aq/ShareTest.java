/*
 * Robolectric tests of the SDK's image and link sharing. They call it the way the game's Lua
 * script calls shareImage, and also directly through GameClientApi.share. Before each test, setup
 * starts the local server, builds the game activity, waits until SDK init has finished and a new
 * Lua state exists, and then writes a small PNG to share. luaShareImage runs the Lua call on the
 * activity's runtime dispatcher and returns the newly shown picker popup, and click presses a
 * picker button by resource name. Results are read back from luaResults or from a ShareCallback
 * that records "success" and "cancel". Each test sleeps just over a second before a share, so the
 * SDK's guard against repeated shares lets the next one through.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQUniR;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.standin.signin.SignInActivity;
import com.torvoto.CoronaApplication;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * Native graphics mode makes the bitmap and its PNG compression run through real graphics code, so
 * the byte comparisons below are made against real PNG bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private Application app;
    /**
     * Built fresh in setup for every test; its shadow records the chooser and the Facebook screen
     * the shares start.
     */
    private GameActivity activity;
    /**
     * The image every share in this class sends, written once per test into the app's files
     * directory.
     */
    private File png;
    /** What the game's Lua callback received, in order ("1" shared, "0" not). */
    private final List<String> luaResults = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        // The order matters. The server has to be up and external storage mounted before the
        // activity starts, because the share path later caches its copy in the external cache
        // directory.
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        TestHost.bindFloatView();
        // Keeping the Lua state from before the build makes the wait below pass only once this
        // test's activity has made its own state, not on one left behind by an earlier test.
        final LuaState before = CoronaApplication.getLuaState();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> SDKInit.isSDKInitComplete && CoronaApplication.getLuaState() != before);
        png = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 ARGB bitmap compressed to PNG. PNG is lossless, so the quality argument of 100
            // has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The game's Lua: shareImage(path, function(r) ... end), run on the Corona thread; waits for the picker. */
    private PopupWindow luaShareImage() throws Exception {
        Thread.sleep(1100); // past the double-click guard of the previous share
        // The popup that was latest before this call. The wait below needs a different one,
        // otherwise the picker from an earlier share in the same test would satisfy it at once.
        final PopupWindow old = shadowOf(app).getLatestPopupWindow();
        // The Lua stack is built on the runtime's own thread: the global function, then the path,
        // then the callback. call(2, 0) passes two arguments and takes no results.
        activity.getRuntimeTaskDispatcher().send(runtime -> {
            LuaState L = runtime.getLuaState();
            L.getGlobal("shareImage");
            L.pushString(png.getPath());
            L.pushJavaFunction((JavaFunction) s -> {
                // Reads the callback's first Lua argument as a string, which is "1" or "0".
                luaResults.add(s.toString(1));
                return 0;
            });
            L.call(2, 0);
        });
        // Runs the main looper until a new popup is both the latest and showing, so the caller can
        // click it right away.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != old && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    private void click(PopupWindow picker, String id) {
        // Views in the picker are found by resource name through AQUniR, because the test has no
        // compiled ids for them.
        picker.getContentView().findViewById(AQUniR.getViewID(id)).performClick();
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is enough for the SDK to
     * treat that package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void luaShareImageToLine() throws Exception {
        // No such package is installed yet, so the share reports "0" to Lua.
        click(luaShareImage(), "iv_share_line");
        waitFor(() -> luaResults.size() == 1);
        assertEquals("0", luaResults.get(0));

        install("jp.naver.line.android");
        click(luaShareImage(), "iv_share_line");
        waitFor(() -> luaResults.size() == 2);
        assertEquals("1", luaResults.get(1));
        // The started activity is a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is not sent from its own path. A copy named aq_share.png is served through the
        // share file provider.
        assertEquals("content://com.melretia.jwgly.azjianti.shareFileProvider/share/aq_share.png", uri.toString());
        // Reading back through the content resolver proves that the provider serves exactly the
        // bytes of the original PNG.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }

        // The platform named and only the image bytes handed in: they are cached to the same file first.
        Thread.sleep(1100);
        // Deleting the cached copy first means the bytes read back below must come from writing
        // params' image bytes, not from the earlier share's file.
        new File(app.getExternalCacheDir(), "aq_share.png").delete();
        AQShareParams params = new AQShareParams();
        params.setShareType("TYPE_LINE");
        params.setImageByte(Files.readAllBytes(png.toPath()));
        GameClientApi.getInstance().share(params, callback(new CopyOnWriteArrayList<>()));
        // peek leaves the intent in place so that the next line can take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        uri = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    /** Answers the stand-in Facebook screen the share dialog opened, through the activity's result chain. */
    private Intent answerFacebook(int resultCode) {
        // Takes the screen the share dialog started for a result and requires request code 64207.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64207, started.requestCode);
        // receiveResult delivers the result code through the activity's onActivityResult, which is
        // how the share learns the outcome.
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent());
        // Returned so the caller can check what the screen was asked to show.
        return started.intent;
    }

    @Test
    public void shareToFacebook() throws Exception {
        install("com.facebook.katana");
        click(luaShareImage(), "iv_share_fb");
        // RESULT_OK leads to "1" for the first share, and RESULT_CANCELED leads to "0" for the
        // second, in that order.
        answerFacebook(Activity.RESULT_OK);
        waitFor(() -> luaResults.size() == 1);
        click(luaShareImage(), "iv_share_fb");
        answerFacebook(Activity.RESULT_CANCELED);
        waitFor(() -> luaResults.size() == 2);
        assertEquals("[1, 0]", luaResults.toString());

        Thread.sleep(1100);
        final List<String> link = new CopyOnWriteArrayList<>();
        AQShareParams params = new AQShareParams();
        // A Facebook share with only a content URL and no image, which opens a link share.
        params.setShareType("SHARE_FB");
        params.setContentUrl("https://example.com/game");
        GameClientApi.getInstance().share(params, callback(link));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent screen = answerFacebook(Activity.RESULT_OK);
        // The screen's title extra shows that the link URL was handed through unchanged.
        assertEquals("Facebook share link https://example.com/game", screen.getStringExtra(SignInActivity.EXTRA_TITLE));
        waitFor(() -> link.size() == 1);
        assertEquals("[success]", link.toString());
    }

    /**
     * Records onSuccess as "success" and onCancel as "cancel" in into, so a test can compare the
     * whole outcome as a list string.
     */
    private static AQShare.ShareCallback callback(final List<String> into) {
        return new AQShare.ShareCallback() {
            @Override public void onSuccess() { into.add("success"); }
            @Override public void onCancel() { into.add("cancel"); }
        };
    }

    @Test
    public void supportShareAndDoubleClickGuard() throws Exception {
        // supportShare reports 1 in this setup.
        assertEquals(1, GameClientApi.getInstance().supportShare());

        Thread.sleep(1100);
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        AQShareParams params = new AQShareParams();
        params.setImgLocalFullPath(png.getPath());
        // The two calls come back to back, inside the guard window. Only the first one opens the
        // picker, and the second gets no callback at all.
        GameClientApi.getInstance().share(params, callback(first));
        GameClientApi.getInstance().share(params, callback(second));
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        // The picker's cancel button answers the first call with onCancel.
        click(shadowOf(app).getLatestPopupWindow(), "tv_share_cancel");
        waitFor(() -> first.size() == 1);
        assertEquals("[cancel]", first.toString());
        assertTrue(second.isEmpty());
    }
}
