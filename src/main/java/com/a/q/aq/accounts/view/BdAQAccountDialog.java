/*
 * Dialog that binds an account name, password and email to the user who is currently logged in,
 * using an emailed verification code. Tapping the code button checks the email, requests a code
 * and, on success, starts a one-second countdown that keeps the button disabled until it ends.
 * Tapping confirm validates the fields in order and sends the bind request with an MD5 hash of the
 * password. On success it stores the returned user data in preferences, broadcasts the bind,
 * notifies the SDK and closes after a short delay, then calls the success callback. The close icon
 * calls the fail callback instead.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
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

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

/**
 * Description: 绑定账号Dialog
 *
 **/
public class BdAQAccountDialog extends AccountBaseDialog {
    private String TAG = BdAQAccountDialog.class.getSimpleName();
    /**
     * Optional listener; both the close path and the delayed close after a successful bind check
     * it for null before calling it.
     */
    private BindAccountCallBack bindAccountCallBack;
    private ImageView iv_bind_ayx_close;
    private EditText et_bind_ayx_account, et_bind_ayx_password, et_bind_ayx_email, et_bind_ayx_code;
    private TextView bt_bind_ayx_getcode, tv_bind_user_policy, tv_bind_privacy_policy;
    private CheckBox cb_bind_terms;
    private Button bt_bind_confirm;
    private String service_url;
    private String privacy_url;
    /**
     * Becomes true only when this bind moves the stored bind state from 0 to a positive value. The
     * close icon resets it, and it is passed to bindSuccess.
     */
    private Boolean isFirstBind = false;
    /**
     * Seconds left in the resend countdown. It is restored to 60 when it reaches 0, so the next
     * countdown starts full.
     */
    private int time = 60;
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that builds the
     * dialog. timeRunnable is posted and reposted on it.
     */
    private Handler handler = new Handler();

    public BdAQAccountDialog(Activity mContext) {
        super(mContext);
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_ayxaccount");
    }

