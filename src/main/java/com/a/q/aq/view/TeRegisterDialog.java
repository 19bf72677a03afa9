/*
 * Full-screen registration dialog built in code. When shown, it asks the server for a generated
 * username and password and pre-fills the two fields. Its register button posts the credentials,
 * which the user may have edited, to the one-key register endpoint with the password MD5-hashed.
 * Both requests use the same JSON shape, a user object and a version object filled from AQSDK, and
 * run as AsyncTasks whose results are handled on the UI thread. A register result of 2000 saves
 * the credentials and user id, reports an AQLoginResult to AQSDK and closes the dialog; the return
 * button and the back key switch to TeLoginDialog instead.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeRegisterDialog extends Dialog{
    private static final String TAG = "test";
    /**
     * Read once from AQSDK when the class is loaded, and sent as key c of the version object in
     * both requests.
     */
    private static final String IMEI = AQSDK.getInstance().getAID();
    public static String HOST = AQSDK.getInstance().getOLHost();

    /**
     * Built once at class load from the value HOST has at that moment, so assigning HOST later
     * changes neither this nor the two endpoint URLs below.
     */
    private static final String BASE_URL = HOST + "/z/c/";
    //获得新的帐号
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16";
    //1 键注册
    public static final String URL_ONE_REGISTER = BASE_URL + "17";
    /**
     * The owning activity, used as the context for every view, toast and HTTP call, and for the
     * TeLoginDialog that replaces this one.
     */
    private final Activity mContext;

    private EditText etUserName;
    private EditText etPassword;

    public TeRegisterDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView further down, or the window rejects it;
        // the window gets no title bar and covers the status bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获取屏幕宽高
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes the display's full pixel size, so the dialog fills the screen.
        params.width = display.getWidth();
        params.height = display.getHeight();
        getWindow().setAttributes(params);
        // Touches outside do not close the dialog; the back key still does, through onBackPressed.
        setCanceledOnTouchOutside(false);

        LinearLayout llRoot = new LinearLayout(mContext);

        //注册用户名输入框
        etUserName = new EditText(mContext);
        //注册密码输入框
        etPassword = new EditText(mContext);
        //设置提示
        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");


        llRoot.setOrientation(LinearLayout.VERTICAL);
        // This one params object is shared by both input fields and the button row, so all three
        // get the same margins and width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 20;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        // The width is 80% of the display and replaces MATCH_PARENT; on a display 1080 px wide
        // that is (int)(1080 * 0.8) = 864 px.
        layoutParams.width = (int) ((double) display.getWidth() * 0.8);
        llRoot.addView(etUserName, layoutParams);
        llRoot.addView(etPassword, layoutParams);

        //底层的横向排列的按钮
        LinearLayout llButtons = new LinearLayout(mContext);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.bottomMargin = 20;
        buttonLayoutParams.leftMargin = 20;
        buttonLayoutParams.rightMargin = 20;
        // Both buttons carry the same weight, so the row's leftover width is split equally between
        // them; the return button is added first and sits on the left.
        buttonLayoutParams.weight = 2;
        Button btnRegister = new Button(mContext);
        Button btnReturn = new Button(mContext);
        btnRegister.setText("一键注册");
        btnReturn.setText("返回登录");
        llButtons.addView(btnReturn, buttonLayoutParams);
        llButtons.addView(btnRegister, buttonLayoutParams);
        llRoot.addView(llButtons, layoutParams);
        setContentView(llRoot);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are passed on as they are, whether or not they are empty.
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                registerAccount(username, password);
            }
        });
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TeLoginDialog(mContext).show();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels this dialog, and the login dialog is then opened in its
        // place.
        super.onBackPressed();
        new TeLoginDialog(mContext).show();
        dismiss();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so both fields exist before the request below can
        // fill them; each later show() sends a fresh request.
        super.show();
        //显示的时候获取新的帐号
        getQuickRegisterInfo();
    }

    /**
     * 获得新的帐号
     */
    public void getQuickRegisterInfo() {
        // user carries f="5" and the SDK app id under h; version carries a fixed "1.2.0", the sub
        // app id, the device id, the current channel and the language-country string. A
        // JSONException is only printed, so the body may be sent partly filled.
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject jsonObjUser = new JSONObject();
            jsonObjUser.put("f", "5");
            jsonObjUser.put("h", AQSDK.getInstance().getSDKAppID());
            JSONObject jsonObjVersion = new JSONObject();
            jsonObjVersion.put("a", "1.2.0");
            jsonObjVersion.put("e", AQSDK.getInstance().getSubSDKAppId());
            jsonObjVersion.put("c", IMEI);
            jsonObjVersion.put("f",AQSDK.getInstance().getCurrChannel());
            jsonObjVersion.put("lg",AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
            jsonRoot.put("user", jsonObjUser);
            jsonRoot.put("version", jsonObjVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "jsonObject:" + jsonRoot);
        // doInBackground runs the POST on a worker thread, and onPostExecute runs on the UI
        // thread, which is why it can set the fields and show toasts.
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                JSONObject jsonObj = params[0];
                return AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_GET_QUICK_REGISTER_INFO, jsonObj.toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // the response carries the generated password, so only the result part is logged
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                // A null response is shown as a network-error toast.
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject resultObj = jsonObject.optJSONObject("result");
                    // Without a result object, the top-level resultCode and errMsg are shown
                    // instead; optInt and optString give 0 and an empty string when those keys are
                    // absent.
                    if (resultObj == null) {
                        int resultCode = jsonObject.optInt("resultCode");
                        String errMsg = jsonObject.optString("errMsg");
                        Toast.makeText(mContext, "resultCode:" + resultCode + ",errMsg:" + errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        int code = resultObj.optInt("a");
                        // Only code 2000 fills the fields. Any other code, including the 0 that
                        // optInt returns for a missing a, leaves them unchanged and shows nothing.
                        if (code == 2000) {
                            JSONObject userObj = jsonObject.optJSONObject("user");
                            String username = userObj.optString("a");
                            String password = userObj.optString("b");
                            // The server's plain username and password go into the fields, so a
                            // register tap sends them back, with the password hashed, unless the
                            // user edits them first.
                            etUserName.setText(username, TextView.BufferType.NORMAL);
                            etPassword.setText(password, TextView.BufferType.NORMAL);
                        }
                    }
                }
            }
        }.execute(jsonRoot);
    }

    /**
     * 注册帐号
     * @param username
     * @param password
     */
    public void registerAccount(final String username, final String password) {
        // The body is the same as in getQuickRegisterInfo, plus the username under a and the MD5
        // of the password under b. The plain password stays in the final parameter so it can be
        // saved after success.
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject jsonObjUser = new JSONObject();
            jsonObjUser.put("a", username);
            jsonObjUser.put("b", MD5.md5(password));
            jsonObjUser.put("f", "5");
            jsonObjUser.put("h", AQSDK.getInstance().getSDKAppID());
            JSONObject jsonObjVersion = new JSONObject();
            jsonObjVersion.put("a", "1.2.0");
            jsonObjVersion.put("e", AQSDK.getInstance().getSubSDKAppId());
            jsonObjVersion.put("c", IMEI);
            jsonObjVersion.put("f",AQSDK.getInstance().getCurrChannel());
            jsonObjVersion.put("lg",AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
            jsonRoot.put("user", jsonObjUser);
            jsonRoot.put("version", jsonObjVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the user part holds the password hash and is kept out of the log
        Log.i(TAG, "jsonObject:" + jsonRoot.optJSONObject("version"));
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                JSONObject jsonObj = params[0];
                return AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_ONE_REGISTER, jsonObj.toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // the response carries the session id, so only the result part is logged
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject resultObj = jsonObject.optJSONObject("result");
                    if (resultObj == null) {
                        Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") + ",errMsg:" + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                        // Returning here keeps the code check below from reading a missing result
                        // object.
                        return;
                    }
                    int code = resultObj.optInt("a");
                    // On 2000, the user id comes from user.a and the session id from session.a of
                    // the top-level response.
                    if (code == 2000) { //登录成功
                        JSONObject userObj = jsonObject.optJSONObject("user");
                        String userId = userObj.optString("a");
                        JSONObject sessionObj = jsonObject.optJSONObject("session");
                        String sessionId = sessionObj.optString("a");
                        // The credentials are saved as entered, with the password unhashed, and
                        // the user id is stored under USER_ID. All of this happens before AQSDK is
                        // told of the login, and only then does the dialog close.
                        TeSPUtil.setUsername(mContext, username);
                        TeSPUtil.setPassword(mContext, password);
                        SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", "" + userId);
                        final AQLoginResult loginResult = new AQLoginResult(userId,
                                "" + AQSDK.getInstance().getCurrChannel(), sessionId,
                                "" + AQSDK.getInstance().getSDKAppID());
                        AQSDK.getInstance().onLoginResult(loginResult);
                        dismiss();
                    } else {
                        // For any other code, key b of the result holds the message, shown as
                        // code_message; a code of 5 with the message "taken" shows as 5_taken.
                        String errorMessage = resultObj.optString("b");
                        Toast.makeText(mContext, code + "_" + errorMessage, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }.execute(jsonRoot);
    }

}
