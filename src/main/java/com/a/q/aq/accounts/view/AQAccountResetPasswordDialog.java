/*
 * Lets a user set a new password using a verification code requested through NetApiClient, then
 * returns to the login dialog. The send button requests the code from the endpoint chosen by the
 * class-wide ModifyPasswordType. On success it starts timeRunnable, a handler-driven 60-second
 * countdown that keeps the button disabled. The confirm button runs modifyPassword, which
 * validates the code and both password fields in a fixed order, then calls the phone or email
 * reset endpoint with an MD5 hash of the new password. On success the plain password is stored
 * locally and the login dialog is shown again; dismiss stops any pending countdown.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.a.q.aq.accounts.utils.AQCipherUtil;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountResetPasswordDialog extends AccountBaseDialog {
    protected static final String TAG = AQAccountResetPasswordDialog.class.getSimpleName();
    private ImageView iv_reset_close;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog; here it only carries timeRunnable.
     */
    private Handler handler = new Handler();

    public static final int ModifyPasswordType_PHONE = 0;
    public static final int ModifyPasswordType_EMAIL = 1;

    /**
     * Static and public, so one value is shared by every instance: 0 selects the phone endpoints
     * and 1 the email endpoints in both the send and confirm handlers. Any other value makes the
     * confirm handler do nothing and leaves the send button disabled after a tap.
     */
    public static int ModifyPasswordType = ModifyPasswordType_PHONE;

    public AQAccountResetPasswordDialog(Activity context, String username, String email) {
        super(context);
        this.username = username;
        this.email = email;
    }

    /**
     * Advances the resend delay one step per run. time is decremented before it is shown, so the
     * first immediate post displays 59. Each nonzero value disables the button, puts the count
     * before the "again" text and reposts itself after 1000 ms. When time reaches 0 it is reset to
     * 60 and the button is re-enabled with the normal label, ending the chain about 59 seconds
     * after the first post.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;

            if(time == 0){
                time = 60;
                int id_string = AQUniR.getStringId(mContext, "account_get_Verification_code");
                btnAccountSendEmail.setText(mContext.getString(id_string));
                btnAccountSendEmail.setEnabled(true);
            }else{
                int id_string = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                btnAccountSendEmail.setText("" + time + mContext.getString(id_string));
                btnAccountSendEmail.setEnabled(false);

                handler.postDelayed(timeRunnable, 1000);
            }

        }
    };
    private Button btnBack, btnConfirm;
    private TextView btnAccountSendEmail;
    private EditText etAccountPassword, etAccountPasswordagain, etAccountEmailCode,tvGAMEAccountEmail;

    private String username;
    private String email;

    /**
     * Parallel lists filled by getUserList: entry i of passwords belongs to entry i of users, and
     * saveUser writes them back in that order.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();
    private int time = 60;

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_reset_password");
    }

    @Override
    protected void initView() {
        tvGAMEAccountEmail = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountEmail"));
        btnAccountSendEmail = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountSendEmail"));
        etAccountEmailCode = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountEmailCode"));
        etAccountPassword = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountPassword"));
        iv_reset_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_reset_close"));
        etAccountPasswordagain = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountPasswordagain"));
        btnBack = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountBack"));
        btnConfirm = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));

        etAccountPassword.setTypeface(Typeface.SANS_SERIF);
        etAccountPasswordagain.setTypeface(Typeface.SANS_SERIF);

        // The button is disabled before the request so repeated taps cannot start a second one. It
        // is enabled again by a failed response, an error callback or the end of the countdown.
        btnAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(netWrokErrToast()){
                    return;
                }
                btnAccountSendEmail.setEnabled(false);
                if(ModifyPasswordType == ModifyPasswordType_PHONE){
                    sendPhone();
                }else if(ModifyPasswordType == ModifyPasswordType_EMAIL){
                    sendEmail();
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAQAccountLoginDialog();
            }
        });

        iv_reset_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAQAccountLoginDialog();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });


        // Shows the email passed to the constructor; the same value is sent by both the phone and
        // the email code request.
        tvGAMEAccountEmail.setText(email);
    }

    /**
     * Closes this dialog first, then reshows the login dialog held in
     * AQAccountLoginDialogAccount.INSTANCE, or builds a new one when that is null.
     */
    private void backAQAccountLoginDialog() {
        dismiss();
        if(AQAccountLoginDialogAccount.INSTANCE != null){
            AQAccountLoginDialogAccount.INSTANCE.show();
        }else{
            AQAccountLoginDialogAccount accountLoginDialog = new AQAccountLoginDialogAccount(mContext);
            accountLoginDialog.show();
        }
    }

    /**
     * 获取邮箱验证码
     */
    private void sendEmail(){

        // A success code shows a confirmation toast and starts the countdown with an immediate
        // post. Any other code shows the server's message and re-enables the button so the user
        // can ask again.
        NetApiClient.sendEmail(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {

                int code = response.result.code;

                if(code == NetApiClient.SUCCUSS_CODE){
                    int id_string = AQUniR.getStringId(mContext, "account_send_email_code_success");
                    String string = mContext.getString(id_string);
                    Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();

                    handler.post(timeRunnable);
                }else{
                    NetApiClient.getErrorMsg(mContext, code);
                    btnAccountSendEmail.setEnabled(true);
                    String msg = response.result.message;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnAccountSendEmail.setEnabled(true);
            }
        });

    }

    private void sendPhone(){

        // Same flow as sendEmail but without the success toast; the email field is passed as the
        // target value.
        NetApiClient.sendPhone(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if(code == NetApiClient.SUCCUSS_CODE){
                    handler.post(timeRunnable);
                }else{
                    btnAccountSendEmail.setEnabled(true);
                    NetApiClient.getErrorMsg(mContext, code);
                    String msg = response.result.message;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnAccountSendEmail.setEnabled(true);
            }
        });

    }

    /**
     * 确认修改密码
     */
    private void modifyPassword() {
        // Checks run in this order and stop at the first failure with a toast: empty code, empty
        // new password, either field shorter than 6 characters, new password rejected by
        // AQCommonUtils.checkPassword, empty confirmation, confirmation rejected, then a mismatch.
        // For example "abc123" with "abc12" fails the length test and shows the format message,
        // not the mismatch message.
        String emailCode = etAccountEmailCode.getText().toString();
        String password = etAccountPassword.getText().toString();
        String againPwd = etAccountPasswordagain.getText().toString();

        if(TextUtils.isEmpty(emailCode)){
            int id_string = AQUniR.getStringId(mContext, "account_forget_password_ver_code_hint");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(password)) {
            int id_string = AQUniR.getStringId(mContext, "account_modify_password_hint");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }else if(password.length()<6 || againPwd.length()<6){
            int id_string = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }else if(!AQCommonUtils.checkPassword(password)){
            int id_string = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(againPwd)) {
            int id_string = AQUniR.getStringId(mContext, "account_modify_password_again_hint");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }else if(!AQCommonUtils.checkPassword(againPwd)){
            int id_string = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(againPwd)) {
            int id_string = AQUniR.getStringId(mContext, "account_same_new_passwords");
            Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
            return;
        }

        // The network check comes after validation, so input errors are still reported while
        // offline.
        if(netWrokErrToast()){
            return;
        }

        // Both branches take the same code field; only the endpoint differs.
        if(ModifyPasswordType == ModifyPasswordType_PHONE){
            modifyPasswordByPhone(emailCode, password);
        }else if(ModifyPasswordType == ModifyPasswordType_EMAIL){
            modifyPasswordByEmail(emailCode, password);
        }

    }

    /**
     * 通过邮箱修改密码
     */
    private void modifyPasswordByEmail(String emailCode, final String password){

        // Only the MD5 hash of the new password is sent, while the plain password captured here is
        // what gets stored after success.
        NetApiClient.modifyPasswordByEmail(username, email, emailCode, MD5.md5(password), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if(code == NetApiClient.SUCCUSS_CODE){
                    int id_string = AQUniR.getStringId(mContext, "account_center_modify_password_title_success");

                    Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
                    // Records the plain password, not the hash, as the current account and in the
                    // saved user list before going back to login.
                    SPAccountUtils.setUsername(mContext, username);
                    SPAccountUtils.setPassword(mContext, password);
                    AQAccountUtils.saveUsers(mContext, username, password);

                    backAQAccountLoginDialog();

                }else{
                    NetApiClient.getErrorMsg(mContext, code);
                    String msg = response.result.message;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "onError:"+e.toString());
                showNetWrokErrToast();
            }

            // progressDialog is shown as the request starts and dismissed in onAfter.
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

        });

    }

    /**
     * 通过手机修改密码
     */
    private void modifyPasswordByPhone(String emailCode, final String password){

        // Mirrors modifyPasswordByEmail against the phone endpoint; its onError only logs and
        // shows no toast.
        NetApiClient.modifyPasswordByPhone(username, email, emailCode, MD5.md5(password), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if(code == NetApiClient.SUCCUSS_CODE){
                    int id_string = AQUniR.getStringId(mContext, "account_center_modify_password_title_success");
                    Toast.makeText(mContext, mContext.getString(id_string), Toast.LENGTH_SHORT).show();
                    SPAccountUtils.setUsername(mContext, username);
                    SPAccountUtils.setPassword(mContext, password);
                    AQAccountUtils.saveUsers(mContext, username, password);


                    backAQAccountLoginDialog();

                }else{
                    NetApiClient.getErrorMsg(mContext, code);
                    String msg = response.result.message;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, e.toString());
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

        });

    }

    /**
     * Parses the stored format "name:password;name:password;" into users and passwords. Each entry
     * is split at its last colon, so a name may contain colons but the password part cannot.
     * Entries with no colon are skipped, including the single empty piece produced by an empty
     * string. A repeated name keeps only its first entry; for example "a:x;b:y;a:z;" yields users
     * [a, b] and passwords [x, y]. The lists are appended to rather than cleared, but names
     * already present are not added again.
     */
    private void getUserList() {
        String spTmp = SPAccountUtils.getString(mContext, SPAccountUtils.Account_User_List_Key, "");

        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG, "length：" + length);
        for(int i = 0; i < length; i++){
            if(usernameAndPasswords[i].contains(":")){
                String username, password;
                int colon = usernameAndPasswords[i].lastIndexOf(":");
                username = usernameAndPasswords[i].substring(0, colon);
                password = usernameAndPasswords[i].substring(colon+1, usernameAndPasswords[i].length());
                int usernameRegister = 0;
                for(int j = 0; j < users.size(); j++){
                    if(username.equals(users.get(j))){
                        usernameRegister = 1;
                        break;
                    }
                }

                if(usernameRegister == 0){
                    users.add(username);
                    passwords.add(password);
                }
            }

        }

    }

    /**
     * Writes the new entry first, followed by every entry already held in users and passwords, so
     * when getUserList reads the list back the newest entry for a repeated name wins. Only the new
     * password is encrypted here; entries from the lists are written exactly as they are held.
     */
    private void saveUser(String username, String password) {
        password = AQCipherUtil.encrypt(password); // the list keeps each password encrypted
        StringBuilder sb = new StringBuilder();
        if(!users.isEmpty()){
            for(int i = 0; i < users.size(); i++){
                sb.append(users.get(i)+":"+passwords.get(i)+";");
            }
            String spString = username+":"+password+";";
            SPAccountUtils.setString(mContext, SPAccountUtils.Account_User_List_Key, spString+sb.toString());
        }else{
            String spString = username+":"+password+";";
            SPAccountUtils.setString(mContext, SPAccountUtils.Account_User_List_Key, spString);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeRunnable); // the code countdown ends with the dialog
        super.dismiss();
    }
}
