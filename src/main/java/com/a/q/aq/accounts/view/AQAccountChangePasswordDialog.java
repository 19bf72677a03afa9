/*
 * Shows a password change form prefilled with the stored username and email, plus a link that
 * requests an email verification code and starts a 60-second resend countdown. The confirm button
 * runs a fixed chain of checks, and only the first failure is shown. When all checks pass,
 * changePassword sends the MD5 digests of the old and new passwords with the email, code and
 * stored token. On success it reports event 2012 and stores the new credentials. It then rebuilds
 * the saved multi-account list through getUserList followed by saveUser, which writes back only
 * what getUserList loaded into the shared users and passwords lists.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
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
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 修改密码
 */
public class AQAccountChangePasswordDialog extends AccountBaseDialog
{
    private static final String TAG = AQAccountChangePasswordDialog.class.getSimpleName();
    private EditText et_change_account;
    private EditText et_change_email;
    private EditText et_change_authCode;
    private EditText et_change_old_password;
    private EditText et_change_new_password;
    private EditText et_change_determin_newpassword;
    private Button bt_change_confirm;
    private TextView et_change_getCode;
    private ImageView ivAccountClose;
    /**
     * users and passwords are parallel lists: entry i of passwords belongs to entry i of users.
     * getUserList fills them from preferences and saveUser serializes them back.
     */
    private List<String> users=new ArrayList<>();
    private List<String> passwords=new ArrayList<>();
    /**
     * Seconds left in the get-code countdown. timeRunnable lowers it each tick and sets it back to
     * 60 at zero.
     */
    private int time = 60;
    private Handler handler = new Handler();

    public AQAccountChangePasswordDialog(Activity context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return AQUniR.getLayoutId(mContext,"aq_dialog_account_change_password");
    }

