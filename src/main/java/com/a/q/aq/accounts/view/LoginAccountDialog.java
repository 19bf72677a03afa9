/*
 * A sign-in chooser dialog that offers Facebook, Google, Twitter, LINE, VK, a 100D account and a
 * game account, each shown only when its flag in the account center's InitParam is 1. When a row
 * or button is clicked, the dialog first records the chosen platform in loginType and then hands
 * the sign-in to SwitchThirdAccountUtil or opens another dialog. The util reports back through
 * switchAccountCallBack, which maps loginType to an event code. On success it closes the dialog.
 * Closing or pressing back sends a cancel UserResult, and every dismiss clears the static INSTANCE
 * reference.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.utils.SwitchThirdAccountUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class LoginAccountDialog extends AccountBaseDialog implements View.OnClickListener {

    private static final String TAG = LoginAccountDialog.class.getSimpleName();

    private LinearLayout ll_switch_fblogin;
    private LinearLayout ll_switch_twlogin;
    private LinearLayout ll_switch_game_login;
    private LinearLayout ll_switch_gglogin;
    private ImageView iv_switch_close;
    private TwitterLoginButton bt_switch_twlogin;
    private InitParam initParam;
    /**
     * Holds the platform index of the last clicked option. The async switch callback reads it, so
     * it must be set before the switch starts.
     */
    private int loginType;
    private LinearLayout ll_switch_vk;
    private LinearLayout ll_switch_line_login;
    private LinearLayout ll_switch_100d;
    private LoginButton bt_switch_line_login;
    /**
     * Points at the most recently constructed dialog and is reset to null in dismiss, so a
     * non-null value means a dialog built here has not yet been dismissed.
     */
    public static LoginAccountDialog INSTANCE;

    public LoginAccountDialog(Activity ctx) {
        super(ctx);
        INSTANCE = this;
        // Visibility in initThirdLogin and the LINE setup in lineLogin both read these flags, so
        // they are fixed at construction time.
        initParam = AQAccountCenter.getInstance().getInitParam();
        TwitterLoginApi.getInstance(ctx);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_switch_account");
    }

    @Override
    protected void initView() {
        ll_switch_fblogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_fblogin"));
        ll_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_twlogin"));
        ll_switch_line_login = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_line_login"));
        ll_switch_gglogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_gglogin"));
        ll_switch_game_login = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_game_login"));
        ll_switch_vk = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_vk"));
        ll_switch_100d = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_100d"));
        bt_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_twlogin"));
        bt_switch_line_login = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_line_login"));
        iv_switch_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_switch_close"));

        iv_switch_close.setOnClickListener(this);
        ll_switch_fblogin.setOnClickListener(this);
        ll_switch_game_login.setOnClickListener(this);
        ll_switch_gglogin.setOnClickListener(this);
        bt_switch_twlogin.setOnClickListener(this);
        bt_switch_line_login.setOnClickListener(this);
        ll_switch_vk.setOnClickListener(this);
        ll_switch_100d.setOnClickListener(this);

        // Registers the callback and sets row visibility before the Twitter and LINE buttons are
        // configured through the same util.
        initThirdLogin();
        //执行twitter登录逻辑
        twitterLogin();
        lineLogin();
    }

    private void lineLogin() {
        // The LINE button is handed to the util only when LINE sign-in is enabled. When disabled,
        // its row is hidden and the button stays unconfigured.
        if (initParam.openLineLogin == 1) {
            SwitchThirdAccountUtil.getInstance(mContext).initSwitchLineLogin(bt_switch_line_login);
        }
    }

    private void initThirdLogin() {
        // Every switchAccount call and both button setups report through this one callback, so the
        // dialog's own callback receives all results.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);

        //初始化第三方登录展示
        ll_switch_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_100d.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_game_login.setVisibility(initParam.openGameAccount == 1 ? View.VISIBLE : View.GONE);

        ll_switch_line_login.setVisibility(initParam.openLineLogin == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Styles the Twitter button with the normal typeface and a pixel text size taken from the
     * account_text_size_15 dimension, then lets the util attach its sign-in handling.
     */
    private void twitterLogin() {
        bt_switch_twlogin.setText(AQUniR.getStringId(mContext, "twitter"));
        bt_switch_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bt_switch_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(AQUniR.getDimenId("account_text_size_15")));
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_switch_twlogin);
    }

    /**
     * Shared callback for all third-party switches. On success it logs, submits the success event
     * and closes the dialog. On failure it submits the failure event and keeps the dialog open, so
     * the user can pick again.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            AQLogUtil.iT(TAG, "switchSuccess");
            submitLogInEvent(true);
            dismiss();
        }

        @Override
        public void switchFail() {
            AQLogUtil.iT(TAG, "switchFail");
            submitLogInEvent(false);
        }
    };

    /**
     * Chooses a success or failure event code from loginType for FB, Google, Twitter and LINE
     * only. For vk, GAME, VI100D or an unset loginType of 0, no branch matches unless a listed
     * index shares that value, and then nothing is submitted.
     */
    protected void submitLogInEvent(boolean isSuccess) {

        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 232 : 234);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 233 : 235);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 237 : 238);
        } else if (ThirdPlatFromType.line.index == loginType) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 244 : 245);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id against an id looked up by name at click time, and
        // every branch sets loginType before any work that could trigger the callback.
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "ll_switch_fblogin")) {
            loginType = ThirdPlatFromType.FB.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_gglogin")) {
            loginType = ThirdPlatFromType.Google.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_game_login")) {
            //跳转日志账户登录登录界面
            new AQAccountLoginDialogAccount(mContext).show();
            loginType = ThirdPlatFromType.GAME.index;
            SubmitEventUtil.submitOrSaveData(209);
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "iv_switch_close")) {
            dismiss();
            UserResult userResult = new UserResult();
            userResult.code = UserResult.USER_RESULT_LOGIN_CANCEL;
            AQAccountCenter.getInstance().sendUserCallback(userResult);
        } else if (id == AQUniR.getViewID(mContext, "bt_switch_twlogin")) {
            loginType = ThirdPlatFromType.Twitter.index;
            SubmitEventUtil.submitOrSaveData(136);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_vk")) {
            loginType = ThirdPlatFromType.vk.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.vk.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_100d")) {
            loginType = ThirdPlatFromType.VI100D.index;
            TravelletLogin100DDialog login100DDialog = new TravelletLogin100DDialog(mContext);
            login100DDialog.show();
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "bt_switch_line_login")) {
            loginType = ThirdPlatFromType.line.index;
            SubmitEventUtil.submitOrSaveData(143);
        }
    }

    @Override
    public void dismiss() {
        // INSTANCE is cleared on every dismissal path, including a successful switch, the game and
        // 100D branches, close and back.
        super.dismiss();
        INSTANCE = null;
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the dialog is dismissed explicitly so that INSTANCE is
        // cleared, and a login-cancel result is sent to the account center.
        super.onBackPressed();
        dismiss();
        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGIN_CANCEL;
        AQAccountCenter.getInstance().sendUserCallback(userResult);
    }
}
