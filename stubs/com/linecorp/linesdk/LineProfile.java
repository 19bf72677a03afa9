/*
 * Stand-in for the LINE SDK's LineProfile: the user id typed on the stand-in sign-in screen.
 */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
