/*
 * Collects details for a new account on the VI100D third-party platform, registers it over HTTP,
 * then binds the returned member number to the game account currently logged in. registerAccount
 * validates the fields and runs a TRHttpAsyncTask. On a success resCode it saves the credentials,
 * calls NetApiClient.bindThirdAccount with bindRequestGsonCallback, and merges the user into the
 * saved list. The bind callback stores the new bind state, fires a first-bind event when the
 * stored state was 0, and after 100 ms reports success through BindAccountCallBack and dismisses.
 * Going back, or any bind failure, reports bindFail.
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

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 百达中文 注册名
 */
public class TravelletBind100DDialog extends AccountBaseDialog {
    private static final String TAG = TravelletBind100DDialog.class.getSimpleName();
    /**
     * Used only when BackLogin has no existing BdAccountDialog to reshow and must build a new one.
     */
    private IBindCallback iBindCallback;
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
     * Set by registerAccount and read later by the async success callback and by saveUsers, so
     * these hold the last submitted values.
     */
    private String username;
    private String password;
    /**
     * Saved accounts keyed by username with the password as value; a second save for the same
     * username replaces its password.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();
    // 绑定回调
    private BindAccountCallBack bindAccountCallBack;
    // 是否是第一次绑定
    private boolean isFirstBind;

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    public TravelletBind100DDialog(Activity context, IBindCallback iBindCallback) {
        super(context);
        this.iBindCallback = iBindCallback;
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

        // The layout's button text is replaced with the bind-to-game-account string.
        bt_re_register.setText(mContext.getString(AQUniR.getStringId(mContext, "account_bind_to_game_account")));

        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });

        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving clears isFirstBind so a true value from an earlier reply is not carried
                // into a later bindSuccess.
                isFirstBind = false;
                BackLogin();
            }
        });

        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstBind = false;
                BackLogin();
            }
        });

        // 初始化保存的用户数据
        initUsers();
    }

    /**
     * 关闭当前界面，返回到绑定账号界面
     */
    protected void BackLogin() {
        // Dismisses this dialog, reports bindFail, then reopens BdAccountDialog.INSTANCE when it
        // exists, so a second bind dialog is created only when none is held.
        dismiss();

        if(bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }

        if (BdAccountDialog.INSTANCE != null) {
            BdAccountDialog.INSTANCE.show();
        } else {
            new BdAccountDialog(mContext, iBindCallback).show();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Username must be non-empty
     * and pass checkUserName, and password and confirmation must each be non-empty and at least 6
     * characters. The two must match, and email must pass checkEmail. Phone and full name are sent
     * unchecked, even when empty. For example, the password "abc12" is rejected by the length
     * check at 5 characters.
     */
    protected void registerAccount() {
        // Values are trimmed, so " abc123 " is both validated and sent as "abc123".
        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String confirmPassword = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullName = et_re_fullname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        // 字符合规范的验证
        if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirmPassword.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断输入的两次密码是否一致
        if (!password.equals(confirmPassword)) {
            String notSame = mContext.getResources().getString(AQUniR.getStringId( "account_same_new_passwords"));
            Toast.makeText(mContext, notSame, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TravelletUtil.checkEmail(email)) {
            int strEmailIncorrect = AQUniR.getStringId(mContext, "account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(strEmailIncorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        // 请求注册的URL
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);
            jsonObject.put("loginPwd", password);
            jsonObject.put("fullName", fullName);
            jsonObject.put("email", email);
            jsonObject.put("telphone", phone);
            // The registration endpoint is carried inside the request payload under the "url" key.
            jsonObject.put("url", "https://auth.partner-login.example/member/reg");
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        SubmitEventUtil.submitOrSaveData(1110);
        AQLogUtil.iT(TAG, "jsonObject loginId:" + username);
        TRHttpAsyncTask<JSONObject> registerTask = new TRHttpAsyncTask(mContext);
        registerTask.execute(jsonObject);
        // 接口返回成功回调
        registerTask.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                String resCode = data.optString("resCode");

                // Only a resCode equal to TrConstants.RESPONSE_SUCCESS counts as registered. Any
                // other code is mapped to text by TravelletUtil.getErrorMsg and shown together
                // with the raw code.
                if (TrConstants.RESPONSE_SUCCESS.equals(resCode)) {
                    SubmitEventUtil.submitOrSaveData(1111);
                    // Credentials are stored before the bind request, so they stay saved even if
                    // binding then fails.
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    JSONObject memberInfoObject = data.optJSONObject("memberInfo");
                    // memberNo from the reply's memberInfo is the id that bindThirdAccount sends,
                    // together with the login uid and token read from preferences.
                    String memberNo = memberInfoObject.optString("memberNo");

                    String loginUid = SPAccountUtils.getLoginUid(mContext);
                    String loginToken = SPAccountUtils.getLoginToken(mContext);
                    NetApiClient.bindThirdAccount(ThirdPlatFromType.VI100D.index, loginUid, loginToken, memberNo, "", bindRequestGsonCallback);

                    // saveUsers runs as soon as the bind request is started and does not wait for
                    // its result.
                    saveUsers();
                } else {
                    String resMsg = data.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    // This failure event carries resCode and resMsg, while the network fail path
                    // below reports the same event 1112 without details.
                    SubmitEventUtil.submitOrSaveData(null, 1112, null, resCode + "", resMsg,null);
                    Toast.makeText(mContext, "resCode:" + resCode + ",errorMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                SubmitEventUtil.submitOrSaveData(1112);
                Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId( "strings_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Handles the server reply to bindThirdAccount. Only result.code equal to
     * NetApiClient.SUCCUSS_CODE counts as success; any other code, or a transport error in
     * onError, clears isFirstBind and reports bindFail.
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.code == NetApiClient.SUCCUSS_CODE) {
                // The Runnable waits 100 ms, so isFirstBind and the bind state written further
                // down in this method are normally in place when bindSuccess reads them.
                requestWritePermissionEnd();

                // 添加绑定事件
                // 一开始bindState=0,可以得到bindState
                if (response.user.bindState > 0L) {
                    // This check must come before setBindState below, which overwrites the stored
                    // value. With a stored 0 and a reply of 2 the First_BindAccount event fires;
                    // with a stored 2 and a reply of 2 it does not.
                    if (SPAccountUtils.getBindState(mContext) == 0) {
                        isFirstBind = true;
                        AQAppEvents.getInstance().setEvent("First_BindAccount");
                    }
                }
                // The bind selection dialog is closed on success so the user is not returned to
                // it.
                if (BdAccountDialog.INSTANCE != null) {
                    BdAccountDialog.INSTANCE.dismiss();
                }
                AQSDK.getInstance().onBindResult(response.user.bindState);
                // The state is stored twice: through SPAccountUtils, which bindSuccess reads, and
                // as a long under "bindstate".
                SPAccountUtils.setBindState(mContext, response.user.bindState);
                SPStoreUtil.setLong(mContext, "bindstate", response.user.bindState);

                Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();

            } else {
                isFirstBind = false;
                if(bindAccountCallBack != null) {
                    bindAccountCallBack.bindFail();
                }
                AQLogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.message);
                Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            isFirstBind = false;
            if(bindAccountCallBack != null) {
                bindAccountCallBack.bindFail();
            }
        }
    };

    /**
     * 延迟回调绑定成功并关闭界面
     */
    protected void requestWritePermissionEnd() {
        // Posts to the main looper so bindSuccess and dismiss run on the UI thread, whatever
        // thread delivered the bind reply.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "dismiss");
                if(bindAccountCallBack != null) {
                    bindAccountCallBack.bindSuccess(SPAccountUtils.getBindState(mContext), isFirstBind);
                }
                dismiss();
            }
        }, 100L);
    }

    /**
     * 初始化已保存的用户数据
     */
    private synchronized void initUsers() {
        // The stored list is a JSON array of objects with "a" for the account and "p" for the
        // password, and optString turns a missing key into an empty string. Malformed JSON stops
        // parsing at the bad entry and keeps the entries read so far.
        String users = SPVI100DAccountUtils.getTlUserList(mContext);
        try {
            if (!TextUtils.isEmpty(users)) {
                JSONArray jsonArray = new JSONArray(users);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String account = jsonObject.optString("a");
                    String pass = jsonObject.optString("p");
                    usersMap.put(account, pass);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 存储 以前还没有手动保存过的用户数据
     */
    protected synchronized void saveUsers() {
        // Adds the current user, then rewrites the whole map, so entries loaded by initUsers are
        // kept. The array follows Hashtable iteration order, not insertion order.
        if (!TextUtils.isEmpty(username)) {
            usersMap.put(username, password);
        }

        try {
            JSONArray jsonArray = new JSONArray();

            for (Map.Entry<String, String> entry : usersMap.entrySet()) {
                // These locals shadow the username and password fields inside the loop only.
                String username = entry.getKey();
                String password = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", username);
                jsonObject.put("p", password);
                jsonArray.put(jsonObject);
            }
            AQLogUtil.iT(TAG,"array size:" + jsonArray.length());
            SPVI100DAccountUtils.setTlUserList(mContext, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
