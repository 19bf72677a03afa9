package com.a.q.aq.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Null-safe and quiet.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
