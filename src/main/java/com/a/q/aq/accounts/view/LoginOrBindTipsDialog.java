/*
 * Offers a choice between binding an account and logging in with another one, using a single click
 * listener for the close icon and both buttons. Closing reports onFinish(false) to the optional
 * bind callback. The bind button records event 530 and opens BdAccountDialog with the same
 * callback. The login button opens LoginAccountDialog without the callback. Every path dismisses
 * this dialog before anything else opens.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

public class LoginOrBindTipsDialog extends AccountBaseDialog implements View.OnClickListener {


    private ImageView mIv_login_bind_close;
    private Button mBt_login_bind_no;
    private Button mBt_login_bind_ok;

    private IBindCallback iBindCallback;

    public LoginOrBindTipsDialog(Activity context) {
        super(context);
    }

    /**
     * With the one-argument constructor the callback stays null. dialogDismiss checks for that,
     * and goBind passes it on unchanged.
     */
    public LoginOrBindTipsDialog(Activity context, IBindCallback iBindCallback) {
        super(context);
        this.iBindCallback = iBindCallback;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login_or_bind");
    }

    @Override
    protected void initView() {
        mIv_login_bind_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_bind_close"));
        mBt_login_bind_no = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_bind_no"));
        mBt_login_bind_ok = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_bind_ok"));
        mIv_login_bind_close.setOnClickListener(this);
        mBt_login_bind_no.setOnClickListener(this);
        mBt_login_bind_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Resource IDs are looked up by name on each click and compared with the clicked view's
        // ID. A click from any other view does nothing.
        if (id == AQUniR.getViewID(mContext, "iv_login_bind_close")) {
            dialogDismiss();
        } else if (id == AQUniR.getViewID(mContext, "bt_login_bind_no")) {
            goLogin();
        } else if (id == AQUniR.getViewID(mContext, "bt_login_bind_ok")) {
            goBind();
        }
    }

    private void goBind() {
        dismiss();

        SubmitEventUtil.submitOrSaveData(530);

        new BdAccountDialog(mContext, iBindCallback).show();
    }

    private void goLogin() {
        // Unlike the close path, this path never calls onFinish.
        dismiss();
        new LoginAccountDialog(mContext).show();
    }

    private void dialogDismiss() {
        if (iBindCallback != null) {
            iBindCallback.onFinish(false);
        }
        dismiss();
    }
}
