package com.a.q.aq.utils;

import android.app.Activity;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.view.UpdateAppCheckDialog;

import org.json.JSONObject;

/**
 * Asks {OL_HOST}/z/update whether a newer app version exists and then shows the update dialog.
 */
public class UpdateAppUtil {

    private static final String TAG = UpdateAppUtil.class.getSimpleName();

    /**
     * At init: the init result goes to the game unless the (not cancelable) update dialog is shown.
     */
    public static void checkUpdate() {
        check(AQSDK.getInstance().getContext(), true);
    }

    public static void checkInGameUpdate(Activity activity) {
        check(activity, false);
    }

    private static void check(final Activity activity, final boolean atInit) {
        AQRequestBean requestBean = AQRequestParamUtil.getBaseRequestBean();
        requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/update");
        new AQHttpAsyncTask<JSONObject>(activity) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                AQLogUtil.iT(TAG, "checkUpdate result:" + result);
                JSONObject data = result == null || result.optInt("resultCode", -1) != 0 ? null : result.optJSONObject("a");
                if (data != null && data.optInt("versionCode") > AQDeviceInfo.getVersion_code()
                        && activity != null && !activity.isFinishing()) {
                    new UpdateAppCheckDialog(activity, data.optInt("downLoadType"), data.optString("appUrl")).show();
                } else if (atInit) {
                    AQSDK.getInstance().initCallToCp();
                }
            }
        }.execute(requestBean);
    }
}
