/*
 * Stand-in for the LINE SDK's LoginDelegate: carries the stand-in sign-in screen's result (LINE's
 * request code 1) to the LoginListeners added through LoginButton.
 */
package com.linecorp.linesdk;

import android.content.Intent;

public interface LoginDelegate {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static LoginDelegate create() {
            return new LoginDelegateImpl();
        }
    }
}
