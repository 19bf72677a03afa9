/*
 * Binds a third-party account (Facebook, Google, VK, Twitter or Line) to the account that is
 * already logged in. A platform login starts either from bindAccount or from the Twitter and Line
 * buttons wired by the init methods. Each login reports to bindAuthCallBack, which sends the
 * third-party id and token to the server together with the stored login uid and token.
 * bindRequestGsonCallback then handles the reply: it saves the new bind state and reports the
 * result to the listener set with setBindCallBack. One shared instance is kept, and getInstance
 * swaps its Activity on every call, so toasts and stored values use the latest Activity passed in.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.LineLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class BindThirdAccountUtil {

    private static BindThirdAccountUtil instance;

    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();

    private Activity context;
    public static int authResultTypeBind = 2;
    private BindAccountCallBack bindAccountCallBack;
    /**
     * Set only by bindAccount and read only when the server rejects a bind; Twitter and Line
     * button logins leave it at whatever value the last bindAccount call stored, or 0 if there was
     * none.
     */
    private int platFormtype;

    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new BindThirdAccountUtil(context);
        }
        instance.context = context;
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    /**
     * Shared by every platform login started here. authSuccess reads the "thirdId" and
     * "thirdToken" keys with optString, so missing keys give a default instead of throwing.
     */
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject userData, int thirdPlatformType) {
            AQLogUtil.iT(TAG, "authSuccess  platFormType=" + thirdPlatformType);
            String bindId = userData.optString("thirdId");
            String bindToken = userData.optString("thirdToken");
            String aqUid = SPAccountUtils.getLoginUid(context);
            String authToken = SPAccountUtils.getLoginToken(context);

            // Both the verify request and the direct bind request report to the same
            // bindRequestGsonCallback, so the reply is handled the same way whichever one is
            // chosen.
            if (AQCommonUtils.isNeedVerify(thirdPlatformType)) {
                NetApiClient.verifyThirdBind(thirdPlatformType, aqUid, authToken, bindId, bindToken, bindRequestGsonCallback);
            } else {
                NetApiClient.bindThirdAccount(thirdPlatformType, aqUid, authToken, bindId, bindToken, bindRequestGsonCallback);
            }
        }

        @Override
        public void authFailed() {
            AQLogUtil.iT(TAG, "authFailed绑定失败");
            // An auth failure only shows a toast; it does not call onBindFail, so the
            // BindAccountCallBack hears nothing in this case.
            String msg = context.getString(AQUniR.getStringId(context, "account_bind_fail"));
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };

    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.code == NetApiClient.SUCCUSS_CODE) {
                AQLogUtil.iT(TAG, "response.user.o:" + response.user.bindState + ",SPAccountUtils.getBindState(context):" + SPAccountUtils.getBindState(context));
                boolean isFirstBind = false;
                // First-bind check: if the locally stored state is 0 and the server returns 1, the
                // "First_BindAccount" event fires and isFirstBind is true; if the local state is
                // already 1, neither happens. This must run before setBindState overwrites the
                // local value.
                if (response.user.bindState > 0 && SPAccountUtils.getBindState(context) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                    isFirstBind = true;
                }
                AQSDK.getInstance().onBindResult(response.user.bindState);
                SPAccountUtils.setBindState(context, response.user.bindState);
                // The same bind state is also written under the "bindstate" key in a second store.
                SPStoreUtil.setLong(context, "bindstate", response.user.bindState);
                //绑定成功后，显示绑定成功的提示
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onBindSuccess(response.user.bindState, isFirstBind);
            } else {
                // On a server rejection, only a Google or Facebook session chosen by the last
                // bindAccount call is signed out; other platforms keep their session.
                if (platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginApi.getInstance(context).logout();
                } else if (platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginApi.getInstance(context).logout();
                }
                AQLogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.message);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onBindFail();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    /**
     * The button must be wired before the user taps it, because its result reaches the bind flow
     * only through bindAuthCallBack.
     */
    public void initBindTwitterLoginButton(TwitterLoginButton btnTwitter) {
        AQLogUtil.iT(TAG, "context:" + context);
        TwitterLoginApi.getInstance(context).initTwitterCallBack(btnTwitter, bindAuthCallBack);
    }

    public void initBindLineLoginButton(LoginButton loginButton) {
        LineLoginApi.getInstance().init(context, loginButton, bindAuthCallBack);
    }

    /**
     * FB, Google and VK start their login here; Twitter and Line start from the buttons wired up
     * by the init methods. Other values do nothing.
     */
    public void bindAccount(int platFormtype) {
        this.platFormtype = platFormtype;
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginApi.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginApi.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginApi.getInstance(context).login(bindAuthCallBack);
        }
    }

    /**
     * With no listener set, both outcomes are dropped after the toast and the storage steps.
     */
    private void onBindSuccess(long bindState, boolean isFirstBind) {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(bindState, isFirstBind);
        }
    }

    private void onBindFail() {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }
    }

}
