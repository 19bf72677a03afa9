/*
 * Keeps one lazily created instance that hands a url to the system DownloadManager and logs the id
 * the download is queued under.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Hands a download to the system DownloadManager, with a notification.
 */
public class DownLoadManager {

    private static final String TAG = DownLoadManager.class.getSimpleName();
    private static DownLoadManager instance;

    private DownLoadManager() {
    }

    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void startDownLoad(Activity activity, String url) {
        AQLogUtil.iT(TAG, "startDownLoad url=" + url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The notification stays visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id is only logged, so nothing in this class can later query or cancel the
            // download.
            long id = downloadManager.enqueue(request);
            AQLogUtil.iT(TAG, "download id=" + id);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "startDownLoad failed: " + e);
        }
    }
}
