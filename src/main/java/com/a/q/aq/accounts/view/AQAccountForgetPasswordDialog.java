/*
 * Starts password recovery with an image-code step. show() fills in a username and loads a code
 * image for it. The confirm button checks the typed code with the server, then asks for the
 * account's binding data and opens the reset-password dialog with a token or a user id. Each
 * failed check loads a new image. Back, close and the system back key all dismiss this dialog and
 * show the login dialog, reusing its static INSTANCE when that is set.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.callback.BitmapCallback;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 介绍：忘记密码弹框
 */
public class AQAccountForgetPasswordDialog extends AccountBaseDialog {
    private static final String TAG = AQAccountForgetPasswordDialog.class.getSimpleName();
    /**
     * Set in the constructor and cleared in dismiss(), so it is non-null only while a dialog built
     * here has not yet been dismissed.
     */
    public static AQAccountForgetPasswordDialog INSTANCE;
    /**
     * Shared prefill for the username field; when it is null or empty, show() uses the name stored
     * by SPAccountUtils instead.
     */
    public static String username;
    private EditText etAccountUsername;
    private EditText etAccountVerCode;
    private ImageView ivShowCode;
    private ImageView iv_forget_close;
    private Button btnBack;
    private Button btnConfirm;

    public AQAccountForgetPasswordDialog(Activity context) {
        super(context);
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_forget_password");
    }

    @Override
    protected void initView() {
        etAccountUsername = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountUsername"));
        etAccountVerCode = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountVerCode"));
        ivShowCode = rootView.findViewById(AQUniR.getViewID(mContext, "ivShowCode"));
        iv_forget_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_forget_close"));
        btnBack = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountBack"));
        btnConfirm = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));

        //点击更换验证码
        ivShowCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        //点击返回上一级
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also clears INSTANCE before the login dialog takes over the
                // screen.
                dismiss();
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    new AQAccountLoginDialogAccount(mContext).show();
                }
            }
        });

        //点击确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImageCode();
            }
        });

        //点击关闭，返回登录弹框
        iv_forget_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    new AQAccountLoginDialogAccount(mContext).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called explicitly so this class's dismiss() runs and INSTANCE is cleared, whatever the
        // base back handling did.
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            new AQAccountLoginDialogAccount(mContext).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Must run before getVerificationCode(), because the image request sends the trimmed text
        // of this field as the username.
        etAccountUsername.setText(TextUtils.isEmpty(username) ? SPAccountUtils.getUsername(mContext) : username);
        getVerificationCode();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        INSTANCE = null;
    }

    /**
     * 获取图形验证码
     */
    private void getVerificationCode() {
        // When the inherited network check returns true, nothing is requested and the current
        // image and typed code stay as they are.
        if (netWrokErrToast()) return;
        // Clears the old answer so it is not submitted against the new image.
        etAccountVerCode.setText("");
        NetApiClient.getVerificationCode(etAccountUsername.getText().toString().trim(), new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the previous image stays visible.
                AQLogUtil.iT(TAG, "onError:" + e.toString());
            }

            @Override
            public void onResponse(Bitmap bitmap, int id) {
                AQLogUtil.iT(TAG, bitmap.toString());
                // The downloaded code image is set as the ImageView's background, not its source,
                // so it replaces the old one in place.
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                ivShowCode.setBackgroundDrawable(drawable);
            }
        });
    }

    /**
     * 确认图形验证码
     */
    private void checkImageCode() {
        final String imageCode = etAccountVerCode.getText().toString();
        // An empty code only shows a toast and sends no request. The code is sent untrimmed, while
        // the username is trimmed.
        if (TextUtils.isEmpty(imageCode)) {
            int stringId = AQUniR.getStringId(mContext, "account_input_Verification_code");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        if (netWrokErrToast()) return;
        NetApiClient.checkImageCode(etAccountUsername.getText().toString().trim(), imageCode, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "onError:" + e.toString());
                // A failed request loads a new image and clears the field, so the user retries
                // with a fresh code.
                getVerificationCode();
            }

            @Override
            public void onResponse(ResponseResult res, int id) {
                AQLogUtil.iT(TAG, "onResponse:" + res);
                int code = res.result.code;
                if (code == NetApiClient.SUCCUSS_CODE) {
                    // On success the same trimmed username and the checked code are passed on,
                    // since the binding lookup needs both.
                    getBindInformation(etAccountUsername.getText().toString().trim(), imageCode);
                } else {
                    // On a rejected code the image is replaced, and the toast shows the server's
                    // own message.
                    getVerificationCode();
                    NetApiClient.getErrorMsg(mContext, code);
                    String message = res.result.message;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取用户绑定信息
     */
    private void getBindInformation(final String username, String imageCode) {
        // The progress dialog is shown in onBefore and hidden in onAfter, so it covers this
        // request from start to end.
        NetApiClient.getBindInformation(username, imageCode, new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; this dialog stays open and the image is not reloaded.
                AQLogUtil.iT(TAG, "onError()：" + e.toString());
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

            @Override
            public void onResponse(ResponseResult res, int id) {
                int code = res.result.code;
                if (code == NetApiClient.SUCCUSS_CODE) {
                    // A token takes priority: it gives type 0, and a user id is used only when no
                    // token is present, giving type 1. The static ModifyPasswordType is set before
                    // the reset dialog is built. For example, a reply with both fields set opens
                    // the reset dialog with the token and type 0.
                    if (!TextUtils.isEmpty(res.user.token)) {
                        AQAccountResetPasswordDialog.ModifyPasswordType = 0;
                        dismiss();
                        new AQAccountResetPasswordDialog(mContext, username, res.user.token).show();
                    } else if (!TextUtils.isEmpty(res.user.userId)) {
                        AQAccountResetPasswordDialog.ModifyPasswordType = 1;
                        dismiss();
                        new AQAccountResetPasswordDialog(mContext, username, res.user.userId).show();
                    } else {
                        String text = mContext.getString(AQUniR.getStringId(mContext, "account_center_unbind_email_phone"));
                        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Here the toast shows the local message that getErrorMsg maps from the code,
                    // not the server's message text.
                    String message = NetApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

}
