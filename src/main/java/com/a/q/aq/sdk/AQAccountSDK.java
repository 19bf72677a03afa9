/*
 * Lazily created singleton that links AQSDK to AQAccountCenter. initSDK must run first: it stores
 * the game activity, reads app id, channel and openBindReward, then builds an InitParam from
 * AQSDK's parameters, initializes the account center and reports init to AQSDK. login forwards to
 * the account center, and its callback turns result codes into AQSDK login, logout or failure
 * notifications. The other methods forward reporting, the account center, logout and bind dialogs.
 * The context saved by initSDK is shared with the login callback, submitExtendData,
 * showAccountCenter and showBindAccountTips, so those need initSDK to have run.
 */
package com.a.q.aq.sdk;

import android.app.Activity;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.adapter.AQSDKAdapter;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

public class AQAccountSDK extends AQSDKAdapter {

    private static final String TAG = AQAccountSDK.class.getSimpleName() ;

    /**游戏调用activity*/
    private Activity context ;

    /**
     * Filled in parseSDKParams from AQSDK's app id and current channel, both converted to strings,
     * then copied into InitParam.
     */
    private String AppId ;
    private String Channel ;
    /**
     * Read from the params passed to initSDK; submitExtendData asks for the bind gift only when
     * this is 1.
     */
    private int openBindReward ;

