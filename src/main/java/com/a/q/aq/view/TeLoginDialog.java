/*
 * Shows a full-screen login form, built entirely in code, with account and password fields and
 * register and login buttons, and sends the entered credentials to a login endpoint on the SDK's
 * host. show() fills the fields from TeSPUtil. The login button trims the input and calls
 * loginAccount, which builds a nested JSON body and posts it on an AsyncTask. On result code 2000
 * it stores the user ID and the credentials, hands an AQLoginResult to AQSDK and dismisses the
 * dialog; every other outcome only shows a toast and leaves the dialog open.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeLoginDialog extends Dialog {

    private final Activity mContext;

    private static final String TAG = "test";
    private EditText etUserName;
    private EditText etPassword;
    /**
     * Read once when the class is initialised, so every login in the process sends the same value
     * AQSDK returned at that moment.
     */
    private static final String IMEI = AQSDK.getInstance().getAID();

    public TeLoginDialog(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request below must happen before setContentView at the end of this
        // method, or Android throws.
        super.onCreate(savedInstanceState);
        // 去掉头部标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // dialog全屏
        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = display.getWidth(); // 宽度设置为屏幕宽度
        params.height = display.getHeight(); // 高度设置为屏幕高度
        getWindow().setAttributes(params); // 设置生效
        // Outside touches are ignored, so the dialog closes only through the register button, a
        // successful login or the back key.
        setCanceledOnTouchOutside(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);

        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 20;
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        // The shared params give each field and the button row 80% of the screen width plus
        // 20-pixel margins; on a 1080-pixel-wide display that is 864 pixels.
        lp.width = (int) (display.getWidth() * 0.8);
        linearLayout.addView(etUserName, lp);
        linearLayout.addView(etPassword, lp);
        LinearLayout llButtons = new LinearLayout(mContext);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lpBt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBt.bottomMargin = 20;
        lpBt.leftMargin = 20;
        lpBt.rightMargin = 20;
        // Equal weights split the row's spare width evenly between the two buttons.
        lpBt.weight = 2;

        Button btnRegister = new Button(mContext);
        Button btnLogin = new Button(mContext);
        btnRegister.setText("注册");
        btnLogin.setText("登录");
        llButtons.addView(btnRegister, lpBt);
        llButtons.addView(btnLogin, lpBt);

        linearLayout.addView(llButtons, lp);
        setContentView(linearLayout);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeRegisterDialog registerDialog = new TeRegisterDialog(mContext);
                registerDialog.show();
                // Leaving through registration dismisses without the onResult report that the back
                // key sends.
                dismiss();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces never reach the hash or the
                // stored password; empty strings are not rejected and are still sent.
                String userName = etUserName.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                loginAccount(userName, pass);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing with back reports code 5 to AQSDK instead of a login result.
        dismiss();
        AQLogUtil.iT(TAG, "关闭登录界面");
        AQSDK.getInstance().onResult(5, "关闭登录界面");
    }

    @Override
    public void show() {
        super.show();
        // super.show() must come first: on the first show it runs onCreate, which creates the
        // EditText fields that setText needs.
        etUserName.setText(TeSPUtil.getUsername(mContext));
        etPassword.setText(TeSPUtil.getPassword(mContext));
    }

    //账号登录
    public static String HOST = AQSDK.getInstance().getOLHost();
    /**
     * URL_LOGIN is fixed at class initialisation as HOST plus /z/c/1, so for a host H it is
     * H/z/c/1; assigning HOST later does not change it.
     */
    private static final String BASE_URL = HOST + "/z/c/";
    public static final String URL_LOGIN = BASE_URL + "1";

    private void loginAccount(final String username, final String password) {

        // 参数格式 {"user":{"a":"账号"，"b":"密码","h":"appid"},"version":{"a":"1.2.0","f":"渠道标识","e":"子appid","c":"imei码","lg":"语言国家"}}
        JSONObject params = new JSONObject();
        // The password travels as its MD5 digest. A JSONException is only printed, and the request
        // still goes out, possibly without the user and version objects.
        try {
            JSONObject user = new JSONObject();
            user.put("a", username);
            user.put("b", MD5.md5(password));
            user.put("h", AQSDK.getInstance().getSDKAppID());
            JSONObject version = new JSONObject();
            version.put("a", "1.2.0");
            version.put("e", AQSDK.getInstance().getSubSDKAppId());
            version.put("c", IMEI);
            version.put("f", AQSDK.getInstance().getCurrChannel());
            String lg = AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication());
            version.put("lg", lg);

            params.put("user", user);
            params.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The post runs on a background thread, while onPostExecute runs on the main thread, so
        // toasts, dismiss and the AQSDK callback happen there.
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                JSONObject param = params[0];
                return AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_LOGIN, param.toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A null response from AQHttpPostUtil is treated as a network failure.
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // 只记录结果部分，不输出会话信息
                    Log.i(TAG, "onPostExecute: result:" + jsonObject.optJSONObject("result"));
                    JSONObject result = jsonObject.optJSONObject("result");
                    // Without a result object the toast shows the top-level resultCode and errMsg;
                    // optInt gives 0 and optString an empty string when they are absent.
                    if (result == null) {
                        Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") + ",errMsg:"
                                + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int code = result.optInt("a");
                    // The user ID and session ID are read from the top-level user and session
                    // objects, not from result.
                    if (code == 2000) {
                        //登陆成功
                        JSONObject userObj = jsonObject.optJSONObject("user");
                        String userID = userObj.optString("a");
                        JSONObject sessionObj = jsonObject.optJSONObject("session");
                        String sessionID = sessionObj.optString("a");
                        // The user ID is stored under USER_ID with AQSDK's context, while the
                        // username and password go to TeSPUtil, which show() reads back next time.
                        SPStoreUtil.setString(AQSDK.getInstance().getContext(),"USER_ID",userID);
                        TeSPUtil.setUsername(mContext, username);
                        TeSPUtil.setPassword(mContext, password);
                        // Each value is turned into text with + "" before being passed as user ID,
                        // channel, session ID and app ID.
                        AQLoginResult loginResult = new AQLoginResult(userID + "", AQSDK.getInstance().getCurrChannel() + "", sessionID, AQSDK.getInstance().getSDKAppID() + "");
                        AQSDK.getInstance().onLoginResult(loginResult);
                        dismiss();

                    } else {
                        // The toast joins code and message with an underscore, so code 1001 with
                        // message X shows 1001_X, and the dialog stays open for another try.
                        String errorMessage = result.optString("b");
                        Toast.makeText(mContext, code + "_" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(params);
    }

}
