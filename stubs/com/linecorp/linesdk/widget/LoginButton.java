/*
 * Stand-in for the LINE SDK's LoginButton: a plain Button whose own click starts the stand-in sign-in
 * screen (com.standin.signin.SignInActivity) for result with LINE's request code 1. The result comes
 * back through the app's onActivityResult into the LoginDelegate set here, which calls the listeners.
 * A click listener the app sets runs after the button's own sign-in click.
 */
package com.linecorp.linesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.linecorp.linesdk.LoginDelegate;
import com.linecorp.linesdk.LoginDelegateImpl;
import com.linecorp.linesdk.LoginListener;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.standin.signin.SignInActivity;

public class LoginButton extends Button {
    private String channelId;
    private boolean lineAppAuthentication = true;
    private LineAuthenticationParams authenticationParams;
    private LoginDelegate loginDelegate;
    private OnClickListener onClickListener;

    public LoginButton(Context context, AttributeSet attrs) {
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

    /** Keeps the button's own sign-in click; the app's listener runs after it. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void enableLineAppAuthentication(boolean enable) {
        lineAppAuthentication = enable;
    }

    public void setAuthenticationParams(LineAuthenticationParams params) {
        authenticationParams = params;
    }

    public void setLoginDelegate(LoginDelegate loginDelegate) {
        this.loginDelegate = loginDelegate;
    }

    public void addLoginListener(LoginListener loginListener) {
        if (loginDelegate == null) {
            throw new IllegalStateException("You must set LoginDelegate through setLoginDelegate() first");
        }
        ((LoginDelegateImpl) loginDelegate).addLoginListener(loginListener);
    }

    /** Not set up (no channel id or delegate): nothing to sign in to. */
    private void login() {
        Activity activity = activity(getContext());
        if (TextUtils.isEmpty(channelId) || loginDelegate == null || activity == null) {
            return;
        }
        // lineAppAuthentication and authenticationParams are ignored here; the SDK uses them to
        // choose LINE app or browser login and what to request.
        activity.startActivityForResult(SignInActivity.intent(activity, "LINE login, channel " + channelId),
                LoginDelegateImpl.REQUEST_CODE_LOGIN);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
