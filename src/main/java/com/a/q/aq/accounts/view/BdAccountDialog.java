/*
 * Shows the account-binding dialog, which lets the current account link FB, Google, Twitter, LINE,
 * VK, 100d or a game account. The InitParam held by AQAccountCenter decides which rows appear, and
 * the bind state stored by SPAccountUtils decides which rows count as already bound. Clicks set
 * bindType and hand the work to BindThirdAccountUtil, BdAQAccountDialog or
 * TravelletBind100DDialog, and all of them report back through the shared bindAccountCallBack.
 * That callback submits a per-platform event, reports the outcome to the optional IBindCallback,
 * dismisses the dialog and may request the bind gift and show BindSuccessToRewardDialog. Views are
 * found in initView, and their state is refreshed on every show().
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.utils.BindThirdAccountUtil;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.linecorp.linesdk.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;

/**
 * 账号绑定弹窗
 */
public class BdAccountDialog extends AccountBaseDialog implements View.OnClickListener {
    /**
     * Row containers, one per platform; each gets this dialog as click listener except the Twitter
     * and LINE rows, whose buttons bt_bind_twlogin and bt_bind_line take the clicks instead.
     */
    private LinearLayout ll_bind_fblogin, ll_bind_twlogin, ll_bind_gglogin, ll_bind_game_account, ll_bind_line, ll_bind_100d, ll_bind_vk;
    private ImageView iv_bind_close;
    private TwitterLoginButton bt_bind_twlogin;
    //线版
    private LoginButton bt_bind_line;
    /**
     * tv_bind_tips_success is visible only when openBindReward is 1; the other text views switch
     * between a bind label and a bound label.
     */
    private TextView tv_bind_fblogin, tv_bind_gglogin, tv_bind_game_account, tv_bind_100d, tv_bind_vk, tv_bind_tips_success;

    /**
     * Configuration read once in the constructor; its flags decide which rows are visible, whether
     * the Twitter and LINE buttons are wired, and whether the reward steps run after a successful
     * bind.
     */
    private InitParam initParam;
    protected static final String TAG = BdAccountDialog.class.getSimpleName();
    /**
     * Static handle to the open dialog; only the one-argument constructor sets it, and dismiss()
     * clears it, so it stays null when the dialog was built with a callback.
     */
    public static BdAccountDialog INSTANCE;
    /**
     * Platform index of the bind in progress, -1 until a row is clicked; SubmitBindState reads it
     * to pick event codes, and VK, 100d and game-account binds match none of its branches.
     */
    private int bindType = -1;
    /**
     * Optional listener; it gets onFinish(true) after a successful bind and onFinish(false) on
     * close or back, and it is null with the one-argument constructor.
     */
    private IBindCallback iBindCallback;

    /**
     * Shared result handler given to BindThirdAccountUtil and to the follow-up bind dialogs, so
     * every bind path ends here; it still calls into this dialog after onClick has dismissed it to
     * open another one.
     */
    BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {
        @Override
        public void bindSuccess(long bindState,boolean isFirstBind) {
            AQLogUtil.iT(TAG, "bindState:" + bindState);
            // The event is sent first, then onFinish(true) and dismiss, then the reward steps,
            // which need only mContext and not this dialog.
            SubmitBindState(true);
            dialogDismiss(true);
            if (initParam.openBindReward == 1){
                // The bind gift is requested only when a role ID exists; the reward dialog depends
                // only on isFirstBind.
                boolean hasRole = AQClient.getInstance().getExtraData() != null && !TextUtils.isEmpty(AQClient.getInstance().getExtraData().getRoleID());

                if (hasRole){
                    AQAccountCenter.getInstance().bindGift();
                }
                if (isFirstBind) {
                    // The reward dialog depends only on a first bind; for example, openBindReward
                    // 1 with no role ID and isFirstBind true shows it without calling bindGift.
                    BindSuccessToRewardDialog bindSuccessToRewardDialog = new BindSuccessToRewardDialog(mContext);
                    bindSuccessToRewardDialog.show();
                }
            }
        }

        @Override
        public void bindFail() {
            AQLogUtil.iT(TAG, "bindFail:");
            // A failure only submits the event; the dialog stays open and iBindCallback is not
            // told, so the user can retry or pick another platform.
            SubmitBindState(false);
        }
    };

