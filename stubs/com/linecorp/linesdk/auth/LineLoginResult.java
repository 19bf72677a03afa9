/*
 * Stand-in for the LINE SDK's LineLoginResult: profile and credential of a successful sign-in, both
 * null for a canceled or failed one.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;

    public LineLoginResult(LineProfile lineProfile, LineCredential lineCredential) {
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    /** Names the user id only; the token stays out of logs. */
    @Override
    public String toString() {
        return "LineLoginResult{" + (lineProfile == null ? "CANCEL" : "SUCCESS, userId=" + lineProfile.getUserId()) + "}";
    }
}
