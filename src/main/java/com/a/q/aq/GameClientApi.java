/*
 * Game-facing facade covering login, accounts, forum, events, payment, ads, sharing, downloads,
 * crash info and the activity lifecycle. Most methods log through AQLogUtil and then forward their
 * arguments unchanged to one plugin singleton (AQSDK, AQClient, AQPay, AQACD, AQShare, AQCrash,
 * DownLoadManager, FBUtil or AQAccountCenter). Most also pass the same arguments to CheckIClient.
 * For yes/no or numeric queries, CheckIClient is usually called first and its result is dropped,
 * so the returned value always comes from the plugin. The class keeps no state of its own beyond
 * its single lazily created instance.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQCrash;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.DownLoadManager;
import com.a.q.aq.utils.FBUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Game-facing entry point; each call is forwarded to the SDK plugins and to the internal checker.
 */
public class GameClientApi{

    /**
     * Public and not final, used as the tag for every log line written by this class.
     */
    public static String TAG = GameClientApi.class.getSimpleName();
    /**
     * Private so that outside code gets the object only through getInstance.
     */
    private GameClientApi(){}

    /**
     * Holds the one instance created by the first getInstance call; because it is public, other
     * code can also read or replace it directly.
     */
    public static GameClientApi instance;
    /**
     * Instance of the client.
     * <p>获取客户端实例。
     */
    public static GameClientApi getInstance(){
        // The first call creates the object and every later call returns that same object.
        if(instance==null){
            instance = new GameClientApi();
        }
        return instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity){
        // AQSDK is initialised with the activity before CheckIClient receives the same activity.
        AQLogUtil.iT(TAG,"init:"+activity);
        //sdk初始化
        AQSDK.getInstance().init(activity);

        
        //内部检查
        CheckIClient.getInstance().init(activity);
    }

    public void login() {
        AQLogUtil.iT(TAG,"login:");
        // 登录
     	AQClient.getInstance().login();

     	// 检查
        CheckIClient.getInstance().login();
    }

    public void logout() {
        AQLogUtil.iT(TAG,"logout: ");
        // 登出
     	AQClient.getInstance().logout();

     	// 检查
        CheckIClient.getInstance().logout();
    }
    
