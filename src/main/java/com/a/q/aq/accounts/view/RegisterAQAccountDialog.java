/*
 * Collects a username, password, email and emailed verification code, checks them in a fixed order
 * and registers the account over the network. The get-code link requests a code for a well-formed
 * email; on success it starts a 60-second countdown that timeRunnable drives on handler, and
 * dismiss removes that runnable. A successful registration stores the credentials, uid, session
 * and bind state in preferences, reports bind state and login to the SDK and hands a UserResult to
 * AQAccountCenter. Closing or pressing back reopens the login dialog, reusing
 * AQAccountLoginDialogAccount.INSTANCE when it is set.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

/**
 * 类描述： 账号注册界面
 */
public class RegisterAQAccountDialog extends AccountBaseDialog {
    protected static final String TAG = "RegisterDialog";
    private EditText etUsername;
    private EditText etPassword;
    private EditText etEmail;
    private EditText etCode;
    private Button btnRegister;
    /**
     * Written by the register click. RegisterGAMEAccount takes the password as a parameter that
     * shadows this field.
     */
    private String password;
    private CheckBox cbAgreeTerms;
    private ImageView iv_register_game_close;
    private TextView tv_register_user_policy;
    /**
     * Loaded from string resources in initView. Each policy click overwrites it with what
     * getReaLUrl returns for the current value.
     */
    private String service_url;
    private TextView tv_register_privacy_policy;
    private String privacy_url;
    private TextView tv_register_getcode;
    /**
     * Seconds left in the resend countdown. It goes back to 60 when it reaches zero.
     */
    private int time = 60;

    private Activity mActivity;