    public BdAccountDialog(Activity context) {
        super(context);
        INSTANCE = this;
        initParam = AQAccountCenter.getInstance().getInitParam();
        // TwitterLoginApi.getInstance is called with the Activity before the views are built, and
        // its result is not kept.
        TwitterLoginApi.getInstance(context);
    }

    public BdAccountDialog(Activity context, IBindCallback iBindCallback) {
        super(context);
        this.iBindCallback = iBindCallback;
        initParam = AQAccountCenter.getInstance().getInitParam();
        TwitterLoginApi.getInstance(context);
    }

    @Override
    protected void initView() {
        ll_bind_fblogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_fblogin"));
        ll_bind_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_twlogin"));
        ll_bind_line = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_line"));
        ll_bind_gglogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_gglogin"));
        ll_bind_vk = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_vk"));
        ll_bind_100d = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_100d"));
        ll_bind_game_account = rootView.findViewById(AQUniR.getViewID(mContext, "ll_bind_game_account"));
        bt_bind_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_twlogin"));
        bt_bind_line = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_line"));
        iv_bind_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_close"));
        tv_bind_fblogin = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_fblogin"));
        tv_bind_gglogin = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_gglogin"));
        tv_bind_game_account = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_game_account"));
        tv_bind_vk = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_vk"));
        tv_bind_tips_success = rootView.findViewById(AQUniR.getViewID(mContext,"tv_bind_tips_success"));

        tv_bind_100d = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_100d"));
        iv_bind_close.setOnClickListener(this);
        ll_bind_fblogin.setOnClickListener(this);
        ll_bind_gglogin.setOnClickListener(this);
        ll_bind_game_account.setOnClickListener(this);
        ll_bind_100d.setOnClickListener(this);
        ll_bind_vk.setOnClickListener(this);
        bt_bind_twlogin.setOnClickListener(this);
        bt_bind_line.setOnClickListener(this);
        tv_bind_tips_success.setVisibility(initParam.openBindReward==1?View.VISIBLE : View.GONE);
        BindThirdAccountUtil.getInstance(mContext).setBindCallBack(bindAccountCallBack);
        twitterLogin();
        lineBind();
    }

    /**
     * The LINE button is handed to BindThirdAccountUtil only when openLineLogin is 1; otherwise it
     * keeps only this dialog's click listener.
     */
    private void lineBind() {
        if (initParam.openLineLogin == 1){
            BindThirdAccountUtil.getInstance(mContext).initBindLineLoginButton(bt_bind_line );
        }
    }

    /**
     * Hides rows whose InitParam flag is off, disables rows already bound and swaps each label
     * between its bind and bound text; it reads the view fields, so initView must already have
     * run. The game-account row uses an inverse flag and is hidden only when closeBindGameAccount
     * is 1.
     */
    private void initThirdLogin() {
        //第三方
        ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_line.setVisibility(initParam.openLineLogin == 1? View.VISIBLE : View.GONE);

        ll_bind_game_account.setVisibility(initParam.closeBindGameAccount == 1 ? View.GONE : View.VISIBLE);
        ll_bind_100d.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);