    @Override
    protected void initView() {
        // Both URLs come from string resources. An empty value hides the matching policy link
        // further down.
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        AQLogUtil.iT(TAG, "privacy_url:" + privacy_url);
        iv_bind_ayx_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_ayx_close"));
        et_bind_ayx_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_account"));
        et_bind_ayx_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_password"));
        et_bind_ayx_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_email"));
        et_bind_ayx_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_code"));
        bt_bind_ayx_getcode = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_ayx_getcode"));
        bt_bind_confirm = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_confirm"));
        et_bind_ayx_password.setTypeface(Typeface.SANS_SERIF);
        tv_bind_user_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_user_policy"));
        tv_bind_privacy_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_privacy_policy"));
        cb_bind_terms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_bind_terms"));

        tv_bind_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_bind_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        //获取邮箱验证码
        bt_bind_ayx_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_bind_ayx_email.getText().toString().trim();
                if (!AQCommonUtils.checkEmail(email)) {
                    int hintID = AQUniR.getStringId(mContext, "account_email_incorrect");
                    Toast.makeText(mContext, mContext.getString(hintID), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request so repeated taps cannot start parallel requests. It
                // is re-enabled on a server error or network error, or by the countdown after a
                // success.
                bt_bind_ayx_getcode.setEnabled(false);
                NetApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult result, int id) {
                        int resultCode = result.result.code;
                        if (resultCode == NetApiClient.SUCCUSS_CODE) { //成功
                            String hint = mContext.getString(AQUniR.getStringId(mContext, "account_send_email_code_success"));
                            Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
                            // The first run drops time from 60 to 59, shows 59 with the resend
                            // text and reposts itself every second.
                            handler.post(timeRunnable);
                        } else {
                            String msg = result.result.message;
                            NetApiClient.getErrorMsg(mContext, resultCode);
                            bt_bind_ayx_getcode.setEnabled(true);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bt_bind_ayx_getcode.setEnabled(true);
                    }
                });
            }
        });

        //确认绑定
        bt_bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: terms, empty account, account format, empty
                // password, password format, email, then empty code. The first one that fails
                // shows its toast and returns, so no request is sent.
                if (!cb_bind_terms.isChecked()) {
                    int hintId = AQUniR.getStringId(mContext, "account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(hintId), Toast.LENGTH_SHORT).show();
                    return;
                }
                // uid and token are read from the stored login, so the bind applies to whichever
                // user last logged in.
                String uid = SPAccountUtils.getLoginUid(mContext);
                String token = SPAccountUtils.getLoginToken(mContext);
                String account = et_bind_ayx_account.getText().toString().trim();
                String password = et_bind_ayx_password.getText().toString().trim();
                String email = et_bind_ayx_email.getText().toString().trim();
                String code = et_bind_ayx_code.getText().toString();

                if (TextUtils.isEmpty(account)) {
                    int warningId = AQUniR.getStringId(mContext, "account_login_username_hint");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkUserName(account)) {
                    int warningId = AQUniR.getStringId(mContext, "account_register_username_hint");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    int warningId = AQUniR.getStringId(mContext, "account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkPassword(password)) {
                    int warningId = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkEmail(email)) {
                    int warningId = AQUniR.getStringId(mContext, "account_enter_email");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    int warningId = AQUniR.getStringId(mContext, "account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(warningId), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the MD5 hash of the password goes to the server. The plain password is kept
                // in the closure for local storage after a success.
                NetApiClient.bindGAMEAccount(uid, token, account, MD5.md5(password), email, code, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult result, int id) {
                        int resultCode = result.result.code;
                        if (resultCode == NetApiClient.SUCCUSS_CODE) {
                            AQLogUtil.iT(TAG, "绑定成功");
                            // Reads the stored state before setBindState below overwrites it. For
                            // example, with stored state 0 and a returned bindState of 1,
                            // isFirstBind becomes true and the First_BindAccount event fires. If
                            // the stored state is already nonzero, neither happens.
                            if (result.user.bindState > 0 && SPAccountUtils.getBindState(mContext) == 0) {
                                isFirstBind = true;
                                AQAppEvents.getInstance().setEvent("First_BindAccount");
                            }
                            // The returned extra is used as the account name from here on: it is
                            // saved with the plain password, stored under the uid key and set as
                            // the username.
                            AQAccountUtils.saveUsers(mContext, result.user.extra, password);
                            SPAccountUtils.setString(mContext, uid, result.user.extra);  //存储用户名
                            SPAccountUtils.setEmail(mContext, result.user.userId); //存储邮箱
                            // The same bind state goes to two stores, the SPAccountUtils value and
                            // the SPStoreUtil long under "bindstate".
                            SPAccountUtils.setBindState(mContext, result.user.bindState);
                            SPStoreUtil.setLong(mContext, "bindstate", result.user.bindState);
                            SPAccountUtils.setUsername(mContext, result.user.extra); //存储用户名
                            SPAccountUtils.setPassword(mContext, password); //存储密码
                            String sucMsg = mContext.getString(AQUniR.getStringId(mContext, "account_bind_success"));
                            Toast.makeText(mContext, sucMsg, Toast.LENGTH_SHORT).show();
                            // Broadcast with the RECEIVER_BIND_EMAIL action so registered
                            // receivers can react to the new binding.
                            Intent bindIntent = new Intent(AQConstants.RECEIVER_BIND_EMAIL);
                            mContext.sendBroadcast(bindIntent);
                            AQSDK.getInstance().onBindResult(result.user.bindState);
                            // bindSuccess reads the bind state back from preferences inside
                            // closed(), so the writes above must happen before this call.
                            closed();
                            // 绑定成功
                            SubmitEventUtil.submitOrSaveData(532);
                        } else {
                            // On a non-success code, the server's message is shown as it was sent
                            // and the dialog stays open for another try.
                            Toast.makeText(mContext, result.result.message, Toast.LENGTH_SHORT).show();
                            //绑定失败
                            SubmitEventUtil.submitOrSaveData(531);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the generic network toast and records the same
                        // failure event as a server rejection.
                        showNetWrokErrToast();
                        //绑定失败
                        SubmitEventUtil.submitOrSaveData(531);
                    }
                });
            }
        });

        //点击关闭
        iv_bind_ayx_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand clears the first-bind flag and reports failure to the callback.
                // It also dismisses BdAccountDialog.INSTANCE when that is set.
                isFirstBind = false;
                BdAQAccountDialog.this.dismiss();
                if (getBindAccountCallBack() != null) {
                    getBindAccountCallBack().bindFail();
                }
                if (BdAccountDialog.INSTANCE != null) {
                    BdAccountDialog.INSTANCE.dismiss();
                }
            }
        });

        //点击服务协议
        tv_bind_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The converted URL overwrites the field, so a second tap passes the
                // already-converted URL back into getReaLUrl.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);
            }
        });

        //点击隐私协议
        tv_bind_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });
    }

    //60s获取验证码
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before the check. Starting from 60, the button shows 59
            // down to 1 over 59 ticks about one second apart. On the 60th tick it resets to 60,
            // restores the original label and re-enables the button, and no further tick is
            // posted.
            time--;
            if (time == 0) {
                time = 60;
                int hintID = AQUniR.getStringId(mContext, "account_get_Verification_code");
                bt_bind_ayx_getcode.setText(mContext.getString(hintID));
                bt_bind_ayx_getcode.setEnabled(true);
            } else {
                int hintID = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                bt_bind_ayx_getcode.setText(time + mContext.getString(hintID));
                bt_bind_ayx_getcode.setEnabled(false);
                // Each tick schedules the next one; the chain stops only when time reaches 0.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    private void closed() {
        // Posts to the main looper, so the dismissal and the callback run on the UI thread
        // whatever thread calls closed(). The 100 ms delay lets the success toast be shown before
        // the dialog goes away.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT("RegisterDialog", "dismiss");
                BdAQAccountDialog.this.dismiss();
                if (bindAccountCallBack != null) {
                    // Passes the bind state just saved to preferences, together with the
                    // first-bind flag set during the response.
                    bindAccountCallBack.bindSuccess(SPAccountUtils.getBindState(mContext), isFirstBind);
                }
            }
        }, 100);
    }
}
