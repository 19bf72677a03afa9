/*
 * Tests of the SDK's web dialogs and tools, run against the local server's core routes. setUp
 * starts and resets the server, binds the float view, fixes the android id, records init results,
 * and turns off both the update check and the OBB check. Each test then calls startGame, which
 * clears AQSDK's private isInit flag by reflection so init runs again inside the same process. Web
 * dialogs are checked through the shadow WebView's last loaded URL. SDK events are read back from
 * SubmitEventUtil's log lines by parsing the JSON after "event:" and taking its "a3" field as the
 * event type.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.view.GameWebOperatingDialog;
import com.a.q.aq.view.UpdateAppCheckDialog;
import com.a.q.aq.view.WebPopupDialog;
import com.a.q.aq.view.WebViewDialog;
import com.torvoto.activity.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.CoreRoutes;
import standin.StandInServer;

/** Web pages (showWV, forum pop-up, web activities), the update dialog, store score, download and the OBB check. */
@RunWith(RobolectricTestRunner.class)
public class WebAndToolsTest {
    private final List<AQInitResult> inits = new ArrayList<>();
    private GameActivity activity;

    /**
     * The order matters: the listener and both params must be in place before a test calls
     * startGame.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CoreRoutes.reset();
        TestHost.bindFloatView();
        TestHost.setAndroidId("device-1");
        GameClientApi.getInstance().setSDKListener(new DefaultSDKListener() {
            @Override public void onInitResult(AQInitResult r) { inits.add(r); }
        });
        // Both default to "0" so that tests about other features get no update dialog or OBB
        // check. A test that needs one sets it to "1" before startGame.
        AQSDK.getInstance().getSDKParams().put("neetUpdateApp", "0");
        AQSDK.getInstance().getSDKParams().put("Check_Obb", "0");
    }

    /** Builds the game's activity (its onCreate calls GameClientApi.init); init answers once per process, so it is reset. */
    private void startGame() throws Exception {
        // Without clearing this private flag, init would answer only in the first test of the
        // process, and the waits on inits would time out.
        Field isInit = AQSDK.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(AQSDK.getInstance(), false);
        activity = TestHost.startGame().get();
    }

