/*
 * Stand-in for Google Play services' GoogleSignIn: no network. Reads the answer of the stand-in
 * sign-in screen: a typed id gives an account with that id and token; Cancel (no data) fails with
 * ApiException 12501, OK without an id with 12500.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.standin.signin.SignInActivity;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(12501, "sign in cancelled"));
        }
        String id = data.getStringExtra(SignInActivity.EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return Tasks.forException(new ApiException(12500, "sign in failed"));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra(SignInActivity.EXTRA_TOKEN)));
    }
}
