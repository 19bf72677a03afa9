/*
 * Runs a registration dialog that checks the input fields, posts them through TRHttpAsyncTask, and
 * on a success code stores the credentials and calls NetApiClient.switchAccount with the returned
 * member number. gsonCallback receives the switch result; on success it hands the response to
 * AQAccountCenter and, 100 ms later, closes this dialog and the shared login dialog instance. The
 * back arrow and the back-to-login text both close this dialog and reopen that login dialog. Saved
 * account and password pairs are loaded into a Hashtable when the views are built, and saveUsers
 * can write them back as a JSON array.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelletRegister100DDialog extends AccountBaseDialog {
    private static final String TAG = TravelletRegister100DDialog.class.getSimpleName();
    /**
     * Maps account name to password; putting a name that is already present replaces its earlier
     * password.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();
    private EditText et_re_username;
    private EditText et_re_password;
    private EditText et_re_confirm_password;
    private EditText et_re_email;
    private EditText et_re_phone;
    private EditText et_re_fullname;
    private Button bt_re_register;
    private TextView tv_re_back_login;
    private ImageView iv_tr_re_back;
    /**
     * Set from the trimmed input on each register click and read later by the async success
     * callback and saveUsers, so these hold the last attempted credentials rather than confirmed
     * ones.
     */
    private String username;
    private String password;

    public TravelletRegister100DDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_100d_register");
    }

    @Override
    protected void initView() {
        AQLogUtil.iT(TAG,"initView");
        et_re_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_username"));
        et_re_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_password"));
        et_re_confirm_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_confirm_password"));
        et_re_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_email"));
        et_re_phone = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_phone"));
        et_re_fullname = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_fullname"));
        bt_re_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_re_back_login"));
        iv_tr_re_back = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_re_back"));

        bt_re_register.setText(mContext.getString(AQUniR.getStringId(mContext,"account_login_register")));

        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });

        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });

        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });
        // Loads the stored account pairs into usersMap each time the view is built.
        initUsers();
    }

    /**
     * Dismisses this dialog first, then shows the static TravelletLogin100DDialog.INSTANCE when
     * one exists instead of building a new login dialog.
     */
    protected void BackLogin() {
        dismiss();
        if(TravelletLogin100DDialog.INSTANCE != null) {
            TravelletLogin100DDialog.INSTANCE.show();
        } else {
            new TravelletLogin100DDialog(mContext).show();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: username empty,
     * username format, password empty, password shorter than 6, confirmation empty, confirmation
     * shorter than 6, mismatch, then email format. Phone and full name are sent without checks and
     * may be empty. Lengths are measured after trim, so "  12345 " counts as 5 and stops at the
     * password length check before the confirmation is read.
     */
    protected void registerAccount() {
        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String confirmPassword = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullname = et_re_fullname.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                "account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                    "tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                    "account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                    "account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                    "tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirmPassword.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                    "account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(confirmPassword)) {
            String diffText = mContext.getResources().getString(AQUniR.getStringId(
                    "account_same_new_passwords"));
            Toast.makeText(mContext, diffText, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!TravelletUtil.checkEmail(email)) {
            int stringId = AQUniR.getStringId(mContext, "account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }

        // Request body handed to TRHttpAsyncTask, which also carries the target URL as a field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);
            jsonObject.put("loginPwd", password);
            jsonObject.put("fullName", fullname);
            jsonObject.put("email", email);
            jsonObject.put("telphone", phone);
            jsonObject.put("url", "https://auth.account.example/member/reg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports an analytics event before sending; the success and failure paths below report
        // their own event codes.
        SubmitEventUtil.submitOrSaveData(1110);
        AQLogUtil.iT(TAG, "register loginId:" + username);
        TRHttpAsyncTask<JSONObject> tlRegisterAsyncTask = new TRHttpAsyncTask(mContext);
        ((TRHttpAsyncTask) tlRegisterAsyncTask.execute(jsonObject)).setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                String resCode = jsonObject.optString("resCode");
                // Credentials are saved as soon as the server reports success, before the account
                // switch, so they stay stored even if the switch fails.
                if (TrConstants.RESPONSE_SUCCESS.equals(resCode)) {
                    SubmitEventUtil.submitOrSaveData(1111);
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    JSONObject memberInfo = jsonObject.optJSONObject("memberInfo");
                    // The member number from the response's memberInfo object is passed with the
                    // VI100D platform index, and gsonCallback receives the outcome.
                    String memberNo = memberInfo.optString("memberNo");
                    NetApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index,"","",gsonCallback);
                } else {
                    String resMsg = jsonObject.optString("resMsg");
                    // The toast shows the server code with a locally mapped message, while the raw
                    // resMsg goes only to the analytics event.
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    SubmitEventUtil.submitOrSaveData(null, 1112,
                            null, "" + resCode, resMsg, null);
                    Toast.makeText(mContext, "resCode:" + resCode + ",errorMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String reason) {
                SubmitEventUtil.submitOrSaveData(1112);
                Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId(
                        "strings_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the switchAccount result; onBefore and onAfter show and hide the progress dialog
     * around the request.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.code;
            if (code == NetApiClient.SUCCUSS_CODE) {
                requestWritePermissionEnd();
                AQAccountCenter.getInstance().dealLoginResponse(response);
            } else {
                String msg = response.result.message;
                AQLogUtil.iT(TAG, "登陆错误信息：" + msg);
                SubmitEventUtil.submitOrSaveData(null, 214, null,
                        code + "", msg, null);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    /**
     * Posts to the main looper with a 100 ms delay, so it can be called from any thread; it closes
     * this dialog and then the shared login dialog if one exists.
     */
    protected void requestWritePermissionEnd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG,"dismiss");
                TravelletRegister100DDialog.this.dismiss();
                if (TravelletLogin100DDialog.INSTANCE != null) {
                    TravelletLogin100DDialog.INSTANCE.dismiss();
                }
            }
        }, 100);
    }

    /**
     * Parses the stored list as a JSON array of objects with keys a and p. Missing keys become
     * empty strings through optString. A later entry with the same account overwrites an earlier
     * one. A non-object element ends the loop, keeping the entries already read.
     */
    private synchronized void initUsers() {
        String userlist = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(userlist)) {
            try {
                JSONArray array = new JSONArray(userlist);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String account = jsonObject.optString("a");
                    String pass = jsonObject.optString("p");
                    usersMap.put(account, pass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the current username with its password, replacing any earlier password for that name,
     * then rewrites the whole stored list from usersMap. Hashtable iteration order is unspecified,
     * so the stored order can differ between saves.
     */
    protected synchronized void saveUsers() {
        if (!TextUtils.isEmpty(username)) {
            usersMap.put(username, password);
        }

        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, String> entry : usersMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", key);
                jsonObject.put("p", value);
                array.put(jsonObject);
            }
            AQLogUtil.iT(TAG, "array size:" + array.length());
            SPVI100DAccountUtils.setTlUserList(mContext, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
