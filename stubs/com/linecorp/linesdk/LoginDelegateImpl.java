/*
 * Stand-in for the LINE SDK's LoginDelegate implementation: turns the stand-in sign-in screen's
 * result into a LineLoginResult. RESULT_OK with a typed id is a success (profile user id = id,
 * access token = token); Cancel, no data or no id is a failure.
 */
package com.linecorp.linesdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.auth.LineLoginResult;
import com.standin.signin.SignInActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginDelegateImpl implements LoginDelegate {
    /** LINE's login request code. */
    public static final int REQUEST_CODE_LOGIN = 1;

    private final List<LoginListener> loginListeners = new ArrayList<>();

    public void addLoginListener(LoginListener loginListener) {
        loginListeners.add(loginListener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
        boolean success = resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId);
        LineLoginResult result = success
                ? new LineLoginResult(new LineProfile(userId),
                        new LineCredential(new LineAccessToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN))))
                : new LineLoginResult(null, null);
        for (LoginListener listener : loginListeners) {
            if (success) {
                listener.onLoginSuccess(result);
            } else {
                listener.onLoginFailure(result);
            }
        }
        return true;
    }
}
