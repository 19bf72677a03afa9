/*
 * Tests event reporting under Robolectric. setEvent stores events in the AQEventDaoDbImpl
 * database, and an upload loop on the main looper sends them to StandInServer, whose CoreRoutes
 * record each event, each batch size and each role report. nextRound advances the main looper's
 * clock by three minutes to drive the loop, and waitForClockStill waits for the results. stored()
 * reads the database and types() the received events, both as lists of type codes. startGame waits
 * until the init event has been uploaded and the store is empty, so every test begins with nothing
 * pending.
 */
package com.a.q.aq.event;

import static com.a.q.aq.TestHost.waitForClockStill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.torvoto.activity.GameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private GameActivity activity;

    /** The game starts; the init event (type 1) goes out in the upload loop's first round. */
    @Before
    public void startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1L << 31;
        // Gives the activity service a fixed memory reading, 1L << 31 = 2147483648 bytes, for the
        // game's start.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        StandInServer.start();
        CoreRoutes.reset();
        TestHost.bindFloatView();
        activity = TestHost.startGame().get();
        // Waits for the first upload round to have delivered type 1 and emptied the store.
        waitForClockStill(() -> types(CoreRoutes.events).contains(1) && stored().isEmpty());
    }

    @Test
    public void enterGameIsStoredReportedAndUploaded() throws Exception {
        ReloInfoData role = new ReloInfoData();
        role.setRoleID("r7");
        role.setServerID("s2");
        // Type 315 carries role data: role id "r7" and server "s2".
        GameClientApi.getInstance().setEvent(315, "enter", role);
        waitForClockStill(() -> stored().contains(315));
        // A role report with t = 2 goes out for this event, with the role id in c8 and the server
        // id in c9.
        waitForClockStill(() -> CoreRoutes.roleReports.stream().anyMatch(r -> r.optInt("t") == 2));
        JSONObject report = CoreRoutes.roleReports.stream().filter(r -> r.optInt("t") == 2).findFirst().get();
        assertEquals("r7", report.getString("c8"));
        assertEquals("s2", report.getString("c9"));

        // The stored event leaves only on the next upload round, with the same c8 and c9.
        nextRound();
        waitForClockStill(() -> types(CoreRoutes.events).contains(315));
        waitForClockStill(() -> stored().isEmpty());
        JSONObject event = CoreRoutes.events.get(CoreRoutes.events.size() - 1);
        assertEquals("r7", event.getString("c8"));
        assertEquals("s2", event.getString("c9"));
    }

    @Test
    public void refusedUploadKeepsEventsForTheNextRound() throws Exception {
        CoreRoutes.refuseEvents = true;
        GameClientApi.getInstance().setEvent(1001, null, null);
        waitForClockStill(() -> stored().contains(1001));
        // The batch count so far lets the wait below detect a new, refused upload attempt.
        int tries = CoreRoutes.eventBatches.size();
        nextRound();
        waitForClockStill(() -> CoreRoutes.eventBatches.size() > tries);
        // The sleep gives the refused reply time to be handled before the store is checked.
        Thread.sleep(300);
        // A refused upload deletes nothing: exactly one 1001 is still stored.
        assertEquals(Arrays.asList(1001), stored());

        CoreRoutes.refuseEvents = false;
        nextRound();
        waitForClockStill(() -> types(CoreRoutes.events).contains(1001) && stored().isEmpty());
    }

    /** Types 20-99 are stored as appId * 100 + type (SDK_APPID=1); no role data needed. */
    @Test
    public void eventWithoutRoleDataStoresItsCode() throws Exception {
        // 25 is in 20–99, so it is stored as 1 * 100 + 25 = 125; 302 is outside that range and
        // kept as it is.
        GameClientApi.getInstance().setEvent(25, "obb", null);
        GameClientApi.getInstance().setEvent(302, "role list", null);
        waitForClockStill(() -> stored().size() == 2);
        assertEquals(Arrays.asList(125, 302), stored());
        // Without role data, no t = 2 role report is sent.
        assertTrue(CoreRoutes.roleReports.stream().noneMatch(r -> r.optInt("t") == 2));
    }

    /** Not uploaded for over 7 days: sessions with events older than that go; the rest leaves in batches of 10. */
    @Test
    public void roundPurgesOldSessionsAndUploadsInBatchesOfTen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 8 days = 691200000 ms, past the 7-day limit.
        long eightDays = 8L * 24 * 60 * 60 * 1000;
        AQEventBean old = new AQEventBean();
        old.sid = "old";
        old.occur_time = System.currentTimeMillis() - eightDays;
        old.event_data = new JSONObject().put(AQEventTool.TYPE, 9).toString();
        // An event dated eight days back forms a session with sid "old", which the purge should
        // remove.
        AQEventDaoDbImpl.getInstance(app).addEvent(old);
        for (int i = 0; i < 24; i++) {
            // 24 fresh events, types 600–623, give two full batches and a partial one.
            SubmitEventUtil.submitOrSaveData(600 + i);
        }
        // The last upload time is moved eight days back so the next round applies the purge.
        SPStoreUtil.setLong(app, "uploadTime", System.currentTimeMillis() - eightDays);
        // The received lists are cleared so the batch sizes below come from this round only.
        CoreRoutes.events.clear();
        CoreRoutes.eventBatches.clear();

        nextRound();
        waitForClockStill(() -> stored().isEmpty() && CoreRoutes.events.size() == 24);
        // 24 events leave as 10 + 10 + 4.
        assertEquals(Arrays.asList(10, 10, 4), CoreRoutes.eventBatches);
        // The old session's type-9 event was purged, not uploaded.
        assertFalse(types(CoreRoutes.events).contains(9));
    }

    private static void nextRound() {
        // Runs everything due on the main looper within the next three minutes, which these tests
        // treat as one further upload round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    private static List<Integer> stored() {
        JSONArray all = AQEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).findAllEvents();
        List<Integer> types = new ArrayList<>();
        // findAllEvents may give null, which is read as no stored events.
        for (int i = 0; all != null && i < all.length(); i++) {
            types.add(all.optJSONObject(i).optInt(AQEventTool.TYPE));
        }
        return types;
    }

    private static List<Integer> types(List<JSONObject> events) {
        List<Integer> types = new ArrayList<>();
        for (JSONObject e : events) {
            types.add(e.optInt(AQEventTool.TYPE));
        }
        return types;
    }
}
