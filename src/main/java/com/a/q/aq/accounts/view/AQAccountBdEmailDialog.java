/*
 * Shows a form that binds an email address to the logged-in account in two network steps. The send
 * button checks the typed address and requests a verification code, and the confirm button submits
 * the address together with the code. Both listeners re-read the input into the shared email
 * field, and the callbacks use that field. A successful code request starts a 60-step countdown on
 * the Handler, which keeps the send button disabled. A successful bind stores the address locally,
 * broadcasts RECEIVER_BIND_EMAIL and closes the dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountBdEmailDialog extends AccountBaseDialog
{
    protected static final String TAG = AQAccountBdEmailDialog.class.getSimpleName();

    private ImageView layoutBack;
    private EditText tvAccountUsername;
    private EditText etAccountEmail;
    private EditText etAccountEmailCode;
    private TextView btnAccountSendEmail;
    private Button btnAccountConfirm;

    /**
     * Last address read from etAccountEmail by either click listener. The bind success callback
     * stores this field rather than re-reading the input box.
     */
    private String email;

    /**
     * Seconds left in the resend countdown. timeRunnable lowers it once per tick and sets it back
     * to 60 when it reaches zero, so the next code request starts a full count.
     */
    private int time = 60;
    /**
     * Handler bound to the Looper of the thread that constructs the dialog. timeRunnable runs on
     * that Looper and updates the send button from there.
     */
    private Handler handler = new Handler();

    public AQAccountBdEmailDialog(Activity context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return AQUniR.getLayoutId(mContext,"aq_dialog_account_bind_email");
    }

    @Override
    protected void initView()
    {
        layoutBack = findViewById(AQUniR.getViewID(mContext,"iv_bindemail_close"));
        tvAccountUsername = findViewById(AQUniR.getViewID(mContext,"tvAccountUsername"));
        etAccountEmail = findViewById(AQUniR.getViewID(mContext,"etAccountEmail"));
        etAccountEmailCode = findViewById(AQUniR.getViewID(mContext,"etAccountEmailCode"));
        btnAccountSendEmail = findViewById(AQUniR.getViewID(mContext,"btnAccountSendEmail"));
        btnAccountConfirm = findViewById(AQUniR.getViewID(mContext,"btnAccountConfirm"));

        // The username is only displayed here. bindEmail takes the name it sends from a different
        // preference, keyed by the login uid.
        tvAccountUsername.setText(SPAccountUtils.getUsername(mContext));

        layoutBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AQAccountBdEmailDialog.this.dismiss();
            }
        });

        btnAccountSendEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                email = etAccountEmail.getText().toString();

                // The format check comes before the network check, so an invalid address shows the
                // format toast even when offline.
                if (!AQCommonUtils.checkEmail(email))
                {
                    int accounts_email_error = AQUniR.getStringId(mContext,"account_center_emial_format_incorrect");
                    Toast.makeText(mContext,mContext.getString(accounts_email_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                // A true result from the base dialog's check stops the click before the button is
                // disabled, so the button stays usable.
                if (netWrokErrToast())
                {
                    return;
                }
                // 禁止发送验证码按键
                btnAccountSendEmail.setEnabled(false);
                // 发送邮箱验证码
                sendEmail();
            }
        });

        btnAccountConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                email = etAccountEmail.getText().toString();
                String emailCode = etAccountEmailCode.getText().toString();
                // If either the address or the code is empty, the shared account_info_empty toast
                // is shown. The format check runs only when both are present, so an empty field
                // never shows the format message.
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailCode))
                {
                    if (!AQCommonUtils.checkEmail(email))
                    {
                        int accounts_email_error = AQUniR.getStringId(mContext,"account_center_emial_format_incorrect");
                        Toast.makeText(mContext,mContext.getString(accounts_email_error),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (netWrokErrToast())
                    {
                        return;
                    }
                    // bindEmail reads the address from the email field set just above, not from a
                    // parameter.
                    bindEmail(emailCode);
                }
                else
                {
                    int accounts_email_can_be_null = AQUniR.getStringId(mContext,"account_info_empty");
                    Toast.makeText(mContext,mContext.getString(accounts_email_can_be_null),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmail()
    {
        NetApiClient.sendEmail(email, new GsonCallback()
        {
            @Override
            public void onResponse(ResponseResult result, int id)
            {
                int code = result.result.code;
                // 操作成功
                if (code == NetApiClient.SUCCUSS_CODE)
                {
                    // On success the countdown starts with an immediate post. Because timeRunnable
                    // decrements before drawing, the first visible value is already 59.
                    int accounts_send_email_success = AQUniR.getStringId(mContext,"account_send_email_code_success");
                    String string = mContext.getString(accounts_send_email_success);
                    Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show();
                    // 设置定时器
                    handler.post(timeRunnable);
                }
                else   // 操作失败
                {
                    String error_msg = NetApiClient.getErrorMsg(mContext, code);
                    // Re-enabling undoes the disable done in the click listener, since no
                    // countdown starts on failure.
                    btnAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext,error_msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Transport failures re-enable the button with no toast.
                btnAccountSendEmail.setEnabled(true);
            }
        });
    }

    /**
     * 绑定邮箱
     *
     * @param emailCode : 邮箱验证码
     */
    private void bindEmail(String emailCode)
    {
        // The username comes from the preference whose key is the login uid, or an empty string if
        // it is absent. The token comes from the stored session.
        String username = SPAccountUtils.getString(mContext, SPAccountUtils.getLoginUid(mContext), "");
        String token = SPAccountUtils.getToken(mContext);
        NetApiClient.bindEmail(username, token, email, emailCode, new GsonCallback()
        {
            @Override
            public void onResponse(ResponseResult result, int id)
            {
                // On success, event 2014 is reported and the local email is updated before the
                // broadcast. Receivers of RECEIVER_BIND_EMAIL that read preferences therefore
                // already see the new address.
                int code = result.result.code;
                // 操作成功
                if (code == NetApiClient.SUCCUSS_CODE)
                {
                    // 上报邮箱绑定状态
                    SubmitEventUtil.submitOrSaveData(2014);
                    // 修改SharedPreferences里面的邮箱状态
                    SPAccountUtils.setEmail(mContext, email);
                    int accounts_bind_email_success = AQUniR.getStringId(mContext,"account_center_bind_emial_success");
                    String string = mContext.getString(accounts_bind_email_success);
                    Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show();

                    // 发送邮箱绑定成功的广播
                    Intent intent = new Intent(AQConstants.RECEIVER_BIND_EMAIL);
                    mContext.sendBroadcast(intent);
                    AQAccountBdEmailDialog.this.dismiss();
                }
                else   // 操作失败
                {
                    String error_msg = NetApiClient.getErrorMsg(mContext, code);
                    // The localized text from getErrorMsg is replaced, so the toast shows the
                    // server's result.result.message.
                    error_msg = result.result.message;
                    Toast.makeText(mContext,error_msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Failures are only logged, with no toast. Closing the progress dialog is left to
                // onAfter.
                AQLogUtil.iT(TAG,"onError" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id)
            {
                super.onBefore(request, id);
                // progressDialog belongs to AccountBaseDialog. Showing it here and hiding it in
                // onAfter brackets the request.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id)
            {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posted once per successful code request and then reschedules itself every second until the
     * count reaches zero.
     */
    private Runnable timeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The decrement comes first. Starting from 60, the immediate post shows 59 and each
            // delayed run shows one less, down to 1. The run after that reaches 0, restores the
            // label and re-enables the button.
            time--;

            if (time == 0)
            {
                // Resetting before returning means the next successful send counts from 60 again.
                // This branch posts nothing further, which ends the chain.
                time = 60;
                int accounts_get_verification_code =  AQUniR.getStringId(mContext,"account_get_Verification_code");
                // 恢复初始文本
                btnAccountSendEmail.setText(mContext.getString(accounts_get_verification_code));
                // 开启按钮
                btnAccountSendEmail.setEnabled(true);
            }
            else
            {
                int accounts_get_verification_code_again =  AQUniR.getStringId(mContext,"account_get_Verification_code_again");
                // 设置时间到按钮上
                btnAccountSendEmail.setText(time + mContext.getString(accounts_get_verification_code_again));
                // 禁止按钮点击
                btnAccountSendEmail.setEnabled(false);
                // Rescheduling itself each second keeps the chain alive. Only the zero branch
                // stops it.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };
}
