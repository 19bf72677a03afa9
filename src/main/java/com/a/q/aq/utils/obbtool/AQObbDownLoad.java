package com.a.q.aq.utils.obbtool;

import android.app.Activity;

import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.io.File;

/**
 * Checks the main OBB file. There is no OBB downloader or URL in this build, so a missing file is
 * reported as event 20 and the game goes on.
 */
public class AQObbDownLoad {
    private static final String TAG = "AQObbDownLoad";
    private static AQObbDownLoad instance;

    public static synchronized AQObbDownLoad getInstance() {
        if (instance == null) {
            instance = new AQObbDownLoad();
        }
        return instance;
    }

    /**
     * The listener always gets onObbexist: when the file exists, when it is missing, and when
     * activity is null. A missing file only logs and submits event 20.
     */
    public void initDownObb(IObbResultListener listener, Activity activity) {
        if (activity != null) {
            // Example: version code 12 of package com.example.game gives
            // main.12.com.example.game.obb inside the activity's OBB directory.
            String name = "main." + AQDeviceUtil.getVersionCode(activity) + "." + activity.getPackageName() + ".obb";
            File obb = new File(activity.getObbDir(), name);
            if (!obb.exists()) {
                AQLogUtil.iT(TAG, "obb missing: " + obb.getAbsolutePath());
                SubmitEventUtil.submitOrSaveData(20);
            }
        }
        if (listener != null) {
            listener.onObbexist();
        }
    }
}
