package com.torvoto;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.CoreRoutes;

/** The upload switch is read once, when CheckIClient loads; its "off" case is in StartTest (a JVM without the switch file). */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    @Test
    public void withTheSwitchFileEachCallIsReportedToTheCheckHost() throws Exception {
        // createNewFile returns false if the file already exists, which fails this assertion.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "aaa").createNewFile()); // before CheckIClient loads
        StartTest.launch();
        GameClientApi.getInstance().login();
        // Polls the "interface" reports until one has content with interfaceNumber 202,
        // interfaceName login and resultCode 1; a missing list counts as not yet.
        TestHost.waitFor(() -> {
            List<JSONObject> reports = CoreRoutes.selfChecks.get("interface");
            for (int i = 0; reports != null && i < reports.size(); i++) {
                JSONObject content = reports.get(i).optJSONObject("content");
                if ("202".equals(content.optString("interfaceNumber")) && "login".equals(content.optString("interfaceName"))
                        && "1".equals(content.optString("resultCode"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
