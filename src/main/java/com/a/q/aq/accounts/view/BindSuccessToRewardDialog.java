/*
 * Reward prompt shown after a first successful bind; its one button only dismisses it, and it
 * keeps no state beyond the Activity used to resolve resources.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.utils.AQUniR;

/**
 * @ClassName BindSuccessToRewardDialog
 * @Description  绑定成功前去领奖的弹窗
 */
public class BindSuccessToRewardDialog extends Dialog {

    private Button bt_reward_confirm;
    private Activity mContext;

    public BindSuccessToRewardDialog(Activity mContext) {
        // The style, layout and button are all resolved by name at runtime through AQUniR.
        super(mContext, AQUniR.getStyleId(mContext, "AccountLoginDialogStyle"));
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(mContext, "dialog_rewardtips"));
        bt_reward_confirm = findViewById(AQUniR.getViewID(mContext, "bt_reward_confirm"));

        bt_reward_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
