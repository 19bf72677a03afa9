/*
 * Shows a login-failure dialog with two buttons, each of which calls the matching method of an
 * optional ILoginFailed listener and then closes the dialog. The message passed to setContent is
 * applied only when show runs, and dismiss clears it again. A caller must therefore call
 * setContent before every showing for its text to appear.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

public class LoginAccountFailTipsDialog extends AccountBaseDialog {

    private TextView mTv_login_fail_content_note;
    private TextView mTv_login_fail_content;
    /**
     * Pending message, consumed by show through resetContent and set back to null in dismiss.
     */
    private String mContent;
    private ILoginFailed iLoginFailed;

    public LoginAccountFailTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login_fail");
    }

    @Override
    protected void initView() {
        Button btTryAgain = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_fail"));
        Button btManualLogin = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_fail_login"));
        mTv_login_fail_content = rootView.findViewById(AQUniR.getViewID(mContext, "tv_login_fail_content"));
        mTv_login_fail_content_note = rootView.findViewById(AQUniR.getViewID(mContext, "tv_login_fail_content_note"));

        btTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginFailed != null) {
                    iLoginFailed.loginTryAgain();
                }
                // The dialog closes whether or not a listener is set, so a button press always
                // ends the dialog.
                LoginAccountFailTipsDialog.this.dismiss();
            }
        });
        btManualLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginFailed != null) {
                    iLoginFailed.manualLogin();
                }
                LoginAccountFailTipsDialog.this.dismiss();
            }
        });
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so each showing applies whatever setContent last stored.
        resetContent();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.mContent = null;
    }

    private void resetContent() {
        // Null or empty content leaves both text views holding their previous text. A non-empty
        // message replaces the main text and blanks the note line.
        if (!TextUtils.isEmpty(mContent)) {
            mTv_login_fail_content.setText(mContent);
            mTv_login_fail_content_note.setText("");
        }
    }

    public ILoginFailed getLoginFailed() {
        return iLoginFailed;
    }

    public void setLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }

    /**
     * Button callbacks, each called before the dialog dismisses itself.
     */
    public interface ILoginFailed {
        /**
         * 重试登录方法
         */
        void loginTryAgain();

        /**
         * 手动登录方法
         */
        void manualLogin();
    }
}