    /**
     * The checker is told about the query, but only the AQClient answer is returned.
     */
    public boolean isSupportlogout() {
        AQLogUtil.iT(TAG,"isSupportlogout: ");
        //是否支持登出
        CheckIClient.getInstance().isSupportlogout();

        //是否支持登出
        return AQClient.getInstance().isSupportLogout();
    }

    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG,"isSupportAccountCenter: ");
        CheckIClient.getInstance().isSupportAccountCenter();
        return AQClient.getInstance().isSupportAccountCenter();
    }

    public void showAccountCenter(Activity activity) {
        AQLogUtil.iT(TAG,"showAccountCenter: ");
        // AQClient opens the account center without the activity; the activity is passed only to
        // the checker.
        AQClient.getInstance().showAccountCenter();

        CheckIClient.getInstance().showAccountCenter(activity);
    }

    public void bindAccount(Activity activity) {
        AQLogUtil.iT(TAG,"bindAccount:context: " + activity);
        AQClient.getInstance().bindAccount(activity);

        CheckIClient.getInstance().bindAccount(activity);
    }

    /**
     * This query goes to AQClient alone, with no CheckIClient call.
     */
    public boolean supportBind() {
        AQLogUtil.iT(TAG,"supportBind: ");
        return AQClient.getInstance().supportBind();
    }

    /**
     * Unlike its neighbours this method writes no log line; the checker is called first and
     * AQClient's answer is returned.
     */
    public boolean isAccountBound(Activity activity) {
        CheckIClient.getInstance().isAccountBound(activity);
        return AQClient.getInstance().isAccountBound(activity);
    }

    public boolean isSupportForum() {
        AQLogUtil.iT(TAG,"isSupportForum: ");
        CheckIClient.getInstance().isSupportForum();
        return AQClient.getInstance().isSupportForum();
    }

    public void showForum(Activity activity) {
        AQLogUtil.iT(TAG,"showForum: ");
        // As with the account center, AQClient gets no activity here and only the checker receives
        // it.
        AQClient.getInstance().showForum();

        CheckIClient.getInstance().showForum(activity);
    }
    
    /**
     * AnalyticsEvent
     */
    public void setEvent(int type,String eventName, ReloInfoData extraData) {
        // extraData is logged through its own toString, so the log shows whatever ReloInfoData
        // prints.
        AQLogUtil.iT(TAG,"setEvent: type:"+type+",eventName:" + eventName+",extraData:"+extraData);
        AQClient.getInstance().setEvent(type, eventName, extraData);

        CheckIClient.getInstance().setEvent(type, eventName, extraData);
    }

    /**
     * Set up a custom listener .
     * <p> 设置自定义监听器
     */
    public void setSDKListener(IAQSDKListener listener){
        AQLogUtil.iT(TAG,"setSDKListener: ");
        // The listener is registered on AQSDK, not AQClient, and the checker then receives the
        // same listener object.
        AQSDK.getInstance().setSDKListener(listener);

        CheckIClient.getInstance().setSDKListener(listener);
    }
    
    /**
     * Show web activities.
     * <p> 展示活动页面
     */
    public void showWebActivities(Activity mContext, String id, String roleId, String serverId, String formArea, IWebActivitiesListener listener) {
        AQLogUtil.iT(TAG,"showWebActivities: context:"+mContext+",id:"+id+"roleId:" + roleId+",serverId:"+serverId+",formArea:"+formArea);
        // Web activities are served by AQClient.operatingActivities, which takes every argument
        // including the listener in the same order.
        AQClient.getInstance().operatingActivities(mContext, id, roleId, serverId, formArea,listener);

        CheckIClient.getInstance().showWebActivities(mContext, id, roleId, serverId, formArea, listener);
    }
    
     /**
     * Set deeplink listener.
     * <p> 设置监听器
     */
     public void setDeeplinkListener(IDeeplinkListener mDeeplistener){
        AQLogUtil.iT(TAG,"setDeeplinkListener: ");
		AQClient.getInstance().setDeeplinkListener(mDeeplistener);

         CheckIClient.getInstance().setDeeplinkListener(mDeeplistener);
	 }
	 
	 /**
	  * No log line; the OBB check result reaches the game only through the listener passed to
	  * AQClient.
	  */
	 public void checkObb(IObbResultListener listener) {
        AQClient.getInstance().checkObb(listener);

         CheckIClient.getInstance().checkObb(listener);
    }
    /**
     * Set ICurrencyListener.
     * <p> 设置ICurrencyListener
     */
     public void setCurrencyListener(ICurrencyListener mListener){
        AQLogUtil.iT(TAG,"setCurrencyListener: ");
		// The currency listener belongs to the payment plugin AQPay, and the checker also receives
		// it.
		AQPay.getInstance().setCurrencyListener(mListener);

        CheckIClient.getInstance().setCurrencyListener(mListener);
	 }
	 
	public void setInvitedFromFriendListener(FBInvitedListener aListener){
		AQLogUtil.iT(TAG,"setInvitedFromFriendListener: ");
		// The friend-invite listener goes only to FBUtil; CheckIClient is not told.
		FBUtil.getInstance().setInvitedFromFriendListener(aListener);
	}
	 
    public void pay(AQPayParams params) {
        AQLogUtil.iT(TAG,"pay: "+params);
        // Payment is started through AQPay with the caller's params object, and the checker gets
        // the same object afterwards.
        AQPay.getInstance().pay(params);

        CheckIClient.getInstance().pay(params);
    }

    public void exitGame(IExitListener listener) {
        AQLogUtil.iT(TAG,"exitGame: ");
        // The exit flow and its listener are handled by AQClient.exit before the checker's
        // exitGame is called.
        AQClient.getInstance().exit(listener);

        CheckIClient.getInstance().exitGame(listener);
    }

    public void goToAppDetail(Activity activity) {
    }

    public void startDownLoad(Activity activity, String url) {
        AQLogUtil.iT(TAG,"startDownLoad: context:"+activity+",url:"+url);
         // The download is delegated to DownLoadManager with the activity and url, and both are
         // then passed to the checker.
         DownLoadManager.getInstance().startDownLoad(activity,url);

        CheckIClient.getInstance().startDownLoad(activity, url);
    }

    public void initAD(Activity mActivity,int type, IACdAQSDKListener mListener) {
         // The ad id list always holds the single id "1"; the caller's type is passed to load
         // unchanged.
         List<String> idList = new ArrayList<String>();
         idList.add("1");
         // The listener is set on AQACD before load so that it is already in place when load runs.
         AQACD.getInstance().setaCdSDKListener(mListener);
        AQACD.getInstance().load(mActivity,type, idList);

        CheckIClient.getInstance().initAD(mActivity, type, mListener);
    }

    /**
     * Check whether the channel supports ads.
     * <p> 检测渠道是否支持广告
     */
    public int supportAcd() {
        AQLogUtil.iT(TAG,"supportAcd");
        // The checker is told first; the int returned comes from AQClient.
        CheckIClient.getInstance().supportAcd();

        // 检查是否支持广告
        return AQClient.getInstance().supportAcd();
    }

    /**
     * play video.
     * <p> 播放视频广告
     */
    public void showAD(Activity context) {
        // Plays a video with the fixed type 2 and id "1", the same pair that isADReady queries.
        AQACD.getInstance().showVideo(context,2,"1");

        CheckIClient.getInstance().showAD(context);
    }

    /**
     * 保存用户上报信息
     * @param aQcmReportInfoData   上报信息
     */
    public void cpSaveCrashInfo(Activity mActivity, JSONObject aQcmReportInfoData) {
		// The JSON report and activity go to AQCrash first, then the same objects go to the
		// checker.
		AQCrash.getInstance().cpSaveCrashInfo(mActivity,aQcmReportInfoData);

        CheckIClient.getInstance().cpSaveCrashInfo(mActivity,aQcmReportInfoData);
	}

    /**
     * 是否支持分享
     */
    public int supportShare(){

        CheckIClient.getInstance().supportShare();

        // Support for sharing is reported as an int taken from AQShare rather than AQClient.
        return AQShare.getInstance().supportShare();
    }

    /**
     * 分享
     */
    public void share(AQShareParams shareParams,AQShare.ShareCallback shareCallback){
        // The callback is handed to AQShare, and the checker receives the same params and
        // callback.
        AQShare.getInstance().share(shareParams,shareCallback);

        CheckIClient.getInstance().share(shareParams,shareCallback);
    }

    // --------------------------------------- 统一所有的生命周期------------------------------------- //
    public void onCreate() {
        // Each lifecycle method below follows the same order: log, forward to AQSDK, then notify
        // the checker.
        AQLogUtil.iT(TAG,"onCreate: ");
        AQSDK.getInstance().onCreate();

        CheckIClient.getInstance().onCreate();
    }

    public void onStart() {
        AQLogUtil.iT(TAG,"onStart: ");
        AQSDK.getInstance().onStart();

        CheckIClient.getInstance().onStart();
    }

    public void onPause() {
        AQLogUtil.iT(TAG,"onPause: ");
        AQSDK.getInstance().onPause();

        CheckIClient.getInstance().onPause();
    }

    public void onResume() {
        AQLogUtil.iT(TAG,"onResume: ");
        AQSDK.getInstance().onResume();

        CheckIClient.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        AQLogUtil.iT(TAG,"onNewIntent: ");
        AQSDK.getInstance().onNewIntent(intent);

        CheckIClient.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        AQLogUtil.iT(TAG,"onStop: ");
        AQSDK.getInstance().onStop();

        CheckIClient.getInstance().onStop();
    }

    public void onDestroy() {
        AQLogUtil.iT(TAG,"onDestroy: ");
        AQSDK.getInstance().onDestroy();
        // onDestroy also tears down AQAccountCenter, between the AQSDK and checker calls; release
        // does not touch it.
        AQAccountCenter.getInstance().onDestroy();

        CheckIClient.getInstance().onDestroy();
    }

    public void release() {
        AQLogUtil.iT(TAG,"release: ");
        // release is a separate call from onDestroy and reaches only AQSDK and the checker.
        AQSDK.getInstance().release();

        CheckIClient.getInstance().release();
    }

    public void onRestart() {
        AQLogUtil.iT(TAG,"onRestart: ");
        AQSDK.getInstance().onRestart();

        CheckIClient.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AQLogUtil.iT(TAG,"onConfigurationChanged: ");
        AQSDK.getInstance().onConfigurationChanged(newConfig);

        CheckIClient.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG," onActivityResult requestCode: "+requestCode+" ; resultCode: "+resultCode+" ; data:"+data);
        AQSDK.getInstance().onActivityResult(requestCode, resultCode, data);

        CheckIClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //Keep  Permission Result
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are concatenated directly, so the log shows Java's default array identity
        // strings rather than their contents.
        AQLogUtil.iT(TAG,"onRequestPermissionsResult: requestCode:"+requestCode +",permissions:"+permissions + ",grantResults:"+grantResults);
        AQSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        CheckIClient.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isCPDebug() {
        CheckIClient.getInstance().isCPDebug();
        // The debug flag is read from AQSDK, not AQClient.
        return AQSDK.getInstance().isCPDebug();
    }


    public void showStoreScoreUI(Activity activity) {
        AQClient.getInstance().showCustomizeScoreUI(activity);

        // Both store rating methods report to the same checker method and are told apart only by
        // the name string passed with it.
        CheckIClient.getInstance().showStoreScoreUI(activity,"showStoreScoreUI");
    }

    public void showPlayStoreScoreUI(Activity activity) {
        AQClient.getInstance().showPlayStoreScoreUI(activity);

        CheckIClient.getInstance().showStoreScoreUI(activity,"showPlayStoreScoreUI");
    }

    /**
     * Get appId.
     *
     * <p> 获取当前的应用Id
     */
    public int getAppId() {
        // The ids below are read straight from AQSDK with no logging and no checker call.
        return AQSDK.getInstance().getSDKAppID();
    }

    public int getSubAppId() {
        return AQSDK.getInstance().getSubSDKAppId();
    }

    public int getChannelId() {
        return AQSDK.getInstance().getCurrChannel();
    }

    public int getSubChannelId() {
        return AQSDK.getInstance().getSubChannelID();
    }
    
    public boolean isADReady(Activity mActivity,int type){
    	CheckIClient.getInstance().isADReady(mActivity,type);
       // The type argument reaches only the checker; readiness is always asked for type 2 and id
       // "1", which is what showAD plays.
       return AQACD.getInstance().isADReady(mActivity, 2, "1");
    }

    // 邀请好友
    public void invitedFriend(Activity activity){
    	// From here on each call goes only to its plugin, and CheckIClient is not notified.
    	AQLogUtil.iT(TAG, "invitedFriend");
    	AQClient.getInstance().invitedFriend(activity);
    }

    public void setZm(boolean isZm){
    	 AQLogUtil.iT(TAG, "setZm  isAmg："+isZm);
    	AQClient.getInstance().setZm(isZm);
    }

    public void setObtainPointListener(AQPay.ObtainPointListener mPointListener){
        AQLogUtil.iT(TAG, "setObtainPointListener ");
        // The point listener is kept by AQPay, alongside the currency listener set earlier.
        AQPay.getInstance().setObtainPointListener(mPointListener);
    }

    public void showWV(Activity mActivity,String url){
        AQLogUtil.iT(TAG, "showWV url="+url);
         AQClient.getInstance().showWV(mActivity,url);
    }

    /** 配置ip地址列表
     * @param ipList ip地址列表
     */
    public void setIpList(ArrayList<String> ipList) {
        AQLogUtil.iT(TAG, "setIpList list="+ipList);
        // The list is logged through ArrayList.toString and then handed to AQClient as the same
        // object.
        AQClient.getInstance().setIpList(ipList);
    }
    
    /**
     * 用于展示“点我测试网络”页面
     * @param mActivity
	 *            any Activity.
     */
    public  void showNetworkTestPage(Activity mActivity){
    	AQLogUtil.iT(TAG, " showNetworkTestPage called ");
    	// The network test page is opened through AQSDK with the given activity.
    	AQSDK.getInstance().showNetworkTestPage(mActivity);
    }
}