    /**
     * Built with no explicit Looper, so it runs on the looper of the thread that constructs the
     * dialog.
     */
    private Handler handler = new Handler();
    /**
     * Each run decrements time and re-posts itself one second later until time reaches zero.
     * Starting at 60, the first run, posted at once on success, shows 59 before the "again" text
     * and keeps the link disabled. The run that reaches 0 restores the original label, re-enables
     * the link and resets time to 60 without re-posting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int stringId = AQUniR.getStringId(mContext, "account_get_Verification_code");
                tv_register_getcode.setText(mContext.getString(stringId));
                tv_register_getcode.setEnabled(true);
            } else {

                int stringId = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                tv_register_getcode.setText(time + mContext.getString(stringId));
                tv_register_getcode.setEnabled(false);
                //1S后递归
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    public RegisterAQAccountDialog(Activity activity) {
        super(activity);

        this.mActivity = activity;
    }

    private void closed() {
        // Posts the dismiss to the main looper with a 100 ms delay, so the call returns at once
        // and the dialog closes after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "dismiss");
                RegisterAQAccountDialog.this.dismiss();
            }
        }, 100);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_register_game_account");
    }

    @Override
    protected void initView() {
        // Records "enroll" as the last game state whenever initView runs.
        AQGameState.gameLastState = "enroll";

        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        iv_register_game_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_register_game_close"));
        etUsername = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_username"));
        etPassword = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_password"));
        etEmail = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_email"));
        etCode = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_code"));
        tv_register_getcode = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_getcode"));
        tv_register_user_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_user_policy"));
        tv_register_privacy_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_privacy_policy"));
        etPassword.setTypeface(Typeface.SANS_SERIF);
        cbAgreeTerms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_register_terms"));
        btnRegister = rootView.findViewById(AQUniR.getViewID(mContext, "bt_register_game_confirm"));

        // A policy link is hidden when its resource string is empty.
        tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        tv_register_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this read of the email is trimmed. The register click passes the untrimmed
                // text to checkEmail.
                final String email = etEmail.getText().toString().trim();
                boolean checkEmail = AQCommonUtils.checkEmail(email);
                if (!checkEmail) {
                    int stringId = AQUniR.getStringId(mContext, "account_center_emial_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled before the request so repeated taps send nothing more. It is re-enabled
                // on a failure code or a network error; on success it stays disabled until the
                // countdown ends.
                tv_register_getcode.setEnabled(false);
                NetApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult responseResult, int id) {
                        final int code = responseResult.result.code;//返回码
                        if (code == NetApiClient.SUCCUSS_CODE) {
                            String success = mContext.getString(AQUniR.getStringId(mContext, "account_send_email_code_success"));
                            Toast.makeText(mContext, success,
                                    Toast.LENGTH_SHORT).show();
                            //请求成功
                            handler.post(timeRunnable);
                        } else {
                            AQLogUtil.iT(TAG, "" + NetApiClient.getErrorMsg(mContext, code));
                            tv_register_getcode.setEnabled(true);
                            Toast.makeText(mContext, responseResult.result.message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tv_register_getcode.setEnabled(true);
                    }
                });

            }
        });

        iv_register_game_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dismiss also stops the countdown through the overridden dismiss.
                RegisterAQAccountDialog.this.dismiss();
                //关闭当前页面显示上一个界面
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    new AQAccountLoginDialogAccount(mContext).show();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks stop at the first failure with a toast, in this order: terms, username
                // present, username format, password present, password format, email format, code
                // present.
                if (!cbAgreeTerms.isChecked()) {
                    int stringId = AQUniR.getStringId(mContext, "account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                final String username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();

                if (TextUtils.isEmpty(username)) {
                    int stringId = AQUniR.getStringId(mContext, "account_login_username_hint");
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkUserName(username)) {
                    int stringId = AQUniR.getStringId(mContext, "account_register_username_hint");
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    int stringId = AQUniR.getStringId(mContext, "account_modify_password_empty");
                    //密码不能为空
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }


                if (!AQCommonUtils.checkPassword(password)) {
                    int stringId = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    //密码格式不正确
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!AQCommonUtils.checkEmail(email)) {
                    int stringId = AQUniR.getStringId(mContext, "account_enter_email");
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    int stringId = AQUniR.getStringId(mContext, "account_modify_password_email_code_hint");
                    //请输入邮箱获取的验证码
                    Toast.makeText(mContext, mContext.getString(stringId),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The registration request is sent only when netWrokErrToast returns false.
                if (!netWrokErrToast()) {
                    RegisterGAMEAccount(username, password, email, code);
                }

            }
        });

        tv_register_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解析成实际访问的url
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);
            }
        });

        tv_register_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解析成实际访问的url
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });

    }

    private void RegisterGAMEAccount(final String username, final String password, String email, String code) {
        //统计注册
        SubmitEventUtil.submitOrSaveData(110);
        // Only the MD5 hash of the password goes into the request, while saveUsers and setPassword
        // receive the plain value.
        NetApiClient.registerGAMEAccount(username, MD5.md5(password), email, code, new GsonCallback() {
            @Override
            public void onResponse(final ResponseResult responseResult, int id) {
                // 访问完成，对结果进行处理
                final int code = responseResult.result.code;//返回码

                if (code == NetApiClient.SUCCUSS_CODE) {
                    //注册成功
                    AQAppEvents.getInstance().register(responseResult.user.loginUid);

                    //统计成功事件
                    SubmitEventUtil.submitOrSaveData(112);

                    AQAccountUtils.saveUsers(mContext, username, password);
                    closed();
                    //保存游戏uid到本地
                    SPAccountUtils.setString(mContext, responseResult.user.loginUid, responseResult.user.extra);
                    //保存username到本地
                    SPAccountUtils.setUsername(mContext, username);
                    //保存绑定邮箱到本地


                    SPAccountUtils.setEmail(mContext, responseResult.user.userId);
                    //保存token到本地
                    SPAccountUtils.setToken(mContext, responseResult.session.sessionId);
                    //保存password到本地
                    SPAccountUtils.setPassword(mContext, password);
                    SPAccountUtils.setLoginUid(mActivity, responseResult.user.loginUid);
                    SPAccountUtils.setLoginToken(mActivity, responseResult.session.loginToken);
                    SPAccountUtils.setBindState(mActivity, responseResult.user.bindState);
                    // Bind state is written twice, through SPAccountUtils and as the "bindstate"
                    // long in SPStoreUtil, and then passed to AQSDK.onBindResult.
                    SPStoreUtil.setLong(mActivity, "bindstate", responseResult.user.bindState);
                    AQSDK.getInstance().onBindResult(responseResult.user.bindState);
                    // Clears the stored isLogoutSucc flag for the new session.
                    SPStoreUtil.setBoolean(mActivity, "isLogoutSucc", false);
                    //回调当前登录的用户信息
                    UserResult userResult = new UserResult();
                    // The result carries loginUid as username and sessionId as token. Level and
                    // language fill number and time.
                    userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                    userResult.username = responseResult.user.loginUid;
                    userResult.token = responseResult.session.sessionId;

                    userResult.number = responseResult.user.level;
                    userResult.time = responseResult.user.language;

                    AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
                    AQAppEvents.getInstance().login(userResult.username);
                    AQAccountCenter.getInstance().sendUserCallback(userResult);
                } else {
                    // The mapped error message goes into event 114 along with the code, while the
                    // toast shows the server's own message.
                    String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                    AQLogUtil.iT(TAG, "登陆错误信息：" + responseResult.result.message);
                    SubmitEventUtil.submitOrSaveData(null, 114, null, "" + code, errorMsg, null);
                    Toast.makeText(mContext, responseResult.result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure records event 114 with no code and a fixed message, then shows
                // the base dialog's network error toast.
                SubmitEventUtil.submitOrSaveData(null, 114, null, null, "网络异常", null);
                showNetWrokErrToast();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close icon: it dismisses this dialog, then shows the existing
        // login dialog instance or a new one.
        super.onBackPressed();
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            new AQAccountLoginDialogAccount(mContext).show();
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeRunnable); // the code countdown ends with the dialog
        super.dismiss();
    }
}