        ll_bind_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);

        // One stored long drives every row; each AQCommonUtils.isBindX call tests it for one
        // platform.
        long bindState = SPAccountUtils.getBindState(mContext);
        ll_bind_game_account.setEnabled(!AQCommonUtils.isBindGAME(bindState));
        ll_bind_fblogin.setEnabled(!AQCommonUtils.isBindFB(bindState));
        ll_bind_gglogin.setEnabled(!AQCommonUtils.isBindGoogle(bindState));
        ll_bind_twlogin.setEnabled(!AQCommonUtils.isBindTW(bindState));
        // Twitter is disabled on both its row and its button, since the button is what receives
        // clicks.
        bt_bind_twlogin.setEnabled(!AQCommonUtils.isBindTW(bindState));
        bt_bind_line.setEnabled(!AQCommonUtils.isBindLine(bindState));
        ll_bind_100d.setEnabled(!AQCommonUtils.isBind100D(bindState));
        ll_bind_vk.setEnabled(!AQCommonUtils.isBindVk(bindState));
        String strFb = mContext.getString(AQUniR.getStringId(mContext, "account_bind_fb"));
        String strTw = mContext.getString(AQUniR.getStringId(mContext, "account_bind_twitter"));
        String strGoogle = mContext.getString(AQUniR.getStringId(mContext, "account_bind_google"));
        String strGa = mContext.getString(AQUniR.getStringId(mContext, "account_bind_game_account"));

        String strBoundFb = mContext.getString(AQUniR.getStringId(mContext, "account_bound_fb"));
        String strBoundTw = mContext.getString(AQUniR.getStringId(mContext, "account_bound_tw"));
        String strBoundGoogle = mContext.getString(AQUniR.getStringId(mContext, "account_bound_google"));
        String strBoundGa = mContext.getString(AQUniR.getStringId(mContext, "account_bound_game"));

        String str100d = mContext.getString(AQUniR.getStringId(mContext, "tr_account_bind_100d_account"));
        String strBound100d = mContext.getString(AQUniR.getStringId(mContext, "tr_account_bound_100d_account"));

        tv_bind_game_account.setText(AQCommonUtils.isBindGAME(bindState) ? strBoundGa : strGa);
        tv_bind_fblogin.setText(AQCommonUtils.isBindFB(bindState) ? strBoundFb : strFb);
        tv_bind_gglogin.setText(AQCommonUtils.isBindGoogle(bindState) ? strBoundGoogle : strGoogle);
        // Twitter's label goes on the button and replaces the unbound text that twitterLogin set
        // in initView.
        bt_bind_twlogin.setText(AQCommonUtils.isBindTW(bindState) ? strBoundTw : strTw);

        tv_bind_100d.setText(AQCommonUtils.isBind100D(bindState) ? strBound100d : str100d);

        // The VK and LINE labels are literal strings rather than string resources, so they do not
        // follow the device language.
        tv_bind_vk.setText(!AQCommonUtils.isBindVk(bindState) ? "Привязать VK" : "Данный аккаунт уже привязан к VK");
        bt_bind_line.setText(!AQCommonUtils.isBindLine(bindState) ? "LINEアカウントと連携" :"LINEアカウントと連携済み" );
    }


    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_account");
    }

    @Override
    public void show() {
        super.show();
        // Refreshing here rather than in initView means a bind made elsewhere shows as bound the
        // next time this dialog is shown.
        initThirdLogin();
    }

    /**
     * Used by success, close and back. The hand-offs in onClick call dismiss() directly instead,
     * so for them onFinish comes later through bindAccountCallBack.
     */
    private void dialogDismiss(boolean isSuccess) { // 绑定
        if (iBindCallback != null) {
            AQLogUtil.iT(TAG, "回调绑定onFinish");
            iBindCallback.onFinish(isSuccess);
        }
        dismiss();
    }

    /**
     * Success and failure map to different codes for each platform; for example, bindType
     * Google.index with success submits 536, and any bindType outside FB, Google, Twitter and LINE
     * submits nothing.
     */
    private void SubmitBindState(boolean isSuccess) {
        if (bindType == ThirdPlatFromType.FB.index) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 534 : 533);
        } else if (bindType == ThirdPlatFromType.Google.index) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 536 : 535);
        } else if (bindType == ThirdPlatFromType.Twitter.index) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 538 : 537);
        } else if (bindType == ThirdPlatFromType.line.index) {
            SubmitEventUtil.submitOrSaveData(isSuccess ? 546 : 547);
        }
    }

    /**
     * Runs only when openTwitterLogin is 1: it styles the button with a normal typeface and the
     * account_text_size_15 dimension, then hands it to BindThirdAccountUtil.
     */
    private void twitterLogin() {
        AQLogUtil.iT(TAG, "twitterLogin:");
        if (initParam.getOpenTwitterLogin() == 1) {
            bt_bind_twlogin.setText(mContext.getString(AQUniR.getStringId(mContext, "account_bind_twitter")));
            bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX; a
            // scaled unit would apply the density a second time.
            bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelSize(AQUniR.getDimenId("account_text_size_15")));
            BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
        }
    }


    @Override
    public void onClick(View v) {
        // Resource IDs are looked up by name on each click and compared in turn, and the first
        // match wins.
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "ll_bind_fblogin")) {
            bindType = ThirdPlatFromType.FB.index;
            AQLogUtil.iT(TAG, "fb登录");
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_bind_gglogin")) {
            AQLogUtil.iT(TAG, "谷歌登录");
            bindType = ThirdPlatFromType.Google.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_bind_game_account")) {
            //绑定游戏账号
            bindGameAccount();
        } else if (id == AQUniR.getViewID(mContext, "iv_bind_close")) {
            dialogDismiss(false);
        } else if (id == AQUniR.getViewID(mContext, "bt_bind_twlogin")) {
            // The Twitter and LINE clicks only record bindType and submit an event; no bind call
            // is made here, because these buttons were handed to BindThirdAccountUtil in initView.
            bindType = ThirdPlatFromType.Twitter.index;
            SubmitEventUtil.submitOrSaveData(136);
        } else if (id == AQUniR.getViewID(mContext, "ll_bind_vk")) {
            AQLogUtil.iT(TAG, "ll_bind_vk");
            bindType = ThirdPlatFromType.vk.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.vk.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_bind_100d")) {
            AQLogUtil.iT(TAG, "ll_bind_100d_account");
            bindType = ThirdPlatFromType.VI100D.index;
            // The 100d dialog receives both iBindCallback and bindAccountCallBack, and this dialog
            // closes without calling onFinish; the result comes back through the callback.
            TravelletBind100DDialog dialog  = new TravelletBind100DDialog(mContext,iBindCallback);
            dialog.show();
            dialog.setBindAccountCallBack(bindAccountCallBack);
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "bt_bind_line")) {
            bindType = ThirdPlatFromType.line.index;
            SubmitEventUtil.submitOrSaveData(143);
        }
    }


    private void bindGameAccount() {
        // Queries the third-platform bind status with the stored token and login UID before
        // offering the game-account bind.
        NetApiClient.queryThirdPlatformBindStatus(SPAccountUtils.getToken(mContext), SPAccountUtils.getLoginUid(mContext), new GsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only a log line is written; the dialog stays open and the
                // user sees no message.
                AQLogUtil.iT(TAG, "onError" + e.toString());
            }

            @Override
            public void onResponse(ResponseResult result, int id) {
                AQLogUtil.iT(TAG, result.toString());
                if (result.result.code == NetApiClient.SUCCUSS_CODE) {
                    AQLogUtil.iT(TAG, "账号绑定");
                    // bindType is set only once the server returns the success code, so an error
                    // leaves the previous value in place.
                    bindType = ThirdPlatFromType.GAME.index;
                    BdAQAccountDialog bdAQAccountDialog = new BdAQAccountDialog(mContext);
                    bdAQAccountDialog.show();
                    bdAQAccountDialog.setBindAccountCallBack(bindAccountCallBack);
                    dismiss();
                } else {
                    // Any other code shows the server's message as a toast and keeps this dialog
                    // open.
                    Toast.makeText(mContext, result.result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back runs the default handling and also reports onFinish(false).
        dialogDismiss(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss path, including the hand-offs to other dialogs.
        INSTANCE = null;
    }
}
