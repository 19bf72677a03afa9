package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Account helpers: bind bits, input checks, time and browser.
 * The bind state (user.o) is a bit mask: platform index i sets bit 1L << (i - 1).
 */
public class AQCommonUtils {

    private static boolean isBind(long bindState, ThirdPlatFromType type) {
        // index starts at 1, so index 3 tests bit 1L << 2 = 4. Only 1 to 64 work; Java masks the
        // shift, so index 0 would test bit 63.
        return (bindState & (1L << (type.index - 1))) != 0;
    }

    public static boolean isBindGAME(long bindState) {
        return isBind(bindState, ThirdPlatFromType.GAME);
    }

    public static boolean isBindFB(long bindState) {
        return isBind(bindState, ThirdPlatFromType.FB);
    }

    public static boolean isBindGoogle(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Google);
    }

    public static boolean isBindTW(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Twitter);
    }

    public static boolean isBindLine(long bindState) {
        return isBind(bindState, ThirdPlatFromType.line);
    }

    public static boolean isBind100D(long bindState) {
        return isBind(bindState, ThirdPlatFromType.VI100D);
    }

    public static boolean isBindVk(long bindState) {
        return isBind(bindState, ThirdPlatFromType.vk);
    }

    /**
     * Platforms whose token the server checks (verify requests); the game account and 100D are not.
     */
    public static boolean isNeedVerify(int platFormType) {
        return platFormType != ThirdPlatFromType.GAME.index && platFormType != ThirdPlatFromType.VI100D.index;
    }

    /**
     * @return true when now is at or after time ("yyyy-MM-dd HH:mm:ss"); false when empty or unparsable
     */
    public static boolean hasTimePassed(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. The time is
            // read in the device's default time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            return date != null && System.currentTimeMillis() >= date.getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    /** 6-20 letters, digits or underscores. */
    public static boolean checkUserName(String userName) {
        // matches needs the whole string to fit, so a space anywhere fails.
        return userName != null && userName.matches("[A-Za-z0-9_]{6,20}");
    }

    /** 6-20 characters. */
    public static boolean checkPassword(String password) {
        // Length counts UTF-16 units, so a character outside the BMP counts as two.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Seconds as "HH:mm:ss". */
    public static String secondFormatString(int seconds) {
        // 3725 gives "01:02:05". Hours don't wrap, so 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * The URL as it is opened; callers reassign it on every click, so it must not change it.
     */
    public static String getReaLUrl(Context context, String url) {
        return url;
    }

    public static void goBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity. startActivity throws ActivityNotFoundException
        // if nothing can open the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
