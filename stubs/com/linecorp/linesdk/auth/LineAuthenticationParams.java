/*
 * Stand-in for the LINE SDK's LineAuthenticationParams: scopes, nonce and UI locale of a login. The
 * stand-in sign-in screen does not use them.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;
import java.util.Locale;

public class LineAuthenticationParams {
    private List<Scope> scopes;
    private String nonce;
    private Locale uiLocale;

    public static class Builder {
        private final LineAuthenticationParams params = new LineAuthenticationParams();

        public Builder scopes(List<Scope> scopes) {
            params.scopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            params.nonce = nonce;
            return this;
        }

        public Builder uiLocale(Locale uiLocale) {
            params.uiLocale = uiLocale;
            return this;
        }

        public LineAuthenticationParams build() {
            // Unlike the SDK, later setter calls change this same returned object.
            return params;
        }
    }
}
