package com.a.q.aq.utils;

import android.app.Dialog;

/**
 * Holds the dialog shown during a pay so it can be dismissed when the pay ends.
 */
public class AQDialogCacheUtils {
    private static AQDialogCacheUtils instance;
    private Dialog internatDialog;

    public static synchronized AQDialogCacheUtils getInstance() {
        if (instance == null) {
            instance = new AQDialogCacheUtils();
        }
        return instance;
    }

    /**
     * Repeated calls do nothing once the reference is cleared. dismiss runs only for a showing
     * dialog.
     */
    public void removeInternatDialog() {
        if (internatDialog != null) {
            if (internatDialog.isShowing()) {
                internatDialog.dismiss();
            }
            // The reference is dropped even when the dialog is not showing, so neither it nor its
            // Activity is kept.
            internatDialog = null;
        }
    }
}
