/*
 * Stand-in for the VK Android SDK's VK entry point: no network. login starts the stand-in sign-in
 * screen (com.standin.signin.SignInActivity) for result with VK's request code 282; onActivityResult
 * turns its result into an access token: RESULT_OK with a numeric id is a login (user id = id, token =
 * token), anything else a failed login.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.standin.signin.SignInActivity;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    /** VK's login request code. */
    public static final int VK_APP_AUTH_CODE = 282;

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(SignInActivity.intent(activity, "VK login " + scopes), VK_APP_AUTH_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) {
            return false;
        }
        String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
        if (resultCode != Activity.RESULT_OK || id == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        int userId;
        try {
            userId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        callback.onLogin(new VKAccessToken(userId, data.getStringExtra(SignInActivity.EXTRA_TOKEN)));
        return true;
    }
}
