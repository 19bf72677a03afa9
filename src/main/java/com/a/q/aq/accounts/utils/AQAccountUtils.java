/*
 * Keeps the saved logins as one preference string of "name:encryptedPassword;" entries under
 * Account_User_List_Key. getSpData parses that string into an insertion-ordered map, saveUsers
 * adds or replaces one entry in the map, and SaveData writes the whole map back. All three are
 * synchronized on the class, so one read-modify-write cannot interleave with another. getPassWord
 * scans the raw string directly and decrypts the match.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.utils.AQLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 相关的工具类
 */
public class AQAccountUtils {
    private static final String TAG = "AQAccountUtils";


    /**
     * 获取sp中保存的数据
     */
    public static synchronized LinkedHashMap<String, String> getSpData(Context context) {
        LinkedHashMap<String, String> userMap = new LinkedHashMap<String, String>();//缓存用户列表

        String spData = SPAccountUtils.getString(context, SPAccountUtils.Account_User_List_Key, "");
        // Trailing separators yield no extra elements, and entries without a colon are skipped.
        String[] userLists = spData.split(";");
        for (int i = 0; i < userLists.length; i++) {
            if (userLists[i].contains(":")) {
                String username = userLists[i].substring(0, userLists[i].indexOf(":"));
                String encryptedPassword = userLists[i].substring(userLists[i].indexOf(":") + 1, userLists[i].length());
                // Example: "amy:X1;bob:;" yields only amy→X1, since bob's password part is empty.
                if (!TextUtils.isEmpty(encryptedPassword)) {
                    userMap.put(username, encryptedPassword);
                }
            }
        }
        return userMap;
    }


    /**
     * 将用户列表的map保存到sp
     *
     * @param userMap
     */
    public static synchronized void SaveData(Context context, Map<String, String> userMap) {
        StringBuilder userLists = new StringBuilder();
        Set<Map.Entry<String, String>> entries = userMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        String key = "";
        String value = "";
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            userLists.append(key).append(":").append(value).append(";");
        }

        SPAccountUtils.setString(context, SPAccountUtils.Account_User_List_Key, userLists.toString());
    }

    /**
     * 保存用户名、密码
     *
     * @param context
     * @param username
     * @param password
     */
    public static synchronized void saveUsers(Context context, String username, String password) {
        LinkedHashMap<String, String> userMap = getSpData(context);
        // An existing name keeps its position in the LinkedHashMap and only its value changes; a
        // new name is appended last.
        userMap.put(username, AQCipherUtil.encrypt(password));
        SaveData(context, userMap);
    }

    /**
     * 获取用户的密码
     *
     * @param username
     * @param context
     * @return
     */
    public static String getPassWord(Context context, String username) {
        String spData = SPAccountUtils.getString(context, SPAccountUtils.Account_User_List_Key, "");

        String[] usernameAndPasswords = spData.split(";");

        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG, "length：" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // the first colon separates the user name from the password, as in getSpData
                int colonIndex = usernameAndPasswords[i].indexOf(":");
                String uName = usernameAndPasswords[i].substring(0, colonIndex);
                String pWord = usernameAndPasswords[i].substring(colonIndex + 1, usernameAndPasswords[i].length());
                AQLogUtil.iT(TAG, "uName:" + uName);
                // Returns the first match; unlike getSpData, this scan does not skip entries with
                // an empty password part.
                if (username.equals(uName)) {
                    return AQCipherUtil.decrypt(pWord);
                }
            }
        }
        // Empty string when no entry matches the name.
        return "";
    }
}
