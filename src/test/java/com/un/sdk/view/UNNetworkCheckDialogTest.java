package com.un.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.un.sdk.UNSDK;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UNNetworkCheckDialogTest {

    private Activity act;
    private UNNetworkCheckDialog dialog;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new UNNetworkCheckDialog(act);
        dialog.show();
    }

    private TextView view(String name) {
        return dialog.findViewById(act.getResources().getIdentifier(name, "id", act.getPackageName()));
    }

    @Test
    public void startRunsTheCheckAndCopyTakesTheReport() throws Exception {
        UNSDK.getInstance().setIPList(new ArrayList<>(Arrays.asList("127.0.0.1")));
        UNSDK.getInstance().setPingTimes(2);
        UNSDK.getInstance().setMaxTraceCount(3);
        view("account_network_start").performClick();
        assertEquals("Checking, please wait…", view("account_network_text").getText().toString());
        assertFalse(view("account_network_start").isEnabled());

        long end = System.currentTimeMillis() + 30000;
        while (!"Check complete".equals(view("account_network_text").getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String report = view("account_network_result_text").getText().toString();
        assertTrue(view("account_network_start").isEnabled());
        // ip-api.com (step 1) is unreachable on a closed network, which ends the check with its error;
        // with it reachable the report goes on to the loopback ping and trace route.
        assertTrue(report, report.equals("get network info error !!!")
                || report.contains("ping 1---127.0.0.1\nloss 0.0%") && report.contains("traceRoute 1---127.0.0.1(127.0.0.1)"));

        view("account_network_copy").performClick();
        ClipboardManager cm = act.getSystemService(ClipboardManager.class);
        assertEquals(report, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noIpListToastsAndBackCloses() {
        UNSDK.getInstance().setIPList(null);
        view("account_network_start").performClick();
        assertEquals("No target IP to check", ShadowToast.getTextOfLatestToast());
        assertTrue(view("account_network_start").isEnabled());

        dialog.findViewById(act.getResources().getIdentifier("account_network_back", "id", act.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
    }
}
