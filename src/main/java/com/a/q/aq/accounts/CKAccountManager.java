/*
 * Handles account switching, binding and the bind reward request, reading the bind state and login
 * uid kept in local preferences. logout() branches on that bind state: a bound account is switched
 * at once, marking the logout, signing out of Google and Facebook, clearing the bind state and
 * sending a logout UserResult through AQAccountCenter; an unbound one first asks the server
 * whether binding is forced and shows the switch-account tips dialog with that answer.
 * bindAccount() shows a one-time tip instead of the bind dialog when a stored flag is set, and
 * bindGift() only sends its request for bound accounts.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * AQ账号管理(切换账号 绑定账号)
 */

public class CKAccountManager {

    private static final String TAG = CKAccountManager.class.getSimpleName();
    private static CKAccountManager instance;
    /**
     * Last answer of the forced-bind check, passed to the switch-account tips dialog; starts true.
     */
    private boolean isForcedBind = true;

    private CKAccountManager() {
    }

    public static CKAccountManager getInstance() {
        if (instance == null) {
            instance = new CKAccountManager();
        }
        return instance;
    }

    /**
     * 切换账号
     */
    public void logout(final Activity context) {
        SubmitEventUtil.submitOrSaveData(2019);
        // A positive stored bind state switches at once; 0 or negative asks the server first.
        if (SPAccountUtils.getBindState(context) > 0) {
            //已绑定账号，切换账号
            AQLogUtil.iT(TAG,"已绑定账号，切换账号");
            switchAccount(context);
        } else {
            //没有绑定账号，判断是否可以切换账号
            isFordedBind(context);
        }
    }

    private void isFordedBind(final Activity context) {
        String uid = SPAccountUtils.getLoginUid(context);
        NetApiClient.isForcedBind(uid, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "isForcedBind onError:" + e);
                // On a network error only a toast is shown and no dialog opens.
                Toast.makeText(context, context.getString(AQUniR.getStringId(context, "account_network_anomaly")), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                // Only code 0 turns forced binding off; any other code, errors included, leaves it
                // on.
                if (code == 0) {
                    isForcedBind = false;//全局控制
                } else {
                    isForcedBind = true;//全局控制
                }
                SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(context, isForcedBind);
                switchAccountTipsDialog.show();
            }
        });
    }

    private void switchAccount(Activity context) {
        // Makes the next AQAccountCenter.login() open the login dialog instead of reusing stored
        // credentials.
        SPStoreUtil.setBoolean(context, "isLogoutSucc", true);
        AQLogUtil.iT(TAG, "SPAccountUtil.getLoginType(context):" + SPAccountUtils.getLoginType(context));
        //注销登录 注销第三方登录
        try {
            // An exception here is logged and skips any remaining sign-out, but the switch
            // continues.
            GoogleLoginApi.getInstance(context).logout();
            FBLoginApi.getInstance(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
            AQLogUtil.iT(TAG, "e：" + e.getMessage());
        }

        // Reset before the logout result is sent so later logins count as unbound until a response
        // stores a new state.
        SPAccountUtils.setBindState(context, 0L);//重置绑定状态

        // Name saved for this uid by storeLoginInfo(); if there is none, the stored token is
        // cleared after the logout result is sent.
        String username = SPAccountUtils.getString(context, SPAccountUtils.getLoginUid(context), "");
        String token = SPAccountUtils.getToken(context);
        AQLogUtil.iT(TAG, "token:" + (TextUtils.isEmpty(token) ? "" : "***"));

        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGOUT;
        AQAccountCenter.getInstance().sendUserCallback(userResult);
        if (TextUtils.isEmpty(username)) {
            SPAccountUtils.setToken(context, "");//切换账号失败后重置为空，显示登录界面
        }
    }

    /**
     * 账号绑定
     */
    public void bindAccount(Activity context) {
        // The flag is consumed: the tip shows once and the next call opens the bind dialog.
        boolean isShowBindTips = SPStoreUtil.getBoolean(context, "isShowBindTips", false);
        if (isShowBindTips) {//自动登录后不能绑定，弹框
            BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(context);
            bdAccountTipsDialog.show();
            SPStoreUtil.setBoolean(context, "isShowBindTips", false);
        } else {//显示绑定账号
            BdAccountDialog bdAccountDialog = new BdAccountDialog(context);
            bdAccountDialog.show();
            SubmitEventUtil.submitOrSaveData(530);
        }
    }

    public void bindGift(Activity context) {
        AQLogUtil.iT(TAG, "bindGift BindState:" + SPAccountUtils.getBindState(context));
        // Unbound accounts send nothing; the response is only parsed as JSON and logged.
        if (SPAccountUtils.getBindState(context) > 0) {
            //绑定账号状态才可以请求
            NetApiClient.bindGift(SPAccountUtils.getLoginUid(context), new Callback<JSONObject>() {
                @Override
                public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                    String body = response.body().string();
                    AQLogUtil.iT(TAG, "bindGift Response:" + body);
                    return new JSONObject(body);
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(JSONObject jsonObject, int id) {
                    AQLogUtil.iT(TAG, "response:" + jsonObject);
                }
            });
        }
    }
}