    @Override
    protected void initView()
    {
        et_change_account = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_account"));
        et_change_email = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_email"));
        et_change_authCode = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_verCode"));
        et_change_getCode = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_getCode"));
        et_change_old_password = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_old_password"));
        et_change_new_password = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_new_password"));
        et_change_determin_newpassword = rootView.findViewById(AQUniR.getViewID(mContext,"et_change_determin_newpassword"));
        bt_change_confirm = rootView.findViewById(AQUniR.getViewID(mContext,"bt_change_confirm"));
        ivAccountClose = rootView.findViewById(AQUniR.getViewID(mContext,"ivAccountClose"));

        // Both fields are prefilled from preferences, but the email field stays editable. Its
        // current text, not the stored value, is what changePassword and sendEmail send.
        et_change_account.setText(SPAccountUtils.getUsername(mContext));
        et_change_email.setText(SPAccountUtils.getEmail(mContext));
        ivAccountClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AQAccountChangePasswordDialog.this.dismiss();
            }
        });
        bt_change_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String oldPassword = et_change_old_password.getText().toString();
                String newPassword = et_change_new_password.getText().toString();
                String determinNewPassword = et_change_determin_newpassword.getText().toString();
                String email=et_change_email.getText().toString();
                String authCode=et_change_authCode.getText().toString();
                // Checks run in this order: email, code, old password, new password, repeated
                // password, format of the new password, format of the repeated one, old equal to
                // new, and new different from repeated. Only the first failing check shows a
                // toast. The email format itself is not checked on this path.
                if(TextUtils.isEmpty(email))
                {
                    int accounts_hint_enter_email = AQUniR.getStringId(mContext,"account_enter_email");
                    Toast.makeText(mContext,mContext.getString(accounts_hint_enter_email),Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(authCode))
                {
                    int accounts_hint_enter_email_verification = AQUniR.getStringId(mContext,"account_modify_password_email_code_hint");
                    Toast.makeText(mContext,mContext.getString(accounts_hint_enter_email_verification),Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(oldPassword))
                {
                    int accounts_hint_enter_old_pwd = AQUniR.getStringId(mContext,"account_login_password_hint");
                    Toast.makeText(mContext,mContext.getString(accounts_hint_enter_old_pwd),Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(newPassword))
                {
                    int accounts_hint_enter_password = AQUniR.getStringId(mContext,"account_modify_password_hint");
                    Toast.makeText(mContext,mContext.getString(accounts_hint_enter_password),Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(determinNewPassword))
                {
                    int accounts_hint_enter_password_again = AQUniR.getStringId(mContext,"account_modify_password_again_hint");
                    Toast.makeText(mContext,mContext.getString(accounts_hint_enter_password_again),Toast.LENGTH_SHORT).show();
                }
                else if(!AQCommonUtils.checkPassword(newPassword))
                {
                    int accounts_name_or_password_format_incorrect = AQUniR.getStringId(mContext,"account_modify_password_format_incorrect");
                    Toast.makeText(mContext,mContext.getString(accounts_name_or_password_format_incorrect),Toast.LENGTH_SHORT).show();
                }
                else if(!AQCommonUtils.checkPassword(determinNewPassword))
                {
                    int accounts_name_or_password_format_incorrect = AQUniR.getStringId(mContext,"account_modify_password_format_incorrect");
                    Toast.makeText(mContext,mContext.getString(accounts_name_or_password_format_incorrect),Toast.LENGTH_SHORT).show();
                }
                else if(oldPassword.equals(newPassword))
                {
                    int accounts_The_new_password_cannot_be_the_same_as_the_old_password = AQUniR.getStringId(mContext,"account_modify_password_old_new_same");
                    Toast.makeText(mContext,mContext.getString(accounts_The_new_password_cannot_be_the_same_as_the_old_password),Toast.LENGTH_SHORT).show();
                }
                else if(!newPassword.equals(determinNewPassword))
                {
                    int accounts_New_passwords_do_not_match = AQUniR.getStringId(mContext,"account_same_new_passwords");
                    String string = mContext.getString(accounts_New_passwords_do_not_match);
                    Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Connectivity is checked only after every field check has passed.
                    if (netWrokErrToast())
                    {
                        return;
                    }
                    changePassword();
                }
            }

        });
        // Each tap sends a request. The link is disabled only by the countdown's first tick, which
        // runs only after a successful response.
        et_change_getCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAuthCode();
            }
        });
    }

    /**
     * Runs the default back handling, then dismisses the dialog explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AQAccountChangePasswordDialog.this.dismiss();
    }

    private void changePassword()
    {
        // The username is read from the preference keyed by the login uid, or an empty string if
        // it is missing. On success this same value is saved as the current username and in the
        // account list.
        final String username = SPAccountUtils.getString(mContext, SPAccountUtils.getLoginUid(mContext), "");
        String oldPassword = et_change_old_password.getText().toString();
        final String newPassword = et_change_new_password.getText().toString();
        String token = SPAccountUtils.getToken(mContext);
        String email=et_change_email.getText().toString();
        String authCode=et_change_authCode.getText().toString();
        // The old and new passwords are sent as MD5 digests. The fields are re-read here, but
        // since this runs right after validation in the same click, they hold the validated
        // values.
        NetApiClient.changePassword(username,email,authCode, MD5.md5(oldPassword), MD5.md5(newPassword), token, new GsonCallback()
        {
            @Override
            public void onResponse(ResponseResult result, int id)
            {
                int code = result.result.code;
                // 操作成功
                if (code == NetApiClient.SUCCUSS_CODE)
                {
                    int accounts_modify_success = AQUniR.getStringId(mContext,"account_center_modify_password_title_success");
                    AQLogUtil.iT(TAG, "username:" + username);
                    // 埋点(修改密码)
                    SubmitEventUtil.submitOrSaveData(2012);
                    String string = mContext.getString(accounts_modify_success);
                    Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show();
                    // 获取多个账号
                    getUserList();
                    // 更新或存储密码
                    SPAccountUtils.setUsername(mContext, username);
                    // getUserList must have loaded the saved list before saveUser rewrites it.
                    // setPassword receives the new password as typed, while saveUser encrypts it
                    // for the list.
                    SPAccountUtils.setPassword(mContext, newPassword);
                    // Keeps the other accounts' entries and replaces or adds this user's entry.
                    saveUser(username,newPassword);
                    AQAccountChangePasswordDialog.this.dismiss();
                }
                else   // 操作失败
                {
                    String error_msg = NetApiClient.getErrorMsg(mContext, code);
                    // The server's message replaces the localized text from getErrorMsg before the
                    // toast is shown.
                    error_msg = result.result.message;
                    Toast.makeText(mContext,error_msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Call call, Exception e, int id)
            {
                AQLogUtil.iT(TAG,"onError:" + e.toString());
                // Transport failures on this path show the base dialog's network error toast.
                showNetWrokErrToast();
            }
            @Override
            public void onBefore(Request request, int id)
            {
                super.onBefore(request, id);
                // Shows the base dialog's progress indicator for the request; onAfter hides it.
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


    private void getUserList() {
        // The stored format is "name:pwd;name:pwd;". An empty preference splits into one empty
        // item with no ':', which adds nothing and leaves both lists empty.
        String spTmp = SPAccountUtils.getString(mContext,SPAccountUtils.Account_User_List_Key, "");
        AQLogUtil.iT(TAG,"spTmp length:"+spTmp.length());
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG,"length:"+length);
        // Items without ':' are skipped, so the trailing empty piece after the last ';' is
        // ignored.
        for (int i = 0; i < length ; i++) {
            // 每项格式为 用户名:密码
            if (usernameAndPasswords[i].contains(":") ){
                // Splitting at the last ':' lets a name contain colons, while the password part
                // cannot. For example, "a:b:XYZ" gives name "a:b" and password "XYZ".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String username = usernameAndPasswords[i].substring(0, lastIndex);
                String password = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                // Only the first entry for a name is kept, including names already added by an
                // earlier call, so calling this again adds no duplicates.
                boolean isPackEdUser=false;
                for (int j = 0; j < users.size(); j++) {
                    if (username.equals(users.get(j))){
                        isPackEdUser=true;
                        break;
                    }
                }
                if (!isPackEdUser){
                    users.add(username);
                    passwords.add(password);
                }
            }
        }
    }

    /**
     * Rebuilds the whole preference string from users and passwords, so it depends on getUserList
     * having run first. With empty lists it overwrites the preference with this single entry.
     */
    private void saveUser(String username, String password) {
        password = AQCipherUtil.encrypt(password); // the list keeps each password encrypted

        StringBuilder stringBuilder=new StringBuilder();
        // Example: with a:P1 and b:P2 loaded, saving b gives "a:P1;b:E;" with the entry updated in
        // place, where E is the encrypted new password. Saving c instead gives "c:E;a:P1;b:P2;",
        // with the new user first.
        if (!users.isEmpty()){
            boolean isUserExist=false;
            for (int i = 0; i < users.size(); i++) {
                if (!users.get(i).equals(username)){
                    stringBuilder.append(users.get(i)+":"+passwords.get(i)+";");
                }else{
                    isUserExist=true;
                    stringBuilder.append(users.get(i)+":"+password+";");
                }
            }

            if (!isUserExist){
                String userAndPasswords=username+":"+password+";";
                SPAccountUtils.setString(mContext,SPAccountUtils.Account_User_List_Key, userAndPasswords+stringBuilder.toString());
            }else {
                SPAccountUtils.setString(mContext,SPAccountUtils.Account_User_List_Key, stringBuilder.toString());
            }
        }else {
            String userAndPasswords=username+":"+password+";";
            SPAccountUtils.setString(mContext,SPAccountUtils.Account_User_List_Key, userAndPasswords);
        }
    }

    /**
     * Sends whatever the email field holds at tap time, with no format or empty check on this
     * path.
     */
    private void getAuthCode(){
        AQLogUtil.iT(TAG,"获取验证码");
        sendEmail();
    }
    /**
     * 修改密码：发送邮箱验证码
     */
    private void sendEmail()
    {

        NetApiClient.sendEmail(et_change_email.getText().toString(), new GsonCallback()
        {
            @Override
            public void onResponse(ResponseResult result, int id)
            {
                int code = result.result.code;
                // 操作成功
                if (code == NetApiClient.SUCCUSS_CODE)
                {
                    int accounts_send_email_success = AQUniR.getStringId(mContext,"account_send_email_code_success");
                    String string = mContext.getString(accounts_send_email_success);
                    Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show();
                    // 设置定时器 (one countdown, also after a second tap)
                    handler.removeCallbacks(timeRunnable);
                    // time is not reset here, so a restarted chain continues from the current
                    // count.
                    handler.post(timeRunnable);
                }
                else   // 操作失败
                {
                    String error_msg = NetApiClient.getErrorMsg(mContext, code);
                    // Leaves the link enabled so the user can request a code again.
                    et_change_getCode.setEnabled(true);
                    // The toast shows the server's result.result.message rather than the
                    // getErrorMsg text.
                    error_msg = result.result.message;
                    Toast.makeText(mContext,error_msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                et_change_getCode.setEnabled(true);
            }
        });
    }

    /**
     * Started by a successful code request and then reschedules itself every second until the
     * count reaches zero.
     */
    private Runnable timeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The decrement comes first. From 60, the first run shows 59, and each delayed run
            // shows one less, down to 1. The next run reaches 0 and re-enables the link.
            time--;

            if (time == 0)
            {
                // Resetting to 60 prepares the next countdown. This branch posts nothing further,
                // which ends the chain.
                time = 60;
                int accounts_get_verification_code =  AQUniR.getStringId(mContext,"account_get_Verification_code");
                // 恢复初始文本
                et_change_getCode.setText(mContext.getString(accounts_get_verification_code));
                // 开启按钮
                et_change_getCode.setEnabled(true);
            }
            else
            {
                int accounts_get_verification_code_again =  AQUniR.getStringId(mContext,"account_get_Verification_code_again");
                // 设置时间到按钮上
                et_change_getCode.setText(time + mContext.getString(accounts_get_verification_code_again));
                // 禁止按钮点击
                et_change_getCode.setEnabled(false);
                // Rescheduling itself each second keeps the link disabled and the label counting
                // down until zero.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

}
