/*
 * Stand-in for the Facebook Android SDK's LoginManager: no network. A login starts the stand-in
 * sign-in screen (com.standin.signin.SignInActivity) for result with Facebook's login request code
 * 64206; the result comes back through the app's onActivityResult into the CallbackManager, which
 * calls the registered callback: onSuccess with the typed id and token, onCancel, or onError when
 * no id was typed.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.standin.signin.SignInActivity;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * A CallbackManager not made by the Factory fails here with ClassCastException; the SDK throws
     * FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String userId = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId)) {
                            String token = data.getStringExtra(SignInActivity.EXTRA_TOKEN);
                            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
                        } else {
                            callback.onError(new FacebookAuthorizationException("no user id"));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook login " + permissions),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /** The stand-in keeps no session, so there is nothing to clear. */
    public void logOut() {
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }
}
