/*
 * Stand-in for Google Play services' ApiException: a failed call, its message led by the status
 * code (12501 sign-in cancelled, 12500 sign-in failed).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
    }
}
