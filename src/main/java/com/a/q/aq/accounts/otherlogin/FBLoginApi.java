/*
 * Runs Facebook login as one shared instance per process. Construction reads the app id from the
 * SDK params, initializes FacebookSdk, creates a CallbackManager with a login callback on
 * LoginManager, and registers an activity-result adapter with AQSDK. login stores the caller's
 * AuthCallBack and starts a read-permission login. The activity result is fed to callbackManager,
 * either by the adapter or by onFBActivityResult, and the registered callback then reports success
 * as a JSON object of user id and token, or reports failure. The context is replaced on every
 * getInstance call, so the latest Activity is used.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.FBCheckInvite;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description  FB登陆
 */
public class FBLoginApi {

    protected static final String TAG = FBLoginApi.class.getSimpleName();
    /**
     * 回调管理器
     */
    CallbackManager callbackManager;

    AppEventsLogger logger;

    /**
     * Activity上下文
     */
    private Activity context;

    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static FBLoginApi instance;

    private static final String PERMISSION = "public_profile";


    private AuthCallBack fbAuthCallback;
    /**
     * Cleared at the start of each login and set on the first success, so a repeated onSuccess for
     * the same attempt is ignored; the cancel and error paths neither read nor set it.
     */
    private boolean loginCallbackDone;

    /**
     * Later calls keep the same instance but swap in the given Activity, which login and its
     * failure toast then use.
     */
    public static FBLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new FBLoginApi(context);
        }
        instance.context = context;

        return instance;
    }

    private FBLoginApi(Activity context) {
        this.context = context;
        init();
    }

    /**
     * 设置回调
     */
    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(activityCall);
    }

    /**
     * Built as a field initializer, which runs before the constructor body, so it already exists
     * when init registers it; it forwards to callbackManager after the base adapter's handling.
     */
    ActivityCallbackAdapter activityCall = new ActivityCallbackAdapter() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG, "onActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Direct entry for hosts that pass activity results themselves; unlike the adapter, it skips
     * the base adapter call.
     */
    public void onFBActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onFBActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    private void init() {
        AQLogUtil.iT(TAG, "FB登陆初始化");
        String fackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        AQLogUtil.iT(TAG, "fackBooKAappId ==" + fackBooKAappId);
        // The id is set before sdkInitialize so initialization runs with it; login later checks
        // that it is non-empty.
        FacebookSdk.setApplicationId(fackBooKAappId);
        FacebookSdk.sdkInitialize(AQSDK.getInstance().getApplication());
        // Runs before setActivityCallBack so callbackManager exists before any result can be
        // forwarded to it.
        initCallbackManager();
        setActivityCallBack();
    }

    /**
     * FB登陆回调
     */
    public void initCallbackManager() {
        AQLogUtil.iT(TAG, "initCallbackManager");
        callbackManager = CallbackManager.Factory.create();
        // Each call registers a new callback on the LoginManager singleton with the new
        // callbackManager; init can run more than once, from the constructor and again from a
        // failed login.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String userID = accessToken.getUserId();
                        String accessTokenStr = accessToken.getToken();
                        AQLogUtil.iT(TAG, "loginCallbackDone =" + loginCallbackDone);
                        if (!loginCallbackDone) {
                            loginCallbackDone = true;
                            AQLogUtil.iT(TAG, "FB登录回调 userId = " + userID);
                            SubmitEventUtil.submitOrSaveData(132);
                            JSONObject fbObj = new JSONObject();
                            // On JSONException fbObj may be partly filled, and authSuccess still
                            // runs with it.
                            try {
                                fbObj.put("thirdId", userID);
                                fbObj.put("thirdToken", accessTokenStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != fbAuthCallback) {
                                fbAuthCallback.authSuccess(fbObj, ThirdPlatFromType.FB.index);
                            }

                            // 检查是否有邀请码，封装在 FBCheckInvite 里
                            FBCheckInvite.getInvite(accessTokenStr);
                        }
                    }

                    @Override
                    public void onCancel() {
                        AQLogUtil.iT(TAG, "FB登录回调 onCancel");
                        SubmitEventUtil.submitOrSaveData(null, 134,null,"-1","FB授权取消",null);
                        if (null != fbAuthCallback) {
                            fbAuthCallback.authFailed();
                        }

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AQLogUtil.iT(TAG, "FB登录回调 onError exception=" + exception.toString());
                        SubmitEventUtil.submitOrSaveData(null, 134,null,"-1","FB授权失败_"+exception.getMessage(),null);
                        if (null != fbAuthCallback) {
                            fbAuthCallback.authFailed();
                        }
                        // An authorization exception also logs out of Facebook, clearing the
                        // current login so the next attempt starts without it.
                        if (exception instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                });

    }

    /**
     * FB登陆
     */
    public void login(AuthCallBack fbCallBack) {
        AQLogUtil.iT(TAG, "FB登录 context:" + context);
        this.fbAuthCallback = fbCallBack;
        // Both checks must pass before starting. Otherwise the user sees a toast, init runs again,
        // and the stored callback gets no result, so the caller has to call login again.
        if (FacebookSdk.isInitialized() && !TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
            try {
                loginCallbackDone = false;
                SubmitEventUtil.submitOrSaveData(130);
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.setDefaultAudience(loginManager.getDefaultAudience());
                loginManager.setLoginBehavior(loginManager.getLoginBehavior());
                loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
            } catch (Exception e) {
                AQLogUtil.iT(TAG, "FB登录:" + e.getMessage());
            }
        } else {
            Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
            init();
        }
    }


    public void logout() {
        AQLogUtil.iT(TAG, "FBlogOut:");
        LoginManager.getInstance().logOut();
    }

    /**
     * Reports the same way as the registered onSuccess, but sets loginCallbackDone without
     * checking it first, so it reports even after an earlier success.
     */
    private void loginFbSuccess(AccessToken accessToken) {
        loginCallbackDone = true;
        String userID = accessToken.getUserId();
        String accessTokenStr = accessToken.getToken();
        AQLogUtil.iT(TAG, "FB登录回调 userId = " + userID);
        SubmitEventUtil.submitOrSaveData(132);
        JSONObject fbObj = new JSONObject();
        try {
            fbObj.put("thirdId", userID);
            fbObj.put("thirdToken", accessTokenStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != fbAuthCallback) {
            fbAuthCallback.authSuccess(fbObj, ThirdPlatFromType.FB.index);
        }
        // 检查是否有邀请码，封装在 FBCheckInvite 里
        FBCheckInvite.getInvite(accessTokenStr);
    }


}
