/*
 * Runs Google Sign-In as one shared instance per process. Construction builds a sign-in client
 * that asks for an ID token for the client id in the SDK params and for the email, then registers
 * an activity-result adapter with AQSDK. login remembers the AuthCallBack and starts the sign-in
 * screen with GG_REQUEST_CODE. The result comes back through onGGActivityResult, which turns a
 * signed-in account into a JSON object of ID token and user id for authSuccess, and an
 * ApiException into authFailed.
 */
package com.a.q.aq.accounts.otherlogin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginApi {

    private static final String SDKNAME = "google";

    private Activity mContext;
    private GoogleSignInClient mGoogleSignInClient;
    private AuthCallBack callback;

    private static final String TAG = GoogleLoginApi.class.getSimpleName();

    /**
     * Later calls swap in the given Activity for starting sign-in and scoping the logout listener,
     * but keep the client built with the first Activity.
     */
    public static GoogleLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new GoogleLoginApi(context);
        }
        instance.mContext = context;
        return instance;
    }

    private GoogleLoginApi(Activity context) {
        mContext=context;
        init();
        setActivityCallBack();
    }

    private static GoogleLoginApi instance;


    private void init() {
        AQLogUtil.iT(TAG,"google登陆初始化");
        String clientId = AQSDK.getInstance().getSDKParams().getString("GoogleClientId");
        AQLogUtil.iT(TAG,"clientId:"+clientId);
        // requestIdToken makes the account carry an ID token, which handleSignInResult sends as
        // thirdToken.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        AQLogUtil.iT(TAG,"gso:"+gso);
        // 使用已配置的选项构建 GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    /**
     * Registers the adapter that forwards every activity result to onGGActivityResult, which then
     * filters by request code.
     */
    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                AQLogUtil.iT(TAG,"onActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data );
                onGGActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onStart() {
                super.onStart();
                AQLogUtil.iT(TAG,"onStart");
            }

        });
    }

    public void onGGActivityResult( int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG,"onGGActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data );
        // Results with any other request code are ignored, so results meant for other flows pass
        // through untouched.
        if (requestCode == AQConstants.GG_REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignInResult(account);
            } catch (ApiException e) {
                // A failed sign-in surfaces here as an ApiException; it is logged as an event and
                // reported through authFailed.
                e.printStackTrace();
                SubmitEventUtil.submitOrSaveData(null, 135,null,"-1","谷歌授权失败_"+e.getMessage(),null);
                AQLogUtil.iT(TAG, "callback：" +callback );
                if (null != callback) {
                    callback.authFailed();
                }
            }
        }
    }

    /**
     * Only the ID token and user id reach the callback; the account, email and names are only
     * logged. A JSONException while filling the object turns the result into authFailed instead of
     * authSuccess.
     */
    private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
        Account account=googleSignInAccount.getAccount();
        String email=googleSignInAccount.getEmail();
        String userId=googleSignInAccount.getId();
        String idToken=googleSignInAccount.getIdToken();
        String displayName=googleSignInAccount.getDisplayName();
        String familyName=googleSignInAccount.getFamilyName();
        SubmitEventUtil.submitOrSaveData(133);
        AQLogUtil.iT(TAG,"googleSignInAccount:"+googleSignInAccount);
        AQLogUtil.iT(TAG,"account:"+account);
        AQLogUtil.iT(TAG,"email:"+email);
        AQLogUtil.iT(TAG,"userId:"+userId);
        AQLogUtil.iT(TAG,"displayName:"+displayName);
        AQLogUtil.iT(TAG,"familyName:"+familyName);
        JSONObject googleObj = new JSONObject();
        try {
            googleObj.put("thirdToken", idToken);
            googleObj.put("thirdId",userId);
            if (null != callback) {
                callback.authSuccess(googleObj, ThirdPlatFromType.Google.index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.authFailed();
            }
        }
    }

    /**
     * Needs the client from init. The sign-in result returns to mContext's onActivityResult and
     * must reach onGGActivityResult through the registered adapter or a direct call, or the
     * callback never fires.
     */
    public void login(AuthCallBack callback) {
        AQLogUtil.iT(TAG,"login mContext:"+mContext);
        this.callback = callback;
        SubmitEventUtil.submitOrSaveData(131);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mContext.startActivityForResult(signInIntent, AQConstants.GG_REQUEST_CODE);
    }

    /**
     * Sign-out runs asynchronously; the listener is tied to mContext and only logs the finished
     * task, and no AuthCallBack is notified.
     */
    public void logout() {
        mGoogleSignInClient.signOut().addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                AQLogUtil.iT(TAG,"signOut:"+task);
            }
        });
    }
}
