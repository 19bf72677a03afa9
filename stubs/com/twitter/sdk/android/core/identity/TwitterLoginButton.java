/*
 * Stand-in for the Twitter Kit's TwitterLoginButton: a plain Button whose own click starts the
 * stand-in sign-in screen (com.standin.signin.SignInActivity) for result with Twitter's request code
 * 140, then calls the click listener the app set. onActivityResult turns the screen's result into a
 * TwitterSession: RESULT_OK with a numeric id is a success (user id = id, user name = id, token =
 * token); anything else is a failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.standin.signin.SignInActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;
    private OnClickListener onClickListener;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null callback is stored here, unlike the Twitter Kit's button, which throws
     * IllegalArgumentException.
     */
    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** Keeps the button's own sign-in click; the app's listener runs after it. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
        if (resultCode != Activity.RESULT_OK || id == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        long userId;
        try {
            userId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            callback.failure(new TwitterException("Authorization failed, user id is not a number: " + id));
            return;
        }
        TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN));
        callback.success(new Result<>(new TwitterSession(token, userId, id)));
    }

    /** No callback set: nobody would hear the result, so no sign-in. */
    private void login() {
        Activity activity = activity(getContext());
        if (callback == null || activity == null) {
            return;
        }
        activity.startActivityForResult(SignInActivity.intent(activity, "Twitter login"),
                TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
