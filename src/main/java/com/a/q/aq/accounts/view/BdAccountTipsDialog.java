/*
 * Guest-account tip dialog that offers to bind the account. OK dismisses it, submits event 530 and
 * opens BdAccountDialog with the same IBindCallback, so that dialog reports the final result. No,
 * close and back each go through dialogDismiss, which reports onFinish(false) and then dismisses.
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

/**
 * 游客账号提示弹窗
 *
 */
public class BdAccountTipsDialog extends AccountBaseDialog {

    private ImageView iv_bindtips_close;
    private Button bt_bindtips_no, bt_bindtips_ok;
    /**
     * Null with the one-argument constructor, in which case no outcome is reported from this
     * dialog.
     */
    private IBindCallback iBindCallback;


    public BdAccountTipsDialog(Activity context) {
        super(context);
    }

    public BdAccountTipsDialog(Activity context, IBindCallback iBindCallback){
        super(context);
        this.iBindCallback = iBindCallback;
    }


    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_account_tips");
    }

    @Override
    protected void initView() {
        bt_bindtips_no = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bindtips_no"));
        bt_bindtips_ok = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bindtips_ok"));

        iv_bindtips_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bindtips_close"));
        bt_bindtips_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
        iv_bindtips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
        bt_bindtips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls dismiss() rather than dialogDismiss(), so onFinish is not called here;
                // BdAccountDialog receives the same callback and makes that call itself.
                dismiss();
                SubmitEventUtil.submitOrSaveData(530);
                BdAccountDialog bdAccountDialog = new BdAccountDialog(mContext, iBindCallback);
                bdAccountDialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back runs the default handling and reports failure, matching the No and close buttons.
        super.onBackPressed();
        dialogDismiss();
    }

    private void dialogDismiss() {
        // 绑定
        if (iBindCallback != null) {
            iBindCallback.onFinish(false);
        }
        dismiss();
    }
}
