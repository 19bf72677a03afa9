/*
 * Wraps two server calls made through AQHttpAsyncTask, each built on the base request bean and the
 * host from AQSDK. initData parses the JSON reply with Gson and reports the outcome to the
 * callback's onSuccess or onFailed. initActivitiesList saves each activity's url in SPStoreUtil
 * under its id, then, when asked, opens a GameWebOperatingDialog for the requested id if a url for
 * it is stored.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.InitDataBean;
import com.a.q.aq.interfaces.IInitDataCallBack;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.view.GameWebOperatingDialog;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Init data (network check and share switches) and the list of web activities.
 */
public class ApiUtil {

    private static final String TAG = ApiUtil.class.getSimpleName();

    /**
     * {OL_HOST}/z/init → InitDataBean. onSuccess only for result.code 0 with data; called on the
     * main thread.
     */
    public static void initData(Activity activity, boolean showProgress, final IInitDataCallBack callBack) {
        AQRequestBean requestBean = AQRequestParamUtil.getBaseRequestBean();
        requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/init");
        new AQHttpAsyncTask<JSONObject>(activity, showProgress, false) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                AQLogUtil.iT(TAG, "initData result:" + result);
                // A null result is reported as a network failure.
                if (result == null) {
                    callBack.onFailed("network error");
                    return;
                }
                InitDataBean initDataBean;
                try {
                    // Gson parse errors are caught and reported as a parse failure instead of
                    // escaping onPostExecute.
                    initDataBean = new Gson().fromJson(result.toString(), InitDataBean.class);
                } catch (Exception e) {
                    callBack.onFailed("data parse error");
                    return;
                }
                // All three checks are needed: a reply of {"result":{"code":0}} with no data still
                // goes to onFailed, with the result's message.
                if (initDataBean.result != null && initDataBean.result.code == 0 && initDataBean.data != null) {
                    callBack.onSuccess(initDataBean);
                } else {
                    // When result is missing the message is "no result"; otherwise the server's
                    // message is passed on, which may be null.
                    callBack.onFailed(initDataBean.result == null ? "no result" : initDataBean.result.message);
                }
            }
        }.execute(requestBean);
    }

    public static void initActivitiesList(Activity activity, boolean show, String id) {
        // Delegates with no role, server or area given.
        initActivitiesList(activity, show, id, null, null, null);
    }

    /**
     * {OL_HOST}/z/activities: stores each activity's url under its id; if show, opens the
     * activity id once its url is known.
     */
    public static void initActivitiesList(final Activity activity, final boolean show, final String id,
                                          final String roleId, final String serverId, final String fromArea) {
        AQRequestBean requestBean = AQRequestParamUtil.getBaseRequestBean();
        requestBean.addParam("userId", AQClient.getUserId());
        requestBean.addParam("roleId", roleId);
        requestBean.addParam("serverId", serverId);
        requestBean.addParam("fromArea", fromArea);
        requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/activities");
        new AQHttpAsyncTask<JSONObject>(activity, show, false) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                AQLogUtil.iT(TAG, "initActivitiesList result:" + result);
                // A missing resultCode reads as -1, so only an explicit 0 is accepted; otherwise
                // nothing is stored, no dialog opens and no one is told.
                if (result == null || result.optInt("resultCode", -1) != 0) {
                    return;
                }
                JSONArray list = result.optJSONArray("a");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries without an id are skipped; a missing url is stored as "" by
                    // optString, overwriting any earlier url for that id.
                    if (item != null && !TextUtils.isEmpty(item.optString("id"))) {
                        SPStoreUtil.setString(activity, item.optString("id"), item.optString("url"));
                    }
                }
                // The reply arrives after the request, so the finishing check keeps the dialog off
                // an Activity that is going away.
                if (show && !activity.isFinishing()) {
                    // Reads the stored url, so an id saved by an earlier call still opens even if
                    // this reply left it out.
                    if (TextUtils.isEmpty(SPStoreUtil.getString(activity, id, ""))) {
                        AQLogUtil.iT(TAG, "no activity with id: " + id);
                    } else {
                        new GameWebOperatingDialog(activity, id, roleId, serverId, fromArea).show();
                    }
                }
            }
        }.execute(requestBean);
    }
}
