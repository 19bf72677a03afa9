/*
 * Shows the user agreement and privacy terms and keeps the dialog open until the user agrees.
 * initView reads both URLs from string resources, hides each link row whose URL is empty, and
 * opens a clicked link in a web view after passing it through AQCommonUtils.getReaLUrl.
 * Disagreeing, by the button or by Back, unchecks the checkbox and shows a toast while the dialog
 * stays up. Agreeing checks the box, hands the dialog to the listener, cancels it and reports
 * event 1121, and show reports 1120 each time the dialog appears.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

public class TermsDialog extends AccountBaseDialog {
    private static final String TAG = TermsDialog.class.getSimpleName();
    private LinearLayout ll_terms_user;
    private LinearLayout ll_terms_privacy;
    private Button bt_terms_disagree;
    private Button bt_terms_agree;
    private CheckBox cb_terms;
    private OnAgreeClickListener onAgreeClickListener;
    private String service_url;
    private String privacy_url;

    public TermsDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    protected int getLayoutId() {

        return AQUniR.getLayoutId(mContext, "aq_dialog_account_user_agreement");
    }

    @Override
    protected void initView() {
        // Resource ids are resolved by name at runtime through AQUniR; an empty string resource is
        // what hides a link row in the visibility checks below.
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        AQLogUtil.iT(TAG,"service_url:" + service_url);
        AQLogUtil.iT(TAG,"privacy_url:" + privacy_url);

        ll_terms_user = rootView.findViewById(AQUniR.getViewID(mContext, "ll_terms_user"));
        ll_terms_privacy = rootView.findViewById(AQUniR.getViewID(mContext, "ll_terms_privacy"));
        bt_terms_disagree = rootView.findViewById(AQUniR.getViewID(mContext, "bt_terms_disagree"));
        bt_terms_agree = rootView.findViewById(AQUniR.getViewID(mContext, "bt_terms_agree"));
        cb_terms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_terms"));

        ll_terms_user.setVisibility(TextUtils.isEmpty(service_url)? View.GONE : View.VISIBLE);
        ll_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url)? View.GONE : View.VISIBLE);

        // 查看用户协议
        ll_terms_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The converted URL is written back into the field, so later clicks on this row
                // start from the converted value.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);
            }
        });
        // 查看隐私协议
        ll_terms_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });

        // 不同意
        bt_terms_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_terms.setChecked(false);
                String disagree_tip = mContext.getString(AQUniR.getStringId(mContext, "account_terms_click_disagree_tips"));
                Toast.makeText(mContext, disagree_tip, Toast.LENGTH_SHORT).show();
            }
        });
        // 同意
        bt_terms_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the agree button does nothing. No other path in this class
                // closes the dialog, so callers must call setOnAgreeClickListener before showing
                // it.
                if (onAgreeClickListener != null) {
                    cb_terms.setChecked(true);
                    onAgreeClickListener.onAgree(TermsDialog.this);
                    // cancel comes after onAgree, so the listener receives the dialog while it is
                    // still showing.
                    cancel();
                    SubmitEventUtil.submitOrSaveData(1121);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 上报用户协议展示的数据
        SubmitEventUtil.submitOrSaveData(1120);
    }

    /**
     * Back is overridden without calling super, which keeps the dialog open; it repeats what the
     * disagree button does.
     */
    @Override
    public void onBackPressed() {

        cb_terms.setChecked(false);
        String disagree_tip = mContext.getString(AQUniR.getStringId(mContext, "account_terms_click_disagree_tips"));
        Toast.makeText(mContext, disagree_tip, Toast.LENGTH_SHORT).show();
        // 不可返回关闭
    }


    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * onAgree receives this dialog typed as a plain Dialog, so the listener can close or inspect
     * it.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }

}