    /**模式单例*/
    private static AQAccountSDK instance ;
    private AQAccountSDK(){

    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AQAccountSDK getInstance(){
        if(null == instance)
            instance = new AQAccountSDK() ;
        return instance ;
    }

    /**
     * 是否登录状态*/
    private boolean isLogin = false ;
    /**
     * 判断是否注销成功*/
    private boolean isLogoutSucc = false ;

    /**
     * 用户信息汇报用*/
    private ReloInfoData extraData = new ReloInfoData();

    private boolean isForcedBind = true ;

    /**解析参数*/
    private void parseSDKParams(AQSDKParams params){
        AppId = String.valueOf(AQSDK.getInstance().getSDKAppID());
        Channel = String.valueOf(AQSDK.getInstance().getCurrChannel()) ;
        // openBindReward comes from the argument, while initChannelSDK reads the same key from
        // AQSDK's own params; they match when the argument is AQSDK.getInstance().getSDKParams(),
        // which is what AQAccountUser passes.
        openBindReward = params.getInt("openBindReward") ;
        AQLogUtil.iT(TAG , "AppID:"+AppId);
        AQLogUtil.iT(TAG , "Channel:"+Channel) ;
    }

    /**
     * 初始化游戏sdk*/
    public void initSDK(Activity activity, AQSDKParams params) {
        // Stored first because the login callback, submitExtendData and the dialog methods all use
        // this activity.
        this.context = activity ;
        // Must come before initChannelSDK, which puts AppId and Channel into InitParam.
        parseSDKParams(params);
        initChannelSDK(activity);
    }

    /**
     * 初始化帐号体系SDK*/
    private void initChannelSDK(Activity activity) {
        InitParam initParam = new InitParam() ;
        initParam.setSDKAppId(AppId);
        initParam.setChannel(Channel);
        // Appending an empty string turns the sub app id into a String for setSubAppId.
        initParam.setSubAppId(AQSDK.getInstance().getSubSDKAppId() +"");
        // Each remaining option is read with getInt from AQSDK's parameters and copied unchanged,
        // some through setters and some by assigning public fields.
        initParam.setOpenWXLogin(AQSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.setOpenFBLogin(AQSDK.getInstance().getSDKParams().getInt("openFBLogin"));
        initParam.setOpenGoogleLogin(AQSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
        initParam.setOpenTwitterLogin(AQSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
        initParam.setOpenNaver(AQSDK.getInstance().getSDKParams().getInt("openNaver"));
        initParam.setArea(AQSDK.getInstance().getSDKParams().getInt("LoginArea"));
        initParam.openFloatView = AQSDK.getInstance().getSDKParams().getInt("openFloatView") ;
        initParam.closeRegisterOwnAccount = AQSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
        initParam.open100DAccount = AQSDK.getInstance().getSDKParams().getInt("open100DAccount");
        initParam.openVkAccount = AQSDK.getInstance().getSDKParams().getInt("openVkAccount");
        initParam.openGameAccount = AQSDK.getInstance().getSDKParams().getInt("openGameAccount");
        initParam.openBindReward = AQSDK.getInstance().getSDKParams().getInt("openBindReward");
        initParam.openLineLogin = AQSDK.getInstance().getSDKParams().getInt("openLineLogin");
        initParam.closeBindGameAccount = AQSDK.getInstance().getSDKParams().getInt("closeBindGameAccount");
        // Init is reported to AQSDK straight after this call returns, with a default AQInitResult;
        // no outcome from the account center is checked.
        AQAccountCenter.getInstance().init(activity, initParam);

        //初始化完成
        AQSDK.getInstance().onInitResult(new AQInitResult());
    }

    /**
     * 执行帐号体系 SDK 登陆*/
    @Override
    public void login() {
        // Code 0 means success, code 3 means a logout from inside the account center, and any
        // other code is treated as a failed login.
        AQAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult userResult) {
                AQLogUtil.iT(TAG, "userResult，userResult.code:"+userResult.code + ",userResult.msg："+userResult.msg+",userResult.username:"+userResult.username);
                if (userResult.code == 0) {
                    // The floating view is shown as soon as the code is 0, before the username is
                    // saved, so it appears even when saving fails.
                    AQAccountCenter.getInstance().showFloatingView() ;
                    // Only when writing the username under USER_ID succeeds is the login result
                    // built: username as user id, current channel and app id as strings, plus the
                    // token and auth status.
                    if(SPStoreUtil.setStringForResult(context , "USER_ID" , userResult.username)){

                        //登录成功
                        AQLoginResult result = new AQLoginResult(userResult.username , "" + AQSDK.getInstance().getCurrChannel(), userResult.token , AQSDK.getInstance().getSDKAppID() + "");
                        result.setUserAuthStatus(userResult.user_auth_status);
                        AQSDK.getInstance().onLoginResult(result);
                    }else{
                        isLogin = false ;
                        AQLogUtil.iT(TAG , "账号缓存失败") ;
                        // A failed write turns a successful account login into a failure reported
                        // through onLoginFail.
                        onLoginFail("账号缓存失败_登陆失败");
                        return ;
                    }
                } else if (userResult.code == 3) {
                    // The logout flag is saved under isLogoutSucc as well as held in the field
                    // before AQSDK is told of the logout.
                    SPStoreUtil.setBoolean(context , "isLogoutSucc" , true);
                    AQLogUtil.iT(TAG , "内部注销");
                    isLogoutSucc = true ;
                    isLogin = false ;
                    AQSDK.getInstance().onLogout();
                } else {
                    isLogin = false ;
                    AQLogUtil.iT(TAG , "登陆失败");
                    // Every code other than 0 and 3 ends here with this message.
                    onLoginFail("用户关闭对话框_登陆失败");
                    return ;
                }
            }
        });
    }

    /**获取注销状态*/
    private boolean isLogout() {
        return isLogoutSucc;
    }

    /**
     * 用户信息汇报*/
    public void submitExtendData(ReloInfoData reloInfoData) {
        // Keeps only the latest report, replacing any earlier one.
        extraData = reloInfoData ;
        AQLogUtil.iT(TAG, "submitExtendData called");

        // Only call type 0 does work: the saved bind state from SPAccountUtils goes to
        // onBindResult, and the bind gift is requested when openBindReward is 1.
        if (reloInfoData.getCallType() == 0) {
            AQSDK.getInstance().onBindResult(SPAccountUtils.getBindState(context));

            if (openBindReward == 1) {
                AQAccountCenter.getInstance().bindGift();
            }
        }
    }

    /**
     * 显示帐号中心*/
    public void showAccountCenter() {
        // Posted to the UI thread of the activity saved by initSDK, so it can be called from any
        // thread once initSDK has set context.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AQAccountCenter.getInstance().showAccountCenter();
            }
        });
    }

    /**
     * Changes no state here; isLogin and isLogoutSucc are changed only in the login callback.
     */
    public void logout() {
        AQAccountCenter.getInstance().logout() ;
    }

    /**
     * This dialog is created on the activity of the call. Calls after that from the same activity
     * reuse it and only show it again if it is hidden; another activity gets a new one.
     */
    BdAccountDialog bindAccountDialog;
    public void bindAccount(Activity activity) {
        if (null == bindAccountDialog || bindAccountDialog.getOwnerActivity() != activity) {
            bindAccountDialog = new BdAccountDialog(activity);
            // Recording the owner lets the next call compare it with getOwnerActivity.
            bindAccountDialog.setOwnerActivity(activity);
            bindAccountDialog.show() ;
        } else {
            /**防止重复构造，必要*/
            if (!bindAccountDialog.isShowing()) {
                bindAccountDialog.show();
            }
        }
    }

    public void showBindAccountTips() {
        // Unlike bindAccount, a new tips dialog is built on the saved context on each call, with
        // no reuse.
        BdAccountTipsDialog dialog = new BdAccountTipsDialog(context);
        dialog.show() ;
    }

    public boolean isAccountBound(Activity activity) {
        // Any saved bind state above zero counts as bound; zero or below means not bound.
        return SPAccountUtils.getBindState(activity) > 0;
    }
}
