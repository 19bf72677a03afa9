/*
 * Stand-in for the LINE SDK's LineAccessToken: the token string typed on the stand-in sign-in screen.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
