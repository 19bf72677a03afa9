package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Same helpers as SPAccountUtils but on the separate sp_tlaccount file, so equal key strings in
 * the two classes never overwrite each other.
 */
public class SPVI100DAccountUtils {
    public static final String TlAccount_User_Name_Key = "tlaccount_user_name";
    public static final String TlAccount_User_Email_Key = "tlaccount_user_email";
    public static final String TlAccount_User_Token_Key = "tlaccount_user_token";
    public static final String TlAccount_User_List_Key = "tlaccount_user_list";
    public static final String TlAccount_Password_Key = "tlaccount_password_list";
    public static final String TlAccount_User_Password_Key = "tlaccount_user_password";
    /**
     * Resolves to "sp_tlaccount"; renaming it loses all data already stored.
     */
    private static final String PREFERENCES_NAME = "sp_" + "tlaccount";
    /**
     * Static, but every setter takes a fresh editor before writing.
     */
    private static SharedPreferences.Editor mEditor;

    public static void setString(Context context, String key, String value) {
        //save SharePreferences
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Null is stored as "", so a read with a "" default cannot tell a null write from an unset
        // key.
        if (value == null) {
            mEditor.putString(key, "");
        } else {
            mEditor.putString(key, value);
        }
        // commit blocks the calling thread until the file is written.
        mEditor.commit();
    }

    /**
     * Get String
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Removes the mapping from the string values with the specified key.
     *
     * @param context
     * @param key
     * @return if an element was removed as a result of this call
     */
    public static boolean remove(Context context, String key) {
        // Returns the commit result, i.e. whether the write succeeded.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * get vi100D username
     */
    public static String getTlUsername(Context context) {
        return getString(context, TlAccount_User_Name_Key, "");
    }

    /**
     * set vi100D username
     */
    public static void setTlUsername(Context context, String username) {
        setString(context, TlAccount_User_Name_Key, username);
    }

    /**
     * get vi100D email
     */
    public static String getTlEmail(Context context) {
        return getString(context, TlAccount_User_Email_Key, "");
    }

    /**
     * set vi100D email
     */
    public static void setTlEmail(Context context, String email) {
        setString(context, TlAccount_User_Email_Key, email);
    }

    /**
     * get vi100D token
     */
    public static String getToken(Context context) {
        // Name, email and token are stored as given; only the user list and password go through
        // AQCipherUtil.
        return getString(context, TlAccount_User_Token_Key, "");
    }

    /**
     * set vi100D token
     */
    public static void setToken(Context context, String token) {
        setString(context, TlAccount_User_Token_Key, token);
    }

    /**
     * get vi100D user list
     */
    public static String getTlUserList(Context context) {
        // The whole list is encrypted as one string; getString on this key returns ciphertext, so
        // always read and write it through this pair.
        return AQCipherUtil.decrypt(getString(context, TlAccount_User_List_Key, ""));
    }

    /**
     * set vi100D user list
     */
    public static void setTlUserList(Context context, String userList) {
        setString(context, TlAccount_User_List_Key, AQCipherUtil.encrypt(userList));
    }

    /**
     * get vi100D password
     */
    public static String getTlPassword(Context context) {
        // Stored encrypted, so read it back only through this getter.
        return AQCipherUtil.decrypt(getString(context, TlAccount_User_Password_Key, ""));
    }

    /**
     * set vi100D password
     */
    public static void setTlPassword(Context context, String password) {
        setString(context, TlAccount_User_Password_Key, AQCipherUtil.encrypt(password));
    }


    /**
     * Save long value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setLong(Context context, String key, long value) {
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * Get long value
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Save int value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setInt(Context context, String key, int value) {
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Get int value
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Save boolean value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setBoolean(Context context, String key, Boolean value) {
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // A null Boolean throws NullPointerException when unboxed for putBoolean.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }


}
