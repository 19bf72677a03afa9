/*
 * Stand-in for Google Play services' GoogleSignInClient: the sign-in intent opens the stand-in
 * sign-in screen (com.standin.signin.SignInActivity); the caller starts it for result with its own
 * request code (9001) and reads the answer with GoogleSignIn.getSignedInAccountFromIntent.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.standin.signin.SignInActivity;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return SignInActivity.intent(activity, "Google sign-in " + options);
    }

    /** The stand-in keeps no signed-in account, so signing out always succeeds. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
