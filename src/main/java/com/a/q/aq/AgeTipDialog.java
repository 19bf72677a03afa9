/*
 * Shows a tip message passed in at construction; closing it with the button or the back key
 * dismisses it and reports a payment failure to GooglePlaySDK with a fixed message.
 */
package com.a.q.aq;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

public class AgeTipDialog extends BaseAgeDialog {
    private Button btnClose;
    private TextView tvAgeTip;
    String ageTip = "";
    public AgeTipDialog(Activity ctx,String tip) {
        super (ctx);
        ageTip = tip;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext,"dialog_age_tips");
    }

    @Override
    protected void initView() {
        btnClose = rootView.findViewById(AQUniR.getViewID(mContext, "btnClose"));
        tvAgeTip = rootView.findViewById(AQUniR.getViewID(mContext, "tvAgeTip"));
        tvAgeTip.setText(ageTip);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Shared by the close button and back, so both paths end the purchase the same way, as a
     * failure.
     */
    private void dismissDialog(){
        dismiss();
        GooglePlaySDK.getInstance().onGooglePayFail("今月の課金上限に達しました。");
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
    }
}
