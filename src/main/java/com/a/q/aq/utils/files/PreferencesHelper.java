package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file. Writes use commit(): callers may kill the process right after.
 */
public class PreferencesHelper {
    private final SharedPreferences sp;

    public PreferencesHelper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        sp.edit().remove(key).commit();
    }
}
