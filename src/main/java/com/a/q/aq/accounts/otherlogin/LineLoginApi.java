/*
 * Wires a LINE LoginButton to the LINE SDK and turns its login outcome into an AuthCallBack
 * result. The constructor registers an activity-result adapter with AQSDK. init must then be
 * called with the button and callback; it configures the button and creates the LoginDelegate.
 * Activity results flow from AQSDK through the adapter into that delegate, which fires the
 * LoginListener, and a successful login hands a JSON object with thirdId and thirdToken to the
 * callback.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginDelegate;
import com.linecorp.linesdk.LoginListener;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.widget.LoginButton;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LineLoginApi {
    private static final String TAG = LineLoginApi.class.getSimpleName();
    private static LineLoginApi sInstance;
    private Activity mContext;
    private LoginButton mLoginButton;
    private LoginDelegate mLoginDelegate;
    private AuthCallBack mAuthCallBack;

    public static LineLoginApi getInstance() {
        if (sInstance == null) {
            sInstance = new LineLoginApi();
        }
        return sInstance;
    }

    /**
     * Field initializers run before this body, so activityCall already exists when it is
     * registered here.
     */
    private LineLoginApi() {
        //设置activity监听
        setActivityCallBack();
    }

    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(activityCall);
    }


    ActivityCallbackAdapter activityCall = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG,"onActivityResult requestCode："+requestCode+";resultCode:"+resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            onLineActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Results that arrive before init, or after init stopped at an empty channel id, are dropped
     * because mLoginDelegate is still null.
     */
    public void onLineActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginDelegate != null) {
            if (mLoginDelegate.onActivityResult(requestCode, resultCode, data)) {
            }
        }
    }

    /**
     * The arguments are stored first so authFailed can reach the callback even when setup stops
     * early. With an empty or missing lineLoginChannelId the button is left unconfigured and no
     * delegate is created.
     */
    public void init(Activity context, LoginButton loginButton, AuthCallBack authCallBack) {
        mContext = context;
        mLoginButton = loginButton;
        mAuthCallBack = authCallBack;
        String lineLoginChannelId = AQSDK.getInstance().getSDKParams().getString("lineLoginChannelId");
        if (TextUtils.isEmpty(lineLoginChannelId)) {
            authFailed();
            return;
        }
        mLoginButton.setChannelId(lineLoginChannelId);
        //启用LINE app登录
        mLoginButton.enableLineAppAuthentication(true);
//设置需要的登录权限
        mLoginButton.setAuthenticationParams(new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT))
                .nonce(String.valueOf(System.currentTimeMillis()))
                .uiLocale(Locale.getDefault())
                .build());
//创建LoginDelegate，将登录结果传递到LoginListener
        mLoginDelegate = LoginDelegate.Factory.create();
        // The same delegate must sit on the button and in mLoginDelegate, because
        // onLineActivityResult feeds activity results to it and it dispatches them to the listener
        // added below.
        mLoginButton.setLoginDelegate(mLoginDelegate);
        mLoginButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mLoginButton.addLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LineLoginResult result) {
                AQLogUtil.iT(TAG, "lineLoginResult:" + result);
                LineCredential lineCredential = result.getLineCredential();
                // When the result carries no credential, neither authSuccess nor authFailed runs,
                // so the caller gets no answer for that login.
                if (lineCredential != null) {
                    LineProfile lineProfile = result.getLineProfile();
                    String userId = lineProfile.getUserId();
                    String tokenString = lineCredential.getAccessToken().getTokenString();
                    authSuccess(userId, tokenString);
                }
            }

            @Override
            public void onLoginFailure(LineLoginResult result) {
                AQLogUtil.iT(TAG, "result:" + result);
                authFailed();
            }
        });
    }

    private void authSuccess(String userId, String tokenString) {
        // The success event is reported before the payload is built. A JSONException while filling
        // it is only printed, and the callback still receives whatever keys were added.
        SubmitEventUtil.submitOrSaveData(144);
        JSONObject lineObj = new JSONObject();
        try {
            lineObj.put("thirdId", userId);
            lineObj.put("thirdToken", tokenString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAuthCallBack != null) {
            mAuthCallBack.authSuccess(lineObj, ThirdPlatFromType.line.index);
        }
    }

    /**
     * Called both from init on a missing channel id and from the listener on a login failure; with
     * no callback set, only the event is submitted.
     */
    public void authFailed() {
        SubmitEventUtil.submitOrSaveData(145);
        if (mAuthCallBack != null) {
            mAuthCallBack.authFailed();
        }
    }
}
