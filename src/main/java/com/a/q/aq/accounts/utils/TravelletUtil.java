/*
 * Forwards the partner account's name and email checks to AQCommonUtils and maps the partner's
 * result codes to fixed English messages. getErrorMsg tests the code against the TrConstants
 * values in a fixed order and returns the first match. A code not listed falls back to a localized
 * string resource that AQUniR looks up by name.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.utils.AQUniR;

/**
 * Input checks and result texts for the 100D partner account.
 */
public class TravelletUtil {

    public static boolean checkUserName(String userName) {
        // Same rule as the main account: 6 to 20 letters, digits or underscores, and null is
        // rejected.
        return AQCommonUtils.checkUserName(userName);
    }

    public static boolean checkEmail(String email) {
        // Empty or null gives false; otherwise Patterns.EMAIL_ADDRESS must match the whole string.
        return AQCommonUtils.checkEmail(email);
    }

    /**
     * The text for a partner result code (TrConstants.RESPONSE_FAIL_*); other codes get account_request_fail.
     */
    public static String getErrorMsg(Context context, String resCode) {
        // resCode is always the argument of equals and never its receiver, so a code with no match
        // reaches the fallback at the end.
        if (TrConstants.RESPONSE_FAIL_01.equals(resCode) || TrConstants.RESPONSE_FAIL_02.equals(resCode)
                || TrConstants.RESPONSE_FAIL_03.equals(resCode) || TrConstants.RESPONSE_FAIL_07.equals(resCode)
                || TrConstants.RESPONSE_FAIL_SYS.equals(resCode)) {
            // Five different codes share this one message.
            return "Not processed or not updated";
        } else if (TrConstants.RESPONSE_FAIL_04.equals(resCode)) {
            return "Invalid input format";
        } else if (TrConstants.RESPONSE_FAIL_05.equals(resCode)) {
            return "Invalid username";
        } else if (TrConstants.RESPONSE_FAIL_06.equals(resCode)) {
            // One text covers three causes, so a caller cannot tell them apart from the message.
            return "Invalid username, wrong password or user already exists";
        } else if (TrConstants.RESPONSE_FAIL_08.equals(resCode) || TrConstants.RESPONSE_FAIL_17.equals(resCode)) {
            // Two codes map to this message.
            return "Wrong password";
        } else if (TrConstants.RESPONSE_FAIL_09.equals(resCode)) {
            return "Selected game not found";
        } else if (TrConstants.RESPONSE_FAIL_10.equals(resCode)) {
            return "Account locked";
        } else if (TrConstants.RESPONSE_FAIL_2.equals(resCode)) {
            return "Nothing entered";
        } else if (TrConstants.RESPONSE_FAIL_3.equals(resCode)) {
            return "Invalid email format";
        } else if (TrConstants.RESPONSE_FAIL_13.equals(resCode)) {
            return "User not registered";
        } else if (TrConstants.RESPONSE_FAIL_18.equals(resCode)) {
            return "Invalid phone number";
        } else if (TrConstants.RESPONSE_FAIL_19.equals(resCode)) {
            return "Image code not requested";
        } else if (TrConstants.RESPONSE_FAIL_23.equals(resCode)) {
            return "Wrong image code";
        } else if (TrConstants.RESPONSE_FAIL_24.equals(resCode)) {
            return "Password not entered";
        } else if (TrConstants.RESPONSE_FAIL_27.equals(resCode)) {
            return "Account is correct but the password is wrong";
        } else if (TrConstants.RESPONSE_FAIL_28.equals(resCode)) {
            return "User did not agree";
        } else if (TrConstants.RESPONSE_FAIL_29.equals(resCode)) {
            return "User is on the blacklist";
        }
        // The fallback needs a string resource named account_request_fail, which AQUniR resolves
        // to an id at run time.
        return context.getString(AQUniR.getStringId(context, "account_request_fail"));
    }
}