    /**
     * Runs the main looper's pending tasks without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(AQUniR.getViewID(id)).performClick();
    }

    private static ShadowWebView web(Dialog dialog) {
        // The WebView of each web dialog here is looked up by the same resource name,
        // web_operation.
        return shadowOf((WebView) dialog.findViewById(AQUniR.getViewID("web_operation")));
    }

    private static String loadedUrl(Dialog dialog) {
        return web(dialog).getLastLoadedUrl();
    }

    /** Event types the SDK has handed to its event store (SubmitEventUtil logs each one). */
    private static List<Integer> events() throws Exception {
        // The whole log for the tag is scanned on every call, so the list grows with each event
        // the test causes.
        List<Integer> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SubmitEventUtil")) {
            if (item.msg.startsWith("event:")) {
                // The text after the prefix is parsed as JSON, and its "a3" field is taken as the
                // event type.
                types.add(new JSONObject(item.msg.substring("event:".length())).getInt("a3"));
            }
        }
        return types;
    }

    @Test
    public void showWVAndTheForumPopUp() throws Exception {
        startGame();
        waitFor(() -> !inits.isEmpty());
        String page = StandInServer.HOST + "/pages/terms.html";
        GameClientApi.getInstance().showWV(activity, page);
        idle();
        Dialog wv = ShadowDialog.getLatestDialog();
        assertTrue(wv instanceof WebViewDialog && wv.isShowing());
        // showWV loads the given URL unchanged.
        assertEquals(page, loadedUrl(wv));
        click(wv, "iv_operation_close");
        assertFalse(wv.isShowing());

        // open_popup=1: the forum is the pop-up page on active_url with the SDK's ids.
        GameClientApi.getInstance().showForum(activity);
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WebPopupDialog && popup.isShowing());
        // The forum URL adds the app and channel ids, the language from getlanCountry with '_'
        // turned into '-' (for example en_US becomes en-US), userId=un, empty role and server ids,
        // and the device id.
        assertEquals(StandInServer.HOST + "/pages/forum.html?AppId=1&AppChildId=1&channelId=1&langu="
                + AQDeviceUtil.getlanCountry(activity).replace('_', '-') + "&userId=un&roleId=&serverId=&deviceid=device-1", loadedUrl(popup));
        // The page's JS calls: an event, "not again today", close.
        Object js = web(popup).getJavascriptInterface("activity_Popup");
        // The methods are called by reflection, the way the page would call them, because the
        // object's class is not known to the test.
        Method setEvent = js.getClass().getMethod("setEvent", int.class);
        setEvent.setAccessible(true);
        // setEvent passes the type straight on, so 42 shows up in the event log.
        setEvent.invoke(js, 42);
        assertTrue(events().contains(42));
        // Pressing "not again today" and then close hides the popup.
        for (String call : new String[]{"SVDidClickCloseAllDayButton", "SVDidClickCloseButton"}) {
            Method m = js.getClass().getMethod(call);
            m.setAccessible(true);
            m.invoke(js);
        }
        assertFalse(popup.isShowing());
        GameClientApi.getInstance().showForum(activity);
        idle();
        // The latest dialog is still the old popup, so the second showForum showed nothing new.
        assertEquals(popup, ShadowDialog.getLatestDialog()); // closed for today
    }

    @Test
    public void webActivitiesOpenKnownIdsAndFetchUnknownOnes() throws Exception {
        startGame();
        // A non-empty string stored under key "1" shows that the activity list from init has been
        // saved.
        waitFor(() -> !inits.isEmpty() && !SPStoreUtil.getString(activity, "1", "").isEmpty()); // init fetched the list
        final List<String> calls = new ArrayList<>();
        IWebActivitiesListener listener = new IWebActivitiesListener() {
            @Override public void onOpenAct() { calls.add("open"); }
            @Override public void onCloseAct() { calls.add("close"); }
        };
        // Opens activity id "1" for role r1 on server s1, with "mail" as fromArea.
        GameClientApi.getInstance().showWebActivities(activity, "1", "r1", "s1", "mail", listener);
        idle();
        Dialog act = ShadowDialog.getLatestDialog();
        assertTrue(act instanceof GameWebOperatingDialog);
        // The page is the URL the server gave for id "1", with the query string added after
        // "?AppId=1&".
        assertTrue(loadedUrl(act).startsWith(CoreRoutes.activities.get("1") + "?AppId=1&"));
        assertTrue(loadedUrl(act).endsWith("&roleId=r1&serverId=s1&deviceid=device-1&fromArea=mail"));
        click(act, "iv_operation_close");
        idle();
        // The listener hears open when the page is shown and close when its close button is
        // pressed.
        assertEquals("[open, close]", calls.toString());

        // An id the SDK has not stored yet: the list is fetched again, then the page opens.
        CoreRoutes.activities.put("2", StandInServer.HOST + "/pages/activity2.html");
        GameClientApi.getInstance().showWebActivities(activity, "2", "r1", "s1", null, listener);
        // Polled because the new page opens only after the list has been fetched again.
        waitFor(() -> ShadowDialog.getLatestDialog() != act);
        assertTrue(loadedUrl(ShadowDialog.getLatestDialog()).startsWith(StandInServer.HOST + "/pages/activity2.html?"));
        // Only an open is added, because this page is never closed.
        assertEquals("[open, close, open]", calls.toString());
    }

    @Test
    public void updateDialogButtonOpensTheDownload() throws Exception {
        AQSDK.getInstance().getSDKParams().put("neetUpdateApp", "1");
        // The largest int, so the installed version code cannot exceed the version the server
        // reports.
        CoreRoutes.versionCode = Integer.MAX_VALUE;
        startGame();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppCheckDialog);
        click(ShadowDialog.getLatestDialog(), "bt_go_to_download");
        // The download button starts an ACTION_VIEW intent on the server's app URL.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(CoreRoutes.appUrl, started.getDataString());
    }

    @Test
    public void storeScore() throws Exception {
        startGame();
        waitFor(() -> !inits.isEmpty());
        // Both store paths open this market URI for the activity's own package.
        String market = "market://details?id=" + activity.getPackageName();
        GameClientApi.getInstance().showPlayStoreScoreUI(activity);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store logs event 504 as the latest event.
        assertEquals(504, (int) events().get(events().size() - 1));

        GameClientApi.getInstance().showStoreScoreUI(activity);
        Dialog score = ShadowDialog.getLatestDialog();
        // Confirming dismisses the dialog, opens the same market URI and logs 504.
        click(score, "bt_gotoStore_ok");
        assertFalse(score.isShowing());
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(504, (int) events().get(events().size() - 1));

        GameClientApi.getInstance().showStoreScoreUI(activity);
        score = ShadowDialog.getLatestDialog();
        // Cancelling dismisses the dialog, starts nothing and logs 505.
        click(score, "bt_gotostore_cancel");
        assertFalse(score.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(505, (int) events().get(events().size() - 1));
    }

    @Test
    public void downloadAndObbCheck() throws Exception {
        startGame();
        waitFor(() -> !inits.isEmpty());
        String apk = StandInServer.HOST + "/pages/app.apk";
        // startDownLoad enqueues exactly one DownloadManager request, for the given URL.
        GameClientApi.getInstance().startDownLoad(activity, apk);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(apk, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // Check_Obb=1 with the user plugin: the main OBB file present → onObbexist; missing → event 20, and the game goes on.
        AQSDK.getInstance().getSDKParams().put("Check_Obb", "1");
        ShadowEnvironment.addExternalDir("sdcard"); // Robolectric has no shared storage (no OBB dir) until told
        // The expected main OBB name; for example, version code 3 and package x.y give
        // main.3.x.y.obb.
        File obb = new File(activity.getObbDir(), "main." + AQDeviceUtil.getVersionCode(activity) + "." + activity.getPackageName() + ".obb");
        assertTrue(obb.createNewFile());
        final int[] exists = {0};
        // Counts listener calls, so the test can see that it runs both with and without the file.
        IObbResultListener listener = () -> exists[0]++;
        GameClientApi.getInstance().checkObb(listener);
        idle();
        // With the file present, the listener runs once and event 20 is not logged.
        assertEquals(1, exists[0]);
        assertFalse(events().contains(20));
        // Without the file, the listener still runs (the count reaches 2) and event 20 is logged.
        assertTrue(obb.delete());
        GameClientApi.getInstance().checkObb(listener);
        idle();
        assertEquals(2, exists[0]);
        assertTrue(events().contains(20));
    }
}
