/*
 * Signs in with a third-party account to switch the current account. A login starts through
 * switchAccount (Facebook, Google or VK) or through the Twitter and Line buttons wired by the init
 * methods. All of these report to switchCallBack, which records a login event and then asks the
 * server to verify or switch, using the third-party id and token. switchRequestGsonCallback shows
 * a progress dialog while the request runs. On success it calls the listener and passes the
 * response to AQAccountCenter.dealLoginResponse. One instance and one static progress dialog are
 * shared, and getInstance moves both to the Activity it is given.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.LineLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class SwitchThirdAccountUtil {

    private static SwitchThirdAccountUtil instance;
    private Activity context;
    private SwitchAccountCallBack switchAccountCallBack;
    /**
     * Non-null once getInstance has run; onBefore and onAfter use it directly, so no request
     * should be sent before getInstance has been called.
     */
    private static AQProgressDialog progressDialog;
    private static final String TAG = SwitchThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeSwith = 1; //授权结果时切换账号

    public static SwitchThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new SwitchThirdAccountUtil(context);
        }
        instance.context = context;
        // A new progress dialog is made on every getInstance call, tied to the Activity just
        // passed; the old one is closed first. Requests already running will then show and
        // dismiss this new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new AQProgressDialog(context, AQUniR.getStyleId("AQProgressDialog"));
        AQLogUtil.iT(TAG, "SwitchThirdAccountUtil instance.context:" + context);
        return instance;
    }

    private SwitchThirdAccountUtil(Activity context) {
        this.context = context;
    }

    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    public void initSwitchTwitterLoginButton(TwitterLoginButton btnTwitter) {
        TwitterLoginApi.getInstance(context).initTwitterCallBack(btnTwitter, switchCallBack);
    }

    public void initSwitchLineLogin(LoginButton loginButton) {
        LineLoginApi.getInstance().init(context, loginButton, switchCallBack);
    }

    /**
     * Receives every platform login started here. authFailed is empty, so a failed third-party
     * login shows nothing and never calls switchFail.
     */
    AuthCallBack switchCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject userData, int thirdPlatformType) {
            AQLogUtil.iT(TAG, "switchCallBack");
            String userId = userData.optString("thirdId");
            String userToken = userData.optString("thirdToken");
            // The event is submitted before the server request, so it is recorded even if the
            // server later rejects the switch.
            submitLogInEvent(thirdPlatformType);
            authPlatFormType = thirdPlatformType;

            // The verify and switch requests share switchRequestGsonCallback, so progress display
            // and result handling are the same for both.
            if (AQCommonUtils.isNeedVerify(thirdPlatformType)) {
                NetApiClient.verifyThirdLogin(thirdPlatformType, userId, userToken, switchRequestGsonCallback);
            } else {
                NetApiClient.switchAccount(userId, thirdPlatformType, userToken, "", switchRequestGsonCallback);
            }
        }

        @Override
        public void authFailed() {
        }


    };
    private int authPlatFormType;


    GsonCallback switchRequestGsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.code == NetApiClient.SUCCUSS_CODE) {
                // The listener's switchSuccess runs before the username is stored and before
                // dealLoginResponse handles the login.
                onSwitchSuccess();
                // The name is saved only when extra is non-empty and isBindGAME accepts the bind
                // state. It is stored under the login uid as key and also as the current username.
                if (!TextUtils.isEmpty(response.user.extra) && AQCommonUtils.isBindGAME(response.user.bindState)) {
                    SPAccountUtils.setString(context, response.user.loginUid, response.user.extra);
                    SPAccountUtils.setUsername(context, response.user.extra);
                }
                AQAccountCenter.getInstance().dealLoginResponse(response);
            } else {
                String msg = response.result.message;
                AQLogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + msg);
                // A server rejection shows its message and calls switchFail; a network error in
                // onError calls switchFail without a toast.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            onSwitchFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Shows whichever dialog the latest getInstance call created, so the dialog belongs to
            // the most recent Activity.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // Runs after both success and error, so the dialog is closed either way.
            progressDialog.dismiss();
        }
    };

    /**
     * FB, Google and VK start from here; other platform values are ignored without any callback.
     */
    public void switchAccount(int platFormType) {
        if (platFormType == ThirdPlatFromType.FB.index) {
            FBLoginApi.getInstance(context).login(switchCallBack);
        } else if (platFormType == ThirdPlatFromType.Google.index) {
            GoogleLoginApi.getInstance(context).login(switchCallBack);
        } else if (platFormType == ThirdPlatFromType.vk.index) {
            VKLoginApi.getInstance(context).login(switchCallBack);
        }
    }

    /**
     * Facebook, Google, Twitter and Line each submit their own event code (for example Google
     * submits 231); VK and any other value submit nothing.
     */
    protected void submitLogInEvent(int platFormType) {
        if (ThirdPlatFromType.FB.index == platFormType) {
            SubmitEventUtil.submitOrSaveData(230);
        } else if (ThirdPlatFromType.Google.index == platFormType) {
            SubmitEventUtil.submitOrSaveData(231);
        } else if (ThirdPlatFromType.Twitter.index == platFormType) {
            SubmitEventUtil.submitOrSaveData(236);
        } else if (ThirdPlatFromType.line.index == platFormType) {
            SubmitEventUtil.submitOrSaveData(243);
        }
    }

    /**
     * With no listener set, success still proceeds to storage and dealLoginResponse.
     */
    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    /**
     * Failures are dropped silently when no listener has been set.
     */
    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
