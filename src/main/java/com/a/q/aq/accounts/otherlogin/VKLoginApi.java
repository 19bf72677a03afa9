/*
 * Starts VK login for an activity and passes the resulting access token to an AuthCallBack.
 * Building the single instance registers an activity-result adapter with AQSDK. login then stores
 * the callback and opens VK authorization, and the adapter routes the returning result through
 * onVkActivityResult, which lets the VK SDK choose between onLogin and onLoginFailed.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :VK登录
 */

public class VKLoginApi {

    protected static final String TAG = VKLoginApi.class.getSimpleName();
    private Activity context;
    private AuthCallBack callback;
    private static VKLoginApi instance;

    /**
     * The context given on the first call is the one login later uses; context arguments in later
     * calls are ignored.
     */
    public static VKLoginApi getInstance(Activity context) {
        if (instance == null) {
            instance = new VKLoginApi(context);
        }
        return instance;
    }


    private VKLoginApi(final Activity context) {
        this.context = context;
        init();
    }

    private void vKLoginCallbackSuc(JSONObject vkObj) {
        if (callback != null) {
            callback.authSuccess(vkObj, ThirdPlatFromType.vk.index);
        }
    }

    private void vKLoginCallbackFail() {
        if (callback != null) {
            callback.authFailed();
        }
    }

    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                onVkActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Only results with AQConstants.VK_REQUEST_CODE and non-null data reach the VK SDK; any other
     * result produces no callback at all.
     */
    public void onVkActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "requestCode = " + requestCode + "; resultCode=" + resultCode);
        if (requestCode == AQConstants.VK_REQUEST_CODE) {
            VKAuthCallback vkAuthCallback = new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken vkAccessToken) {
                    AQLogUtil.iT(TAG, "vk登录成功");
                    // thirdId holds the VK user id and thirdToken the access token string, the
                    // same keys the Line and Twitter classes send.
                    Integer userId = vkAccessToken.getUserId();//uid
                    String accessToken = vkAccessToken.getAccessToken();
                    JSONObject vkObj = new JSONObject();
                    try {
                        vkObj.put("thirdId", userId);
                        vkObj.put("thirdToken", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    vKLoginCallbackSuc(vkObj);

                }

                @Override
                public void onLoginFailed(int errorCode) {
                    // The error code is not passed on, so the caller only learns that login
                    // failed.
                    vKLoginCallbackFail();
                }
            };
            if (data != null) {
                VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback);
            }
        }
    }

    public void init() {
        AQLogUtil.iT(TAG, "VK初始化");
        setActivityCallBack();
    }

    /**
     * The callback is kept for the whole instance, so a later login replaces it, and any result
     * still pending then goes to the new caller.
     */
    public void login(AuthCallBack callback) {
        AQLogUtil.iT(TAG, "vk登录");
        this.callback = callback;
        final List<VKScope> scopes = new ArrayList<>();
        scopes.add(VKScope.WALL);
        scopes.add(VKScope.PHOTOS);
        VK.login(context, scopes);
    }


}
