/*
 * Reads and writes account values in the private preferences file "sp_ckaccount". Generic typed
 * getters and setters open the file on each call, and the setters commit synchronously, so a value
 * is on disk before they return. Named wrappers fix the key and default for username, email,
 * token, login uid/token/type/count and bind state. The password wrapper passes the value through
 * AQCipherUtil, so only the encrypted form is stored.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores account data in SharedPreferences.
 */
public class SPAccountUtils {


    private static final String BASEKEY = "c";
    /**
     * Static and replaced by every setter, so it only ever holds the editor of the latest write;
     * calls from several threads share it.
     */
    private static SharedPreferences.Editor mEditor;
    public static final String Account_User_Name_Key = "ckaccount_user_name";
    public static final String Account_User_Email_Key = "ckaccount_user_email";
    public static final String Account_User_Token_Key = "ckaccount_user_token";
    /**
     * Holds AQAccountUtils' list string of "name:encryptedPassword;" entries.
     */
    public static final String Account_User_List_Key = "ckaccount_user_list";
    public static final String Account_Password_Key = "ckaccount_password_list";
    public static final String Account_User_Password_Key = "ckaccount_user_password";
    public static final String Account_user_auth_status = "user_auth_status";
    public static final String Account_user_auth_control = "user_auth_control";
    public static final String Account_User_USER_ID = "USER_ID";

    public static final String LOGIN_UID = "login_uid";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String BIND_STATE = "bind_state";
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_NUMBER = "login_number";
    public static final String FB_Bind_Account_PassWord = "fbBindckAccountPassword";
    public static final String Google_Bind_Account_UserName = "googleBindckAccountUserName";
    public static final String Twitter_Bind_Account_UserName = "twitterBindckAccountUserName";
    public static final String Third_Bind_Account_UserName = "ThirdBindckAccountUserName";
    public static final String IS_REGISTER = "is_register";

    /**
     * Every method opens this one file in MODE_PRIVATE.
     */
    private static final String PREFERENCES_NAME = "sp_ckaccount";

    public static void setString(Context context, String key, String value) {
        //save SharePreferences
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Null is stored as an empty string, so a later getString returns "" rather than the
        // caller's default.
        if (value == null) {
            mEditor.putString(key, "");
        } else {
            mEditor.putString(key, value);
        }
        // commit writes to disk on the calling thread and blocks until done; its boolean result is
        // ignored here.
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
        // defaultValue is returned only when the key is absent; a key written with another type's
        // setter makes SharedPreferences throw ClassCastException.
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
        // The result reflects whether commit wrote successfully, not whether the key existed.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit().remove(key).commit();
    }


    public static String getUsername(Context context) {
        // Getters for these string keys default to "" when nothing is stored.
        return getString(context, Account_User_Name_Key, "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, Account_User_Name_Key, username);
    }

    public static String getEmail(Context context) {
        return getString(context, Account_User_Email_Key, "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, Account_User_Email_Key, email);
    }

    public static String getToken(Context context) {
        return getString(context, Account_User_Token_Key, "");
    }

    public static void setToken(Context context, String token) {
        setString(context, Account_User_Token_Key, token);
    }


    public static String getPassword(Context context) {
        // The stored value is the AQCipherUtil ciphertext; it is decrypted on every read.
        return AQCipherUtil.decrypt(getString(context, Account_User_Password_Key, ""));
    }

    public static void setPassword(Context context, String password) {
        // Encrypts before storing, so it must be read back with getPassword rather than getString.
        setString(context, Account_User_Password_Key, AQCipherUtil.encrypt(password));
    }

    //获取login_uid
    public static String getLoginUid(Context context) {
        return getString(context, LOGIN_UID, "");
    }

    public static void setLoginUid(Context context, String loginUid) {
        // Uid and token are separate keys written by separate commits, so a reader between the two
        // calls can see a new uid with the old token.
        setString(context, LOGIN_UID, loginUid);
    }

    public static void setLoginToken(Context context, String loginToken) {
        setString(context, LOGIN_TOKEN, loginToken);
    }

    public static String getLoginToken(Context context) {
        return getString(context, LOGIN_TOKEN, "");
    }

    public static long getBindState(Context context) {
        // Stored as a long via setLong; reading the key with getInt would throw
        // ClassCastException.
        return getLong(context, BIND_STATE, 0L);
    }

    public static void setBindState(Context context, long bindState) {
        setLong(context, BIND_STATE, bindState);
    }

    public static String getLoginType(Context context){return  getString(context, LOGIN_TYPE,"");}

    public static void setLoginType(Context context,String loginType)
    {
        setString(context,LOGIN_TYPE,loginType);
    }

    public static void setLoginNumber(Context context, int loginNumber) {
        // Stored as an int; getLoginNumber returns 0 until it is first set.
        setInt(context, LOGIN_NUMBER, loginNumber);
    }

    public static int getLoginNumber(Context context) {
        return getInt(context, LOGIN_NUMBER, 0);
    }
    /**
     * Save long value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setLong(Context context, String key, long value) {
        // Same pattern as setString: a fresh editor, one put, then a synchronous commit.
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
        // Int and long are distinct types in SharedPreferences; a key written here must be read
        // back with getInt.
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
        // putBoolean takes a primitive, so a null Boolean value throws NullPointerException on
        // unboxing before anything is written.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        // A null defaultValue likewise throws when unboxed, even if the key exists.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

}
