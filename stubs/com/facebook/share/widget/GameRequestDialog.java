/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog: no network. show() starts the stand-in
 * screen (com.standin.signin.SignInActivity) with the request's message, for result with Facebook's
 * game-request request code 64210; nobody registers for that result.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;
import com.standin.signin.SignInActivity;

public class GameRequestDialog {

    public static void show(Activity activity, GameRequestContent content) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook game request: " + content.getMessage()),
                CallbackManagerImpl.GAME_REQUEST_CODE);
    }
}
