/*
 * Client adapter built with the game's Activity; building it at once initializes the AQAccountSDK
 * singleton with AQSDK's parameters. Each other call is either forwarded to that singleton or
 * answered with a fixed value.
 */
package com.a.q.aq.sdk;

import android.app.Activity;

import com.a.q.aq.adapter.AQClientAdapter;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

/**
 * 渠道SDK对接的入口类
 */
public class AQAccountUser extends AQClientAdapter {

    private static final String TAG = AQAccountUser.class.getSimpleName() ;
    private Activity context ;

    public AQAccountUser(Activity activity){
        /**保存游戏调用的Activity，并初始化帐号SDK*/
        AQLogUtil.iT(TAG , "构造方法被执行") ;
        this.context = activity ;
        // Construction must come before login or any other call, since initSDK stores the activity
        // that AQAccountSDK's later methods use.
        AQAccountSDK.getInstance().initSDK(this.context , AQSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        AQLogUtil.iT(TAG , "login") ;
        AQAccountSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(ReloInfoData reloInfoData) {
        AQAccountSDK.getInstance().submitExtendData(reloInfoData);
    }

    /**
     * Each support query returns true regardless of configuration.
     */
    @Override
    public boolean isSupportForum() {
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportLogout() {
        return true ;
    }

    /**
     * Returns true at once; the center itself is shown later on the UI thread.
     */
    @Override
    public boolean showAccountCenter() {
        AQAccountSDK.getInstance().showAccountCenter();
        return true;
    }

    /**
     * Only writes a log line.
     */
    @Override
    public void showForum() {
        AQLogUtil.iT(TAG , "showForum") ;
    }

    @Override
    public void logout() {
        AQAccountSDK.getInstance().logout();
    }

    @Override
    public boolean supportBind() {
        return true;
    }

    @Override
    public void bindAccount(Activity activity) {
        AQAccountSDK.getInstance().bindAccount(activity);
    }

    @Override
    public void showBindAccountTips() {
        AQAccountSDK.getInstance().showBindAccountTips();
    }

    /**
     * The bind state is read with the activity passed here, not the one saved in the constructor.
     */
    @Override
    public boolean isAccountBound(Activity activity) {
        return AQAccountSDK.getInstance().isAccountBound(activity);
    }
}
