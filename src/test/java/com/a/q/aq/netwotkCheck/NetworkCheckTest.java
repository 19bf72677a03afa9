/*
 * Tests the network check as the game uses it. The init data from CoreRoutes.network sets
 * UNSDK.IPList. showNetworkTestPage opens a dialog whose buttons run ping and trace route, copy
 * the report and close the page. Role data passed through setEvent starts latency monitoring,
 * whose reports CoreRoutes records. setUp fixes the Android id so reports carry "device-1", and
 * each test starts the game itself, since one test restarts it after changing CoreRoutes.network.
 */
package com.a.q.aq.netwotkCheck;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.UNIpUtil;
import com.torvoto.activity.GameActivity;
import com.un.sdk.UNSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.CoreRoutes;
import standin.StandInServer;

/** Network check as the game joins it: config from the init data, the test page, the game's IP list, latency monitoring. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {
    private GameActivity game;
    private Dialog page;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CoreRoutes.reset();
        TestHost.bindFloatView();
        TestHost.setAndroidId("device-1");
    }

    private void startGame() {
        // TestHost.startGame returns a controller, and get() takes its activity.
        game = TestHost.startGame().get();
    }

    private void openPage() {
        GameClientApi.getInstance().showNetworkTestPage(game);
        // The page is the latest dialog shown, so it must be read straight after
        // showNetworkTestPage.
        page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
    }

    private View view(String name) {
        // Views are found by resource name through getIdentifier, in the game's package.
        return page.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    @Test
    public void pageChecksTheConfiguredTargetsCopiesAndCancels() throws Exception {
        startGame();
        waitFor(() -> Arrays.asList("127.0.0.1", "localhost").equals(UNSDK.IPList)); // targetIps of the init data
        openPage();
        view("account_network_start").performClick();
        assertEquals("Checking, please wait…", text("account_network_text"));
        // The start button stays disabled while a check is running.
        assertFalse(view("account_network_start").isEnabled());
        waitFor(() -> "Check complete".equals(text("account_network_text")));
        String report = text("account_network_result_text");
        // The report opens with the query line, then gives a ping block for each target, numbered
        // in list order.
        assertTrue(report, report.startsWith("{\"status\":\"success\",\"query\":\"127.0.0.1\",\"lang\":\"zh-CN\"}\n"
                + "ping 1---127.0.0.1\nloss 0.0% average delay "));
        assertTrue(report, report.contains("ping 2---localhost\nloss 0.0%"));
        assertTrue(report, report.contains("traceRoute 1---127.0.0.1(127.0.0.1)\n127.0.0.1 delay "));
        assertTrue(report, report.contains("traceRoute 2---localhost("));
        // Two local targets lose nothing; the largest delay is recorded above zero.
        assertEquals(0, UNSDK.getInstance().maxLoss, 0);
        assertTrue(UNSDK.getInstance().maxDelay > 0);

        view("account_network_copy").performClick();
        ClipboardManager cm = game.getSystemService(ClipboardManager.class);
        // Copy puts the report text, unchanged, into the clipboard.
        assertEquals(report, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Back during the ping step closes the page and cancels: no report arrives any more.
        view("account_network_start").performClick();
        // One second in, the check is still in its ping step.
        Thread.sleep(1000);
        view("account_network_back").performClick();
        assertFalse(page.isShowing());
        // 40 rounds of 100 ms give any late result four seconds on both the clock and the wall to
        // arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The status text never changes from "Checking", which shows the cancelled run delivered
        // no result.
        assertEquals("Checking, please wait…", text("account_network_text"));
    }

    @Test
    public void gameIpListAndPageWithoutTargetsOrNetwork() throws Exception {
        CoreRoutes.network = null; // init data without a network block leaves the game's list in place
        startGame();
        waitFor(() -> UNSDK.IPList != null && UNSDK.IPList.contains("primary.game-server.example"));
        // The list kept is exactly the one the game gave UNIpUtil.
        assertEquals(UNIpUtil.getIpList(), UNSDK.IPList);

        CoreRoutes.network = new JSONObject().put("targetIps", "1.2.3"); // under 6 characters: no targets
        // The game is started again so it reads the new init data.
        startGame();
        waitFor(() -> UNSDK.IPList.isEmpty());
        openPage();
        view("account_network_start").performClick();
        // An empty target list is refused with a toast before any check starts.
        assertEquals("No target IP to check", ShadowToast.getTextOfLatestToast());

        // With no mobile network info, the page asks the user to check the connection and leaves
        // the button enabled.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        view("account_network_start").performClick();
        assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(view("account_network_start").isEnabled());
    }

    @Test
    public void roleDataStartsMonitoringThatReportsItsDelay() throws Exception {
        startGame();
        waitFor(() -> Arrays.asList("127.0.0.1", "localhost").equals(UNSDK.IPList)); // config with monitoringSwitch on
        ReloInfoData role = new ReloInfoData();
        role.setRoleID("role-7");
        role.setServerID("server-3");
        // create_role with role and server ids is what starts the monitoring.
        GameClientApi.getInstance().setEvent(101, "create_role", role);
        waitFor(() -> !CoreRoutes.monitoring.isEmpty()); // one ping a second; ticks from the sixth are reported
        String report = CoreRoutes.monitoring.get(0);
        // The first report has sequence 6.
        assertTrue(report, report.startsWith("APIVersion=0.6.0&platform=android&seq=6&delay_ms="));
        assertTrue(report, report.contains("&roleId=role-7") && report.contains("&serverId=server-3") && report.contains("&deviceId=device-1"));
        // The delay is pulled out of the report text and must lie between 0 and 3000 ms.
        long delay = Long.parseLong(report.replaceAll(".*delay_ms=(-?\\d+).*", "$1"));
        assertTrue(report, delay >= 0 && delay < 3000);

        // A second role's identifiers reach the reports.
        role.setRoleID("role-8");
        GameClientApi.getInstance().setEvent(101, "create_role", role);
        int reports = CoreRoutes.monitoring.size();
        // Waiting for at least two new reports makes sure one was built after the role changed.
        waitFor(() -> CoreRoutes.monitoring.size() > reports + 1);
        String last = CoreRoutes.monitoring.get(CoreRoutes.monitoring.size() - 1);
        assertTrue(last, last.contains("&roleId=role-8"));
    }
}
