/*
 * Drives the SDK's account login flow: it picks how to sign in from locally stored state, sends
 * the request, and on success stores the session, shows ban and bind prompts, and then reports a
 * UserResult to the game's UserCallback. login() chooses among the login dialog after a logout,
 * uid/token login, stored username/password login, automatic registration once the terms are
 * agreed, or the terms dialog on first run. Token and auto-register requests answer to
 * gsonCallback and password requests to ckGsonCallback; both wrap the request in the progress
 * dialog and send success into dealLoginResponse(). Failures open a retry/manual-login dialog that
 * can re-enter login(). init() must run first, since login() and every callback read the Activity
 * it stores.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IBindCallback;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AccountSDKVersion;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQReturnBanTipsDialog;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountFailTipsDialog;
import com.a.q.aq.accounts.view.LoginOrBindTipsDialog;
import com.a.q.aq.accounts.view.TermsDialog;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * AQ 账号中心
 */
public class AQAccountCenter {
    protected final static String TAG = AQAccountCenter.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance() call; the public constructor does not
     * set it.
     */
    private static AQAccountCenter instance;
    private Activity mActivity;
    private InitParam mInitParam;
    /**
     * True only while a uid/token login is in flight; gsonCallback uses it to treat a ban code as
     * a guest ban and clears it on success.
     */
    private boolean mIsUidTokenLogin = false;
    private AQProgressDialog mProgressDialog;
    private String mCurrentPassword;
    /**
     * Set by login() and reused when the failure dialog retries; sendUserCallback() only logs if
     * it is still null.
     */
    private UserCallback mUserCallback;//账号中心回调
     FloatPresentImpl mFloatPresent;
    public LoginAccountDialog mLoginDialog;
    /**
     * Set before an automatic registration so a successful response fires the register event even
     * when authStatus is not 1; dealEvent() covers the authStatus 1 case.
     */
    private boolean mIsRegister = false;

    private AQAccountCenter() {
    }

    public AQAccountCenter(InitParam param) {
        mInitParam = param;
    }

    public static AQAccountCenter getInstance() {
        if (instance == null) {
            instance = new AQAccountCenter();
        }
        return instance;
    }

    /**
     * mInitParam is assigned before initFloatView() reads it, and the progress dialog is built
     * before init success is reported.
     */
    public void init(Activity activity, InitParam param) {
        mActivity = activity;
        mInitParam = param;

        initFloatView();
        initTwitter(param);

        AQGameState.sdkVersionAccount = AccountSDKVersion.SDK_VERSION;
        mProgressDialog = new AQProgressDialog(mActivity, AQUniR.getStyleId("AQProgressDialog"));

        //初始化成功，通知初始化结果
        AQInitResult initResult = new AQInitResult();
        AQSDK.getInstance().onInitResult(initResult);
    }

    /**
     * Only an openTwitterLogin value of 1 initializes the Twitter API with the application
     * context; any other value skips it.
     */
    private void initTwitter(InitParam param) {
        int openTwitterLogin = param.getOpenTwitterLogin();
        if (openTwitterLogin == 1) {
            TwitterLoginApi.getInstance(AQSDK.getInstance().getApplication());
        }
    }

    /**
     * A value of 1 creates the float; otherwise mFloatPresent stays null and the show, hide and
     * destroy methods do nothing.
     */
    private void initFloatView() {
        int openFloatView = mInitParam.openFloatView;
        if (openFloatView == 1) {//开启悬浮框
            mFloatPresent = FloatPresentImpl.getInstance();
            //真正创建
            mFloatPresent.CreateFloat(mActivity);
        }
    }

