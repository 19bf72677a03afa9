package com.a.q.aq.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.WebPopupDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class SDKCommonUtil {
    private static final String TAG = "SDKCommonUtil";
    private static long lastClickTime;

    /**
     * Hands the last path segment of a deep link to AQClient.onInitIntent.
     */
    public static void initIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        AQLogUtil.iT(TAG, "initIntent data: " + data);
        AQClient.getInstance().onInitIntent(data.getLastPathSegment());
    }

    /**
     * True when called again within one second of the previous call.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean doubleClick = now - lastClickTime < 1000;
        lastClickTime = now;
        return doubleClick;
    }

    public static void openBrower(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "openBrower failed: " + e);
        }
    }

    public static HashMap<String, String> parseJSON2Map(JSONObject json, HashMap<String, String> map) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Forum popup (active_url), unless the player closed it for today.
     */
    public static void showForum() {
        Activity activity = AQSDK.getInstance().getContext();
        if (activity == null) {
            AQLogUtil.iT(TAG, "showForum: no activity");
            return;
        }
        WebPopupDialog dialog = new WebPopupDialog(activity);
        if (dialog.getCloseAllDay()) {
            AQLogUtil.iT(TAG, "showForum: closed for today");
            return;
        }
        dialog.show();
    }

    public static void showPlayStoreScoreUI(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            openBrower(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
        SubmitEventUtil.submitOrSaveData(504);
    }

    public static void showCustomizeScoreUI(final Activity activity) {
        final Dialog dialog = new Dialog(activity, AQUniR.getStyleId(activity, "Theme_Dialog_Custom"));
        dialog.setContentView(AQUniR.getLayoutId(activity, "ck_goto_playstore"));
        Button ok = dialog.findViewById(AQUniR.getViewID(activity, "bt_gotoStore_ok"));
        Button cancel = dialog.findViewById(AQUniR.getViewID(activity, "bt_gotostore_cancel"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPlayStoreScoreUI(activity);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SubmitEventUtil.submitOrSaveData(505);
            }
        });
        dialog.show();
    }
}
