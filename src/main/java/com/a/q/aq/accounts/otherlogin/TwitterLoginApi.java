/*
 * Sets up Twitter login for a TwitterLoginButton and converts its session or error into an
 * AuthCallBack result. The single instance is built on the first getInstance call. When the
 * account center's init parameters enable Twitter login, it initializes the Twitter SDK from the
 * Twitter_key and Twitter_sercert SDK params and registers an activity-result adapter that
 * forwards results to the button. initTwitterCallBack must follow, supplying the button and
 * callback: the success handler sends thirdId and thirdToken to the callback, and the failure
 * handler reports an event and calls authFailed.
 */
package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :推特登录
 */

public class TwitterLoginApi {
    private final static String TAG = TwitterLoginApi.class.getSimpleName();
    private Context context;
    private AuthCallBack authCallback;
    private TwitterLoginButton btnTwitterLogin;
    private static TwitterLoginApi instance;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static TwitterLoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLoginApi(context);
        }
        return instance;
    }


    private TwitterLoginApi(Context context) {
        this.context = context;
        AQLogUtil.iT(TAG,"context:"+context);
        final InitParam initParam = AQAccountCenter.getInstance().getInitParam();
        // Only the value 1 enables Twitter. Any other value skips SDK initialization and adapter
        // registration, so results then reach the button only through onTTActivityResult.
        if (initParam.getOpenTwitterLogin()==1){
            AQLogUtil.iT(TAG,"Twitter初始化sdk");
            AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
            String Twitter_key = sdkParams.getString("Twitter_key");
            String Twitter_sercert = sdkParams.getString("Twitter_sercert");
            //初始化推特sdk
            TwitterAuthConfig authConfig = new TwitterAuthConfig(Twitter_key, Twitter_sercert);
            TwitterConfig twitterConfig = new TwitterConfig.Builder(this.context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(authConfig)
                    .debug(false)
                    .build();
            Twitter.initialize(twitterConfig);
            AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    // The button field is read when a result arrives, not when the adapter is
                    // created, so a button set later by initTwitterCallBack still receives
                    // results; before that, results are ignored.
                    if (btnTwitterLogin != null && initParam.getOpenTwitterLogin()==1) {
                        AQLogUtil.iT(TAG, "Twitter onActivityResult");
                        btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }


    /**
     * Forwards without a null check, so initTwitterCallBack must already have stored a non-null
     * button.
     */
    public void onTTActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onTTActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
        btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both fields are assigned before the null check, so a null button replaces any earlier one
     * while the new callback stays stored with no handler attached.
     */
    public void initTwitterCallBack(TwitterLoginButton btnTwitterLogin,AuthCallBack authCallBack) {
        this.authCallback=authCallBack;
        this.btnTwitterLogin=btnTwitterLogin;
        if (btnTwitterLogin == null) {
            AQLogUtil.iT(TAG, "Twitter登录未集成");
            return;
        }
        this.btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AQLogUtil.iT(TAG, "twitterLoginsuccess");
                TwitterSession twitterSession = result.data;
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                long id = twitterSession.getId();
                long userId = twitterSession.getUserId();
                String userName = twitterSession.getUserName();
                SubmitEventUtil.submitOrSaveData(137);
                // The log shows only whether the token exists, masked as three asterisks; the
                // token itself goes only into the JSON sent to the callback.
                AQLogUtil.iT(TAG, "authToken:" + (authToken.token == null ? "null" : "***"));
                AQLogUtil.iT(TAG, "id:" + id);
                AQLogUtil.iT(TAG, "userId:" + userId);
                AQLogUtil.iT(TAG, "userName:" + userName);
                JSONObject thirdJson = new JSONObject();
                try {
                    // thirdId takes the user id, not the session id logged above.
                    thirdJson.put("thirdId", userId);
                    thirdJson.put("thirdToken", authToken.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (authCallback!=null){
                    authCallback.authSuccess(thirdJson,ThirdPlatFromType.Twitter.index);
                }

            }

            @Override
            public void failure(TwitterException exception) {
                AQLogUtil.iT(TAG, "twitterLoginfailure:" + exception.getMessage());
                // The failure event carries -1 and a message built from a fixed prefix plus the
                // exception message, so the reason is recorded even when no callback is set.
                SubmitEventUtil.submitOrSaveData(null, 138, null, "-1", "Twitter授权失败_" + exception.getMessage(), null);
                if (authCallback!=null){
                    authCallback.authFailed();
                }
            }
        });
    }
}
