/*
 * Routes account, role-event, exit and web-activity calls from the game to a channel plugin, which
 * init() obtains from SDKPluginFactory with id 1. Most public methods check that plugin first and
 * degrade when it is null: they return false, 0 or nothing, or fall back to device-id login and a
 * direct exit prompt. When isCPDebug() returns 1, login, logout and support checks use local test
 * dialogs and callbacks instead of the plugin. UI work is posted through AQSDK.runOnMainThread.
 * Role data passed to setEvent or submitExtraData is kept as the last known role info for
 * getExtraData.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.constants.Constants;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAQClient;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.ApiUtil;
import com.a.q.aq.utils.FBUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.UNIpUtil;
import com.a.q.aq.utils.UpdateAppUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.utils.obbtool.AQObbDownLoad;
import com.a.q.aq.view.GameWebOperatingDialog;
import com.a.q.aq.view.TeLoginDialog;
import com.a.q.aq.view.TeRegisterDialog;
import com.a.q.aq.view.WebViewDialog;
import com.un.sdk.UNSDK;

import java.util.ArrayList;

/**
 * 切换账号、退出游戏管理
 */
public class AQClient {
    private static final String TAG = AQClient.class.getSimpleName();
    /**
     * Created lazily by getInstance() and then reused for every later call.
     */
    private static AQClient instance;
    /**
     * Null until init() runs, and stays null when the factory returns no plugin; every method
     * reading it treats null as "no channel", so init() must run before the others.
     */
    private IAQClient userPlugin;
    /**
     * Last role info accepted by setEvent (only with non-null role and server ids),
     * submitExtraData or setExtraData; null until one of them runs.
     */
    private ReloInfoData extraData;
    public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
    /**
     * Login debounce flag: cleared by login() and set back one second later, so repeated taps
     * inside that window are dropped.
     */
    private boolean canClickLogin = true;
    private boolean zm = false;
    private EnterGameListener enterGameListener;

    private AQClient() {
    }

    public static int ASYNACTION_TYPE0 = 0;

