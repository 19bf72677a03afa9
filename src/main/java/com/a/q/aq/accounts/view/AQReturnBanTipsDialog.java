/*
 * Shows a ban notice built from a ResponseResult.BanDisplay: its message, a contact line and a
 * per-second countdown of the remaining ban time. The window is flagged fullscreen and sized to
 * its content. show fills the texts and starts a main-looper handler loop, and tapping the close
 * text or calling dismiss cancels everything queued on that handler.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.AQUniR;

public class AQReturnBanTipsDialog extends AccountBaseDialog implements View.OnClickListener {

    private final static String TAG = AQReturnBanTipsDialog.class.getSimpleName();

    /**
     * Remaining seconds, copied from mBanDisplay.timeLeft on each show and decremented by the
     * countdown runnable.
     */
    int seconds = 0;
    private TextView mTvBanCountdown;
    private TextView mTvBanClose;
    private TextView mTvBanMessage;
    private TextView mTvBanContact;

    public AQReturnBanTipsDialog(Activity activity, ResponseResult.BanDisplay banDisplay){
        super(activity);
        this.mBanDisplay = banDisplay;
    }

    private final ResponseResult.BanDisplay mBanDisplay;

    /**
     * Bound to the main looper, so countdown updates run on the UI thread.
     */
    private Handler mHandler  = new Handler(Looper.getMainLooper());
    private TextView tv_ban_countdown;

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_return_ban_tips");
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager m = getWindow().getWindowManager();
        m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);     //设置生效

        mTvBanCountdown = rootView.findViewById(AQUniR.getViewID(mContext,
                "tv_ban_countdown"));

        mTvBanClose = rootView.findViewById(AQUniR.getViewID(mContext,
                "tv_ban_close"));

        mTvBanMessage = rootView.findViewById(AQUniR.getViewID(mContext,
                "tv_ban_message"));

        mTvBanContact = rootView.findViewById(AQUniR.getViewID(mContext,
                "tv_ban_contact"));

        mTvBanClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares against the resolved id for tv_ban_close, the only view given this listener.
        if(v.getId() == AQUniR.getViewID(mContext,"tv_ban_close")){
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A null token removes every pending callback and message, which ends the countdown chain.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();

        seconds = mBanDisplay.timeLeft; // seconds
        String contactTemplate = mContext.getString(AQUniR.getStringId(mContext,"account_ban_contact"));
        mTvBanContact.setText(String.format(contactTemplate, mBanDisplay.contactDetails));
        mTvBanMessage.setText(mBanDisplay.message);

        final String banTimeLeft = mContext.getString(AQUniR.getStringId(mContext,"account_ban_time_left"));

        // start timer
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The value is decremented before it is displayed, so a timeLeft of 3 shows 2, 1
                // and 0 one second apart and then stops; a timeLeft of 0 shows -1 once.
                seconds --;
                String secondFormatString = AQCommonUtils.secondFormatString(seconds);
                mTvBanCountdown.setText(String.format(banTimeLeft, secondFormatString));

                // Reposting only while the value is positive ends the chain at zero.
                if (seconds > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });

    }
}
