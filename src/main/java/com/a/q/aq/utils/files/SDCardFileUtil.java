package com.a.q.aq.utils.files;

import android.os.Environment;

import java.io.File;

public class SDCardFileUtil {

    /**
     * True when the file exists at the root of external storage.
     */
    public static boolean isFileExitInSdCard(String name) {
        try {
            return new File(Environment.getExternalStorageDirectory(), name).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