    /**
     * In debug mode the init result is reported at once whether or not a plugin exists; otherwise
     * it is reported here only when no plugin was found, together with a toast.
     */
    public void init() {
        userPlugin = (IAQClient) SDKPluginFactory.getInstance().initPlugin(1);
        if (AQSDKParams.isCPDebug() == 1) {
            AQSDK.getInstance().onInitResult(new AQInitResult());
            AQLogUtil.iT(TAG, "测试环境：" + userPlugin);
        } else {
            if (userPlugin == null) {
                AQSDK.getInstance().onInitResult(new AQInitResult());
                Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId("strings_init_tips")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The check and assignment are not synchronized, so the first call is expected on one thread.
     */
    public static AQClient getInstance() {
        if (instance == null) {
            instance = new AQClient();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login() {
        AQLogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
        if (!canClickLogin) {
            AQLogUtil.iT(TAG, "canClickLogin=" + canClickLogin);
            return;
        }
        canClickLogin = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canClickLogin = true;
            }
        }, 1000);
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Debug mode shows the register dialog when no test username is stored and the
                // login dialog otherwise.
                if (AQSDKParams.isCPDebug() == 1) {
                    //测试环境
                    if (TextUtils.isEmpty(TeSPUtil.getUsername(AQSDK.getInstance().getContext()))) {
                        //没有注册
                        TeRegisterDialog dialog = new TeRegisterDialog(AQSDK.getInstance().getContext());
                        dialog.show();
                    } else {
                        //注册过了
                        TeLoginDialog dialog = new TeLoginDialog(AQSDK.getInstance().getContext());
                        dialog.show();
                    }

                } else {
                    if (userPlugin == null) {
                        //没有渠道插件，直接用设备id登录
                        SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", AQSDK.getInstance().getAID());
                        AQLoginResult loginResult = new AQLoginResult(AQSDK.getInstance().getAID(),
                                AQSDK.getInstance().getCurrChannel() + "", AQSDK.getInstance().getAID(),
                                AQSDK.getInstance().getSDKAppID() + "");
                        AQSDK.getInstance().onLoginResult(loginResult);
                        Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId("strings_login_tips")), Toast.LENGTH_SHORT).show();
                    } else {
                        // Event 205 is recorded and the last game state set to "login" before the
                        // plugin's login flow starts.
                        SubmitEventUtil.submitOrSaveData(205);
                        AQGameState.gameLastState = "login";
                        userPlugin.login();
                    }
                }
            }
        });
    }

    /**
     * 是否支持切换账号
     */
    public boolean isSupportLogout() {
        if (AQSDKParams.isCPDebug() == 1) {
            AQLogUtil.iT(TAG, "测试环境isSupportLogout");
            return true;
        }
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportLogout();
    }

    /**
     * 切换账号
     */
    public void logout() {
        AQLogUtil.iT(TAG, "logout called ");
        if (AQSDKParams.isCPDebug() == 1) {
            AQLogUtil.iT(TAG, "测试环境logout called ");
            AQSDK.getInstance().onLogout();
            return;
        }
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.logout();
            }
        });

    }

    /**
     * 埋点事件
     *
     * @param type      具体事件类型
     * @param eventName 具体事件名称
     */
    public void setEvent(final int type, final String eventName, final ReloInfoData extraData) {

        AQLogUtil.iT(TAG, "setEvent called ; type=" + type + " ;eventName= " + eventName);
        String callPluginEventName = "eventName:";
        if (!TextUtils.isEmpty(eventName)) {
            callPluginEventName += eventName;
        } else {
            callPluginEventName += "";
        }
        callPluginEventName += ",\n角色信息:";
        if (extraData != null) {
            callPluginEventName += extraData.toString();
        }else {
            callPluginEventName += "";
        }
        Constants.evenMap.put(type, callPluginEventName);

        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Role work runs only when role and server ids are both non-null; other role data
                // is neither stored nor sent to the plugin.
                if (extraData != null && extraData.getRoleID() != null && extraData.getServerID() != null) {
                    // The call type starts as the event type, so any type outside 315, 101, 1001
                    // and 1101 reaches the plugin with that raw number as its call type.
                    extraData.setCallType(type);
                    AQClient.this.extraData = extraData;
                    if (type == 315) {
                        AQLogUtil.iT(TAG, "type = 315; extraData=" + extraData.toString());
                    }
                    // 315 maps to call type 0, 101 to 3, 1001 to 2 and 1101 to 1, the same values
                    // submitExtraData branches on, so both entry points give the plugin matching
                    // call types.
                    if (type == 315) {
                        SubmitEventUtil.submitExtraData(extraData, 2);
                        AQGameState.gameLastState = "play";
                        //call back arg with call type
                        extraData.setCallType(0);
                        if (enterGameListener != null) {
                            enterGameListener.enterGame(extraData);
                        }
                        //游戏内热更新
                        UpdateAppUtil.checkInGameUpdate(AQSDK.getInstance().getContext());
                    } else if (type == 101) {
                        AQGameState.gameLastState = "play";
                        SubmitEventUtil.submitExtraData(extraData, 1);
                        extraData.setCallType(3);
                    } else if (type == 1001) {
                        SubmitEventUtil.submitExtraData(extraData, 10);
                        extraData.setCallType(2);
                    } else if (type == 1101) {
                        SubmitEventUtil.submitExtraData(extraData, 11);
                        extraData.setCallType(1);
                    }
                    AQAppEvents.getInstance().setEvent(extraData);
                    userPlugin.submitExtraData(extraData);
                    AQNetworkCheckManager.sharedInstance().setExtinction(extraData);
                }
                // Types 20 to 99 are prefixed with the SDK app id: app id 12 and type 25 give code
                // 1225; they are skipped when the app id is Integer.MIN_VALUE.
                if (type > 19 && type < 100) {
                    if (AQSDK.getInstance().getSDKAppID() != Integer.MIN_VALUE) {
                        SubmitEventUtil.submitOrSaveData(null, AQSDK.getInstance().getSDKAppID() * 100 + type, null, null, null, null);
                    }
                } else if (type >= 0) {
                    SubmitEventUtil.submitOrSaveData(null, type, null, null, null, null);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    AQAppEvents.getInstance().setEvent(eventName);
                }

                // When the TestMethod parameter is 1, a toast echoes the event; without role data
                // it shows null ids and names, server id "0" and create time 0.
                if (AQSDK.getInstance().getSDKParams().getInt("TestMethod")==1){
                    String roleName = null;
                    String roleID = null;
                    String serverID = "0";
                    long roleCTime = 0;
                    if (extraData != null){
                        roleID = extraData.getRoleID();
                        serverID = extraData.getServerID();
                        roleName = extraData.getRoleName();
                        roleCTime = extraData.getRoleCTime();
                    }

                    Toast.makeText(AQSDK.getInstance().getContext(),
                            "type = " + type
                                    + " ;  eventName = " + eventName
                                    + "; roleId=" + roleID
                                    + "; roleName=" + roleName
                                    + "; serverId=" + serverID
                                    + "; createTime=" + roleCTime,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Set through setEnterGameListener and called only from setEvent for type 315 with valid role
     * and server ids.
     */
    public interface EnterGameListener {
        void enterGame(ReloInfoData reloInfoData);
    }


    /**
     * @param extraData pass role info to server
     */
    @Deprecated
    public void submitExtraData(final ReloInfoData extraData ) {
        AQLogUtil.iT(TAG, "submitExtraData called");
        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.submitExtraData(extraData);
                if (extraData != null) {
                    AQClient.this.extraData = extraData;
                    AQLogUtil.iT(TAG, "CallType=" + extraData.getCallType());
                    if (extraData.getCallType() == 0) {
                        SubmitEventUtil.submitExtraData(extraData, 2);
                        AQGameState.gameLastState = "play";
                    } else if (extraData.getCallType() == 3) {
                        AQGameState.gameLastState = "play";
                        SubmitEventUtil.submitOrSaveData(101);
                        SubmitEventUtil.submitExtraData(extraData, 1);
                    } else if (extraData.getCallType() == 2) {
                        SubmitEventUtil.submitOrSaveData(1001);
                        SubmitEventUtil.submitExtraData(extraData, 10);
                    } else if (extraData.getCallType() == 1) {
                        SubmitEventUtil.submitExtraData(extraData, 11);
                        SubmitEventUtil.submitOrSaveData(1101);
                    }
                    AQAppEvents.getInstance().setEvent(extraData);
                    return;
                }
                AQLogUtil.iT(TAG, "extraData is null");
            }
        });
    }


    /**
     * 退出游戏
     */
    public void exit(final IExitListener exitListener) {
        AQLogUtil.iT(TAG, "exit called ");
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userPlugin == null) {
                    exitListener.showExit();
                    return;
                }
                userPlugin.exit(exitListener);
            }
        });

    }





    /**
     * 跳转游戏商店
     */
    public void toOLStore() {
        AQLogUtil.iT(TAG, "toOLStore called ");
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQAppEvents.getInstance().toOLStore();
            }
        });

    }


    /**
     * 绑定账号
     */
    public void bindAccount(final Activity context) {
        AQLogUtil.iT(TAG, "bindLogin called ");
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.bindAccount(context);
            }
        });
    }

    /**
     * 判断是否绑定
     *
     * @return true 表示绑定 false 表示未绑定
     */
    public boolean isAccountBound(final Activity activity) {
        AQLogUtil.iT(TAG, "bindLogin called ");
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isAccountBound(activity);
    }

    /**
     * 显示绑定账户的Tips
     */
    public void showBindAccountTips() {
        AQLogUtil.iT(TAG, "showBindAccountTips called ");
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showBindAccountTips();
            }
        });
    }

    /**
     * Returns the last stored role info, or null if none has been stored.
     */
    public ReloInfoData getExtraData() {
        return extraData;
    }

    /**
     * 是否支持账号中心
     *
     * @return true 支持接入方将呈现切换账号按钮；false 不支持接入渠道将屏蔽切换账号按钮
     */
    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG, "isSupportAccountCenter called ");
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportAccountCenter();
    }

    /**
     * 显示账号中心
     *
     * @return true 支持接入方将呈现账号中心界面；false 不支持接入渠道将屏蔽账号中心界面
     */
    public boolean showAccountCenter() {
        AQLogUtil.iT(TAG, "showAccount called ");
        if (userPlugin == null) {
            return false;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showAccountCenter();
            }
        });
        return true;
    }

    /**
     * get the user's id
     *
     * @return userid
     */
    public static String getUserId() {
        return SPStoreUtil.getString(AQSDK.getInstance().getContext(), "USER_ID",
                "un");
    }

    public void setExtraData(ReloInfoData extraData) {
        this.extraData = extraData;
    }

    /**
     * 显示社区
     */
    public void showForum() {
        AQLogUtil.iT(TAG, "showForum called ");
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (AQSDK.getInstance().getSDKParams().getInt("open_popup")==1){
                    SDKCommonUtil.showForum();
                }else if (userPlugin != null){
                    userPlugin.showForum();
                }
            }
        });
    }

    /**
     * 是否支持社区
     *
     * @return true 支持社区；false 不支持社区
     */
    public boolean isSupportForum() {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportForum();
    }


    /**
     * check obb download.
     * if obb check is disabled or there is no plugin, report the obb as existing.
     */
    public void checkObb(final IObbResultListener obbResultListener) {
        if (userPlugin != null && AQSDK.getInstance().getSDKParams().getInt("Check_Obb") == 1) {
            AQSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AQObbDownLoad.getInstance().initDownObb(obbResultListener,
                            AQSDK.getInstance().getContext());
                }
            });
        } else {
            if (obbResultListener != null) {
                obbResultListener.onObbexist();
            }
        }
    }

    /**
     * 好评
     *
     * @param activity
     */
    public void showPlayStoreScoreUI(Activity activity) {
        SDKCommonUtil.showPlayStoreScoreUI(activity);
    }

    /**
     * 自定义好评
     *
     * @param activity
     */
    public void showCustomizeScoreUI(Activity activity) {
        SDKCommonUtil.showCustomizeScoreUI(activity);
    }

    /**
     * operatingActivities
     * @param context
     * @param roleId
     * @param serverId
     * @param iActListener
     */
    public void operatingActivities(final Activity context, final String id,
                                    final String roleId, final String serverId, final String fromArea, final IWebActivitiesListener iActListener) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                actListener = iActListener;
                //本地没有这个活动的地址时重新拉取活动列表
                String url = SPStoreUtil.getString(AQSDK.getInstance().getContext(), id, "");
                if (TextUtils.isEmpty(url)) {
                    AQLogUtil.iT(TAG, "没有这个活动id：" + id);
                    ApiUtil.initActivitiesList(context, true, id, roleId, serverId, fromArea);
                } else {
                    GameWebOperatingDialog dialog = new GameWebOperatingDialog(context, id, roleId, serverId,
                            fromArea);
                    dialog.show();
                }

            }
        });

    }

    /**
     * Holds only the listener from the most recent operatingActivities call; onOpenAct and
     * onCloseAct notify it.
     */
    private IWebActivitiesListener actListener;

    /**
     * notify the listener that the activity was opened
     */
    public void onOpenAct() {
        AQLogUtil.iT(TAG, "onOpenAct actListener is null :" + (actListener == null));
        if (actListener != null) {
            actListener.onOpenAct();
        }
    }

    /**
     * notify the listener that the activity was closed
     */
    public void onCloseAct() {
        AQLogUtil.iT(TAG, "onCloseAct");
        if (actListener != null) {
            actListener.onCloseAct();
        }
    }


    /**
     * Forwards the URL to the deeplink listener; if none has been set, the URL is dropped.
     */
    public void onInitIntent(String url) {
        if (deeplinkListener != null) {
            deeplinkListener.deeplinkContinueUserActivity(url);
        }
    }

    private IDeeplinkListener deeplinkListener;

    public void setDeeplinkListener(IDeeplinkListener listener) {
        this.deeplinkListener = listener;
    }

    /**
     * Needs a plugin even though the web dialog itself does not use it.
     */
    public void showWV(final Activity activity, final String url) {
        AQLogUtil.iT(TAG, "showWV aa=" + url);
        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin为null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebViewDialog dialog = new WebViewDialog(activity, url);
                dialog.show();
            }
        });

    }


    /**
     * Returns 0 without a plugin; otherwise the value of the supportAcd SDK parameter.
     */
    public int supportAcd() {
        AQLogUtil.iT(TAG, "supportAcd called ");
        if (userPlugin == null) {
            return 0;
        }
        return AQSDK.getInstance().getSDKParams().getInt("supportAcd");
    }

    /**
     * 邀请好友
     *
     * @param activity
     */
    public void invitedFriend(Activity activity) {
        AQLogUtil.iT(TAG, "invitedFriend called ");
        if (userPlugin == null) {
            return;
        }
        FBUtil.getInstance().invitedFriend(activity);
    }

    public void setEnterGameListener(EnterGameListener listener) {
        this.enterGameListener = listener;
    }

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    public void setZm(boolean zm) {
        this.zm = zm;
    }

    public boolean getZm() {
        return zm;
    }

    /**
     * The list is stored through UNIpUtil first, and UNSDK then receives the list UNIpUtil returns
     * rather than the argument itself.
     */
    public void setIpList(ArrayList<String> ipList) {
        UNIpUtil.setIpList(ipList);
        UNSDK.getInstance().setIPList(UNIpUtil.getIpList());
    }


    /**
     * Returns false without a plugin; otherwise the plugin decides.
     */
    public boolean supportBind() {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.supportBind();
    }
}
