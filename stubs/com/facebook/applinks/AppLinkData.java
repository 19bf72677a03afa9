/*
 * Stand-in for the Facebook Android SDK's AppLinkData: no network. A run plays a deferred app link
 * by setting deferredTargetUri; fetchDeferredAppLinkData hands it over once, at once (null when
 * there is none), as the server forgets a deferred link after its first fetch.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** The deferred link waiting for this install; null when there is none. */
    public static Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Uri target;
        synchronized (AppLinkData.class) {
            target = deferredTargetUri;
            deferredTargetUri = null;
        }
        // This runs on the caller's thread before returning; the SDK calls back later from a
        // background thread.
        completionHandler.onDeferredAppLinkDataFetched(target == null ? null : new AppLinkData(target));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