    /**
     * 自动注册及uid/token登录的请求回调
     */
    GsonCallback gsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            // Success finishes the login, an invalid token reopens manual login after a delay, a
            // ban code shows the server message only for an unbound uid/token login, and any other
            // code reports the error and offers a retry.
            int code = response.result.code;
            if (code == NetApiClient.SUCCUSS_CODE) {
                // Cleared so a later auto-register response on this same callback can't take the
                // guest-ban branch.
                mIsUidTokenLogin = false;
                SubmitEventUtil.submitOrSaveData(113);
                AQLogUtil.iT(TAG, "onResponse(),response.user.a:" + response.user.extra + ",user.b:" + response.user.userName
                        + "user.n:" + response.user.loginUid + ",user.o:" + response.user.bindState);
                // Example: an auto-registration answered with authStatus 0 fires register here;
                // with authStatus 1 this is skipped and dealEvent() fires it, so the event is not
                // sent twice.
                if (mIsRegister && response.user.authStatus != 1) {//新用户,第一次注册 (authStatus 1 is recorded in dealEvent)
                    mIsRegister = false;
                    AQAppEvents.getInstance().register(response.user.loginUid);
                }
                dealLoginResponse(response);
            } else if (code == NetApiClient.CODE_INVALID_TOKEN) {// 使用过期失效的token交换登录态，token无效，需要玩家手动登录
                invalidToken();
            } else if (code == NetApiClient.CODE_BAN_LOGIN && mIsUidTokenLogin && SPAccountUtils.getBindState(mActivity) <= 0) {
                touristAccountBan(response.result.message);
            } else {//登陆出现异常
                // The error text is looked up from the code and sent with the event; the dialog
                // itself opens with its default text.
                String message = NetApiClient.getErrorMsg(mActivity, code);
                AQLogUtil.iT(TAG, "登陆错误信息：" + message);
                SubmitEventUtil.submitOrSaveData(null, 115, null, code + "", message, null);
                loginFailTips();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Network failures report a fixed message and show the same retry dialog as server
            // errors.
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, 115, null, "", "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onBefore(Request request, int id) {
            // onBefore() and onAfter() bracket each request with the progress dialog, which is
            // null-checked in case init() has not run.
            super.onBefore(request, id);
            showProgress();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            dismissProgress();
        }
    };

    private void loginFailTips() {
        showLoginFailTips("");
    }

    /**
     * 首次启动游戏登录(包括第一次注册，自动登录等)
     */
    public void login(UserCallback userCallback) {
        // Kept for the whole flow; the failure dialog's retry calls login() again with it.
        mUserCallback = userCallback;
        AQLogUtil.iT(TAG, "login");

        // Without a network only a toast is shown and this call never invokes the callback.
        if (!AQDeviceUtil.isNetWorkAvailable(mActivity)) {
            String network_anomaly = mActivity.getString(AQUniR.getStringId(mActivity, "account_network_anomaly"));
            Toast.makeText(mActivity, network_anomaly, Toast.LENGTH_SHORT).show();
            return;
        }
        AQLogUtil.iT(TAG, "login 是否是登出：" + isLogoutSuc());
        // After a logout the saved credentials are ignored and the login dialog opens;
        // loginSucAfter() clears the flag on the next success.
        if (isLogoutSuc()) {//登出直接，显示登录弹框
            AQLogUtil.iT(TAG, "登出：");
            showLoginDialog();
        } else {//登录
            AQLogUtil.iT(TAG, "登录");
            String loginUid = SPAccountUtils.getLoginUid(mActivity);
            String loginToken = SPAccountUtils.getLoginToken(mActivity);
            AQLogUtil.iT(TAG, "loginUid：" + loginUid);
            AQLogUtil.iT(TAG, "loginToken：" + (TextUtils.isEmpty(loginToken) ? "" : "***"));
            // Choice order: uid and token together win; else a stored username with password; else
            // a username without password opens the dialog; with no username, auto-register if the
            // terms were agreed, otherwise show the terms.
            if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(loginToken)) {
                mIsUidTokenLogin = true;
                SubmitEventUtil.submitOrSaveData(111);
                NetApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
            } else {
                String name = SPAccountUtils.getUsername(mActivity);
                String password = SPAccountUtils.getPassword(mActivity);
                AQLogUtil.iT(TAG, "name:" + name);
                AQLogUtil.iT(TAG, "password:" + (TextUtils.isEmpty(password) ? "" : "***"));
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(password)) {
                        // Kept in plain form so storeLoginInfo() can save it after success; only
                        // its MD5 is sent.
                        mCurrentPassword = password;
                        String md5Password = MD5.md5(password);
                        SubmitEventUtil.submitOrSaveData(210);
                        NetApiClient.switchAccount(name, ThirdPlatFromType.GAME.index,
                                "", md5Password, ckGsonCallback);
                    } else {
                        //注销且没有账号密码
                        showLoginDialog();
                    }
                } else {
                    // An agreed-terms flag with no stored uid, token or username leads to
                    // registering a new guest account.
                    boolean isAgree = SPStoreUtil.getBoolean(mActivity, "isAgree", false);
                    if (isAgree) {//同意了条款，但没有loginUid和loginToken 说明登录token失效过 （虽然一会还是会展示手动登录弹框）
                        AQLogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken ，isAgree:" + isAgree);
                        mIsRegister = true;
                        autoRegisterLogin();
                    } else {//第一次进
                        showTerms();
                    }
                }
            }
        }
    }

    /**
     * Set by CKAccountManager.switchAccount() and cleared by loginSucAfter().
     */
    private boolean isLogoutSuc() {
        return SPStoreUtil.getBoolean(mActivity, "isLogoutSucc", false);
    }

    private void showLoginDialog() {
        mLoginDialog = new LoginAccountDialog(mActivity);
        mLoginDialog.show();
    }

    private void showTerms() {
        final TermsDialog termsDialog = new TermsDialog(mActivity);
        termsDialog.show();

        //同意条款后拿loginUid和loginToken
        termsDialog.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
            @Override
            public void onAgree(Dialog dialog) {
                // Persisting the agreement makes later launches with no stored credentials skip
                // the terms and auto-register directly.
                SPStoreUtil.setBoolean(mActivity, "isAgree", true);
                mIsRegister = true;
                AQLogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
                autoRegisterLogin();
            }
        });
    }

    /**
     * Callback for username/password login: unlike gsonCallback it has no invalid-token or ban
     * branch and fires no register event, reporting every non-success code through the retry
     * dialog.
     */
    GsonCallback ckGsonCallback = new GsonCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.code;
            if (code == NetApiClient.SUCCUSS_CODE) {
                AQLogUtil.iT(TAG, "GsonCallback,response.user.a:" + response.user.extra + ",user.b:"
                        + response.user.userName + ",user.n:"
                        + response.user.loginUid + ",user.o:" + response.user.bindState);
                SubmitEventUtil.submitOrSaveData(212);
                dealLoginResponse(response);
            } else {////登陆出现异常
                String message = NetApiClient.getErrorMsg(mActivity, code);
                AQLogUtil.iT(TAG, "登陆错误信息：" + message);
                SubmitEventUtil.submitOrSaveData(null, 214, null, code
                        + "", message, null);
                loginFailTips();
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            showProgress();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            dismissProgress();
        }
    };

    //自动注册
    private void autoRegisterLogin() {
        SubmitEventUtil.submitOrSaveData(111);
        NetApiClient.autoRegisterLogin(gsonCallback);
    }

    //token过期，无效情况
    private void invalidToken() {
        String invalid_token_tips = mActivity.getString(AQUniR.getStringId(mActivity, "account_invalid_token_tips"));
        Toast.makeText(mActivity, invalid_token_tips, Toast.LENGTH_SHORT).show();
        // Posting to the main looper runs the dialog on the UI thread whichever thread delivered
        // the response; the 2000 ms delay comes after the toast.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //处理需要在主线程执行的代码
                showLoginDialog();//invalid_token 显示windowManager延时2秒，显示登录弹框

            }
        };
        mainHandler.postDelayed(runnable, 2000);
    }

    /**
     * 账号中心退出接口
     */
    public void logout() {
        CKAccountManager.getInstance().logout(mActivity);
    }

    public void dealLoginResponse(ResponseResult response) {
        // Order matters: dealEvent() must read the old bind state before storeLoginInfo()
        // overwrites it, and saveLoinCount() must read the new one.
        dealEvent(response);
        storeLoginInfo(response);
        saveLoinCount(response);
        // With a ban notice the bind prompt and user callback wait for the notice to be dismissed,
        // while loginSucAfter() still runs now.
        boolean showBanDisplay = showBanDisplay(response);//是否弹框公告
        if (showBanDisplay) {
            AQLogUtil.iT(TAG, "需要弹出封禁提示:");
            loginSucAfter(response);
            return;
        }
        //登陆成功，登陆公告之后，展示绑定提示弹框
        showBindTipsAndCallBack(response);

        //登录成功后设置参数
        loginSucAfter(response);
    }

    /**
     * Sets the plain password that storeLoginInfo() saves for a GAME-bound account on the next
     * success.
     */
    public void setPassword(String password) {
        mCurrentPassword = password;
    }

    private void storeLoginInfo(ResponseResult response) {
        SPAccountUtils.setLoginUid(mActivity, response.user.loginUid);
        SPAccountUtils.setLoginToken(mActivity, response.session.loginToken);
        SPAccountUtils.setBindState(mActivity, response.user.bindState);

        // The bind state is also written under the "bindstate" key of the general store.
        SPStoreUtil.setLong(mActivity, "bindstate", response.user.bindState);

        String username = response.user.extra;
        // Credentials are saved only when user.extra holds a name, the bind state includes the
        // GAME binding and a password was entered; the name is also stored under the login uid,
        // which CKAccountManager.switchAccount() reads back.
        if (!TextUtils.isEmpty(username) && AQCommonUtils.isBindGAME(response.user.bindState) && !TextUtils.isEmpty(mCurrentPassword)) {//GAME绑定的账号，保存username和password
            SPAccountUtils.setUsername(mActivity, username);
            SPAccountUtils.setPassword(mActivity, mCurrentPassword);
            AQAccountUtils.saveUsers(mActivity, username, mCurrentPassword);
            SPAccountUtils.setString(mActivity, response.user.loginUid, response.user.extra);
        }

        // user.userId is saved as the email and session.sessionId as the token that
        // switchAccount() reads.
        SPAccountUtils.setEmail(mActivity, response.user.userId);
        SPAccountUtils.setToken(mActivity, response.session.sessionId);
    }

    private void dealEvent(ResponseResult response) {
        //登陆成功记录事件
        AQAppEvents.getInstance().login(response.user.loginUid);
        //记录绑定账号事件
        if (response.user.bindState > 0 && SPAccountUtils.getBindState(mActivity) == 0) {//1.绑定了账号 2.本次登录账号为最新状态现在未绑定(内存没有)
            AQAppEvents.getInstance().setEvent("First_BindAccount");
        }

        if (response.user.authStatus == 1) {//新用户,第一次注册
            //第一次记录注册事件
            AQAppEvents.getInstance().register(response.user.loginUid);
        }
    }

    private void saveLoinCount(ResponseResult response) {
        // Reads the bind state just stored; only unbound logins are counted. Example: uid u1
        // logging in unbound a third time leaves 3 under key u1_u1.
        if (SPAccountUtils.getBindState(mActivity) <= 0) {
            //没有绑定记录登录次数
            int Count = SPAccountUtils.getInt(mActivity, getLoginCountKey(response.user.loginUid), 0);
            Count = Count + 1;
            SPAccountUtils.setInt(mActivity, getLoginCountKey(response.user.loginUid), Count);
        }
    }

    /**
     * 处理登陆公告弹框板块
     * @return true说明显示了公告弹框
     */
    private boolean showBanDisplay(final ResponseResult response) {
        boolean isBanDisplay = isBanDisplay(response);
        if (isBanDisplay) {
            AQReturnBanTipsDialog aqReturnBanTipsDialog = new AQReturnBanTipsDialog(mActivity, response.banDisplay);
            aqReturnBanTipsDialog.show();//展示公告,监听消失
            // The listener fires on any dismissal, so the bind prompt and user callback follow
            // once the notice closes.
            aqReturnBanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //登陆成功，流程结束，需要展示绑定弹框
                    showBindTipsAndCallBack(response);
                }
            });
        }

        return isBanDisplay;
    }

    /**
     * A notice counts only when banDisplay is present and its message is non-empty.
     */
    private boolean isBanDisplay(ResponseResult response) {
            ResponseResult.BanDisplay display = response.banDisplay;
        if (display != null && !TextUtils.isEmpty(display.message)) {
            return true;
        }
        return false;
    }

    private void loginSucAfter(ResponseResult response) {
        // Clearing the logout flag makes the next login() use stored credentials again instead of
        // opening the dialog.
        SPStoreUtil.setBoolean(mActivity, "isLogoutSucc", false);//后面进入切换账号展示绑定弹框
    }

    private void onBindResult(final long bindState) {
        // Only a positive bind state is reported to AQSDK; 0 or negative is skipped.
        if(bindState > 0 ) {
            AQSDK.getInstance().onBindResult(bindState);
        }
    }

    //自动登陆公告之后展示绑定弹框逻辑判断
    private void showBindTipsAndCallBack(ResponseResult response) {

        final UserResult userResult = getUserResult(response);
        // Read from storage, which storeLoginInfo() has already updated for this response.
        long bindState = SPAccountUtils.getBindState(mActivity);

        boolean isShowBindTips = isShowBindTips(userResult, bindState);
        if (isShowBindTips) {//没有绑定账号，且达到次数要求
            // The game's callback waits until the bind dialog finishes, and the bind state is read
            // again then because the dialog may have changed it.
            BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(mActivity, new IBindCallback() {
                @Override
                public void onFinish(boolean isSuccess) {
                    //绑定弹框结束后，返回用户信息
                    long bindState = SPAccountUtils.getBindState(mActivity);
                    onBindResult(bindState);
                    sendUserCallback(userResult);
                }
            });
            bdAccountTipsDialog.show();
        } else {//游戏直接获取用户信息
            onBindResult(bindState);
            sendUserCallback(userResult);
        }
    }

    /**
     * @return true展示绑定弹框
     */
    private boolean isShowBindTips(UserResult userResult, long bindState) {
        // Example: number 3 with a stored count of 3 for an unbound uid shows the prompt once
        // hasTimePassed(time) is also true; a count of 2 or a bound state skips it.
        if (bindState <= 0 && SPAccountUtils.getInt(mActivity, getLoginCountKey(userResult.username), 0) >= userResult.number) {
            if (AQCommonUtils.hasTimePassed(userResult.time)) {
                return true;
            }
        }
        return false;
    }

    private String getLoginCountKey(String username) {
        // The prefix is the stored login uid, so after storeLoginInfo() the key is uid_uid, e.g.
        // u1_u1.
        return SPAccountUtils.getLoginUid(mActivity) + "_" + username;
    }

    /**
     * 根据登录响应构建返回给游戏的用户信息
     * @return code, username, token, number, time
     */
    private UserResult getUserResult(ResponseResult response) {
        // number and time carry user.level and user.language; isShowBindTips() uses them as the
        // login-count threshold and the input of the time check.
        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
        userResult.username = response.user.loginUid;
        userResult.token = response.session.sessionId;
        userResult.number = response.user.level;
        userResult.time = response.user.language;
        userResult.user_auth_status = response.userAuthStatus;
        return userResult;
    }

    /**
     * 游客账号被封禁，展示登录失败提示
     */
    private void touristAccountBan(String message) {
        showLoginFailTips(message);
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * 登陆结束，需要使用者调用接口获取用户信息
     */
    public void sendUserCallback(UserResult userResult) {
        // With no callback set the result is only logged and dropped.
        if (mUserCallback != null) {
            mUserCallback.onFinish(userResult);
        } else {
            AQLogUtil.iT(TAG, "userCallback 登陆回调为空");
        }
    }


    /**
     * 显示悬浮框
     */
    public void showFloatingView() {
        // Show and hide act only when init() created the float.
        if (mFloatPresent != null && mFloatPresent.isCreateFloat()) {
            mFloatPresent.showFloat();
        }
    }

    /**
     * 隐藏悬浮框
     */
    public void hideFloatingView() {
        if (mFloatPresent != null && mFloatPresent.isCreateFloat()) {
            mFloatPresent.hideFloat(mActivity);
        }
    }

    public void onDestroy() {
        if (mFloatPresent != null) {
            mFloatPresent.destoryFloat();
        }
    }

    public InitParam getInitParam() {
        return mInitParam;
    }

    /**
     * 打开账号中心页面
     */
    public void showAccountCenter() {
        AQLogUtil.iT(TAG, "showAccountCenter called");
        Intent intent = new Intent(mActivity, UserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * 游客登陆被封禁等异常情况弹框，可重试或转手动登录
     */
    private void showLoginFailTips(String message) {
        // An empty message keeps the dialog's default text; the guest-ban path passes the server
        // message.
        final LoginAccountFailTipsDialog loginAccountFailTipsDialog = new LoginAccountFailTipsDialog(mActivity);

        if(!TextUtils.isEmpty(message)) {
            loginAccountFailTipsDialog.setContent(message);
        }

        loginAccountFailTipsDialog.show();
        loginAccountFailTipsDialog.setLoginFailed(new LoginAccountFailTipsDialog.ILoginFailed() {
            @Override
            public void loginTryAgain() {//再试一次
                // Retry repeats the whole decision in login() with the same callback.
                login(mUserCallback);
            }

            @Override
            public void manualLogin() {//展示手动登录
                LoginOrBindTipsDialog loginOrBindTipsDialog = new LoginOrBindTipsDialog(mActivity, new IBindCallback() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        // Success opens the login dialog; otherwise this failure dialog opens
                        // again, so the user moves between the two until choosing login.
                        if (isSuccess) {
                            showLoginAccount();
                        } else {
                            loginFailTips();
                        }
                    }
                });
                loginOrBindTipsDialog.show();
            }
        });
    }

    /**
     * Same as showLoginDialog(): replaces mLoginDialog with a new dialog.
     */
    private void showLoginAccount() {
        mLoginDialog = new LoginAccountDialog(mActivity);
        mLoginDialog.show();
    }

    public void bindGift() {
        AQLogUtil.iT(TAG, "bindGift");
        // Delegates to CKAccountManager, which sends the request only for a bound account.
        CKAccountManager.getInstance().bindGift(mActivity);
    }
}
