/*
 * Shows a prompt before logging out that offers either switching account or binding the current
 * one, and every control in initView ends by dismissing the dialog. The switch path records the
 * logout in preferences, resets the stored bind state to 0, notifies the SDK and then the optional
 * ILogoutTipsListenter. The bind path opens a BdAccountDialog, notifies the listener and reports
 * event 530. The close icon only notifies and dismisses.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

/**
 * @desc: 登出提示界面
 */
public class SwitchAccountTipsDialog extends AccountBaseDialog {

    private Button bt_switch_tips_switch;
    private Button bt_switch_tips_bind;
    private ImageView ivAccountClose;
    // 是否需要强制绑定
    private boolean isForcedBind = true;

    private ILogoutTipsListenter iListenter;

    public SwitchAccountTipsDialog(Activity context, boolean isForcedBind) {
        super(context);
        this.isForcedBind = isForcedBind;
    }

    @Override
    protected int getLayoutId() {

        return AQUniR.getLayoutId(mContext, "aq_dialog_account_switch_tips");
    }

    @Override
    protected void initView() {
        bt_switch_tips_switch = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_switch"));
        bt_switch_tips_bind = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_bind"));
        ivAccountClose = rootView.findViewById(AQUniR.getViewID(mContext, "ivAccountClose"));

        // When binding is forced the switch button is removed from the layout with GONE, so only
        // bind or close remain and the user cannot log out from here.
        bt_switch_tips_switch.setVisibility(isForcedBind ? View.GONE : View.VISIBLE);
        bt_switch_tips_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPStoreUtil.setBoolean(mContext, "isLogoutSucc", true);
                SPAccountUtils.setBindState(mContext, 0);

                // The SDK's onLogout runs before the listener's onLogout, and both run before
                // dismiss.
                AQSDK.getInstance().onLogout();

                if (iListenter != null) {
                    iListenter.onLogout();
                }

                dismiss();
            }
        });

        bt_switch_tips_bind.setOnClickListener(v -> {
            new BdAccountDialog(mContext).show();

            if (iListenter != null) {
                iListenter.onBind();
            }

            SubmitEventUtil.submitOrSaveData(530);
            dismiss();
        });

        ivAccountClose.setOnClickListener(v -> {
            if (iListenter != null) {
                iListenter.onClosed();
            }
            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    public interface ILogoutTipsListenter{
        /** 登出 */
        void onLogout();

        /** 绑定 */
        void onBind();

        /** 关闭 */
        void onClosed();
    }

    public ILogoutTipsListenter getiListenter() {
        return iListenter;
    }

    /**
     * The listener is optional: every callback site checks it for null, so leaving it unset only
     * skips the notifications.
     */
    public void setiListenter(ILogoutTipsListenter iListenter) {
        this.iListenter = iListenter;
    }
}
