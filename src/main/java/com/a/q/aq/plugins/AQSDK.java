/*
 * Central singleton that connects the host app's application and activity lifecycle to the loaded
 * SDK plugins and fans SDK results out to registered listeners. onAppAttachBaseContext must run
 * first: it loads plugin info and parameters and instantiates the application listeners named in
 * meta-data, which onAppCreate and the other app hooks then drive. init(Activity) stores the
 * activity, starts the sub-modules and resolves an advertising ID on the main thread. That then
 * leads to onInitRequestPermissonResult, which starts event uploading and, once only, reports
 * initialization through initCallToCp. Init, login, pay, logout and bind results are forwarded to
 * every IAQSDKListener in registration order, and activity lifecycle calls are forwarded to every
 * IActivityCallback.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.InitDataBean;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IInitDataCallBack;
import com.a.q.aq.netwotkCheck.AQNetworkCheckManager;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDialogCacheUtils;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.ApiUtil;
import com.a.q.aq.utils.GoogleADIDClient;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.SDKUtils;
import com.a.q.aq.utils.UpdateAppUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sdkfactory管家
 */
public class AQSDK {

    private static String TAG = AQSDK.class.getSimpleName();
    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    private static AQSDK instance;
    /**
     * Created together with uploadEventRunable in initTask, so both are null until initialization
     * reaches that step.
     */
    private Handler handler;
    UploadEventRunable uploadEventRunable;
    /**
     * Activity passed to init; stays null until init runs, so methods that use it (initTask,
     * initAid, the host lookups) depend on init having been called.
     */
    private Activity context;
    private Application application;
    private String sdkUserID = null;//sdk自带用户ID
    /**
     * Filled by onAppAttachBaseContext or lazily by getSDKParams. The ID and interval getters read
     * this field directly, so they return their defaults until one of those has run.
     */
    private AQSDKParams developInfo;
    private Bundle metaData;
    /**
     * Listeners are notified in the order they were registered; setSDKListener keeps out null and
     * duplicate entries.
     */
    private List<IAQSDKListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    /**
     * Stays null until the first setPayListActivityCallbacks call, which is why payListResume and
     * payListStop check for null.
     */
    private List<IActivityCallback> payListActivityCallbacks;
    /**
     * Rebuilt from manifest meta-data on every onAppAttachBaseContext call.
     */
    private List<IApplicationListener> applicationListeners;
    /**
     * Stays null until ApiUtil.initData reports success inside onInitRequestPermissonResult.
     */
    private InitDataBean mInitDataBean;
    private Handler mainThreadHandler;

    public InitDataBean getInitDataBean() {
        return mInitDataBean;
    }

    /**
     * Creates a handler bound to the main looper, so runOnMainThread can post work even before any
     * activity is known.
     */
    private AQSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
    }

    public static AQSDK getInstance() {
        if (instance == null) {
            instance = new AQSDK();
        }
        return instance;
    }


    /**
     * Loads parameters from the plugin factory on first use. If the factory returns null, an empty
     * AQSDKParams is cached instead, so callers never receive null.
     */
    public AQSDKParams getSDKParams() {
        if (developInfo == null) {
            developInfo = SDKPluginFactory.getInstance().getSDKParams(context);
            if (developInfo == null) {
                developInfo = new AQSDKParams();

            }
        }
        return developInfo;
    }

    /**
     * 获取自定义在AndroidManifest中的meta-data
     */
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 读取渠道ID
     */
    public int getCurrChannel() {
        // If the parameters have not been loaded or the key is missing, the result is 0.
        if (developInfo != null) {
            if (developInfo.contains("SDK_CHANNELID")) {
                return developInfo.getInt("SDK_CHANNELID");
            }
        }
        return 0;

    }

    /**
     * 读取子渠道ID
     */
    public int getSubChannelID() {
        // Unlike the channel ID, the fallback here is 1 when the key or the parameters are absent.
        if (developInfo != null) {
            if (developInfo.contains("SDK_SUB_CHANNELID")) {
                return developInfo.getInt("SDK_SUB_CHANNELID");
            }
        }
        return 1;
    }

    /**
     * 读取配置ID
     */
    public int getSDKAppID() {
        if (developInfo != null) {
            if (developInfo.contains("SDK_APPID")) {
                return developInfo.getInt("SDK_APPID");
            }
        }
        return 0;
    }

    /**
     * 读取子渠道配置ID
     */
    public int getSubSDKAppId() {
        if (developInfo != null) {
            if (developInfo.contains("SDK_SUB_APPID")) {
                return developInfo.getInt("SDK_SUB_APPID");
            }
        }
        return 1;
    }

    /**
     * Sentinel value meaning that no advertising ID has been set during this process.
     */
    private String AID = "unknowAid";

    /**
     * Lookup order: the field if it was set, then the value stored in preferences, then the
     * Android ID when both still hold the sentinel. A stored preference value is returned but is
     * not copied into the field.
     */
    public String getAID() {
        if ("unknowAid".equals(AID)) {
            if ("unknowAid".equals(SPStoreUtil.getString(application, "AID", "unknowAid"))) {
                return AQDeviceInfo.getAndroid_id();
            } else {
                return SPStoreUtil.getString(application, "AID", "unknowAid");
            }
        } else {
            return AID;
        }
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * Uses EVENT_INTERVAL from the parameters, otherwise 3.
     */
    public int getEventUploadInterval() {
        if (developInfo != null) {
            if (developInfo.contains("EVENT_INTERVAL")) {
                return developInfo.getInt("EVENT_INTERVAL");
            }
        }
        return 3;
    }

    public void setSDKListener(IAQSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 读取域名开关
     */
    public String getSdkSwichUrl() {
        String metaHost = SDKUtils.get_META_INF_Configs(context, "OL_HOST");
        if (metaHost != null) {
            return metaHost;
        } else {
            if (developInfo != null) {
                if (developInfo.contains("OL_HOST")) {
                    if (developInfo.getString("OL_HOST") == null) {
                        return "http://";
                    } else {
                        return developInfo.getString("OL_HOST");
                    }
                } else {
                    return "http://";
                }
            } else {
                return "http://";
            }
        }
    }

    public String getOLHost() {
        String metaHost = SDKUtils.get_META_INF_Configs(context, "OL_HOST");
        if (metaHost != null) {
            return metaHost;
        } else {
            if (developInfo != null) {
                if (developInfo.contains("OL_HOST")) {
                    if (developInfo.getString("OL_HOST") == null) {
                        return "http://";
                    } else {
                        return developInfo.getString("OL_HOST");
                    }
                } else {
                    return "http://";
                }
            } else {
                return "http://";
            }
        }
    }

    public boolean isOnlineGame() {
        return true;
    }

    /**
     * 判断是不是CP的debug调试版本
     */
    public boolean isCPDebug() {
        return AQSDKParams.isCPDebug() == 1;
    }


    /**
     * Runs after onAppAttachBaseContext has filled applicationListeners; it calls each listener's
     * onProxyCreate in order and logs how many milliseconds each one took.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        AQLogUtil.iT(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());
        SDKUtils.dealAndroidPWarning();
        SDKUtils.initStetho(application);
        for (IApplicationListener applicationListener : applicationListeners) {
            AQLogUtil.iT(TAG, "onAppCreate IApplicationListener=" + applicationListener);
            long time = System.currentTimeMillis();
            applicationListener.onProxyCreate();
            AQLogUtil.iT(TAG, applicationListener.getClass().getName() + "时间=" + (System.currentTimeMillis() - time));
        }
    }


    /**
     * Recorded in onAppAttachBaseContext and only written to preferences later, by
     * setUserFirstStartTime during init.
     */
    private long mCurrentStartTime;

    /**
     * Must run before any other app or activity hook. It loads the plugin info and developInfo and
     * builds the application listeners, and all later calls depend on these.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        AQLogUtil.iT(TAG, "AQSDK.onAppAttachBaseContext()");

        mCurrentStartTime = System.currentTimeMillis();
        this.application = application;
        SDKUtils.dealMultiDex(application);
        // Clearing first keeps a repeated attach from registering the same application listeners
        // twice.
        applicationListeners.clear();
        SDKPluginFactory.getInstance().loadPluginInfo(context);
        developInfo = SDKPluginFactory.getInstance().getSDKParams(context);
        AQLogUtil.iT(TAG, "developInfo==" + developInfo.toString());
        metaData = SDKPluginFactory.getInstance().getMetaData(context);
        // Every meta-data key containing "_AQApplication" names a class to instantiate. Classes
        // that SDKUtils cannot create are skipped, and the others are attached in the order the
        // key set returns them.
        if (metaData != null && metaData.size() > 0) {
            for (String key : metaData.keySet()) {
                AQLogUtil.iT(TAG, "Application key:" + key);
                if (key.contains("_AQApplication")) {
                    String applicationName = (String) metaData.get(key);
                    IApplicationListener iApplicationListener = SDKUtils.newApplicationInstance(applicationName);
                    if (iApplicationListener != null) {
                        applicationListeners.add(iApplicationListener);
                    }
                }
            }
        }
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyAttachBaseContext(context);
        }
    }

    /**
     * The first-start time is written only when no value is stored yet (the default of -1 marks it
     * as missing). The current start time is overwritten on every call.
     */
    private void setUserFirstStartTime(Context context) {
        if (SPStoreUtil.getLong(application, "userFirstStartTime", -1) < 0) {
            //为初次安装
            SPStoreUtil.setLong(application, "userFirstStartTime", System.currentTimeMillis());
        }
        AQLogUtil.iT(TAG, "当前启动时间：" + mCurrentStartTime);
        SPStoreUtil.setLong(context, "currentStartTime", mCurrentStartTime);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onTerminate();
        }
    }

    /**
     * 对SDK一些功能进行初始化。
     */
    public void init(final Activity context) {
        // Stores the activity before calling any other module, because the calls below and the
        // later callbacks read it through getContext.
        this.context = context;
        AQCrash.getInstance().init();//对接crash
        setUserFirstStartTime(context);//记录用户当前启动时间
        AQClient.getInstance().init();
        AQPay.getInstance().init();
        if(context.getIntent()!=null){
            SDKCommonUtil.initIntent(context.getIntent());
        }

        AQACD.getInstance().init(this.context);
        AQShare.getInstance().init();
        AQGameState.gameLastAction = 1;
        AQLogUtil.iT(TAG, "注册域名检查观察者");
        AQLogUtil.iT(TAG, "注册域名检查观察者");
        // Posted to the main thread. If no advertising ID is stored, initAid fetches one
        // asynchronously and continues init when it finishes; otherwise init continues at once.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "初始化广告ID");
                initStartTime = System.currentTimeMillis();
                if ("unknowAid".equals(SPStoreUtil.getString(application, "AID", "unknowAid"))) {
                    initAid();
                } else {
                    AQLogUtil.iT(TAG, "广告ID:" + getAID());
                    AQLogUtil.iT(TAG, "初始化广告ID时间：" + (System.currentTimeMillis() - initStartTime));
                    onInitRequestPermissonResult(new AQInitResult());
                }
            }
        });

       // The activities list is requested only when the isActivities parameter equals 1.
       if(getInstance().getSDKParams().getInt("isActivities")==1){
           ApiUtil.initActivitiesList(context,false,"");
       }

        if (SDKPluginFactory.getInstance().isSupportPlugin(1)) {   //判断是否白包

            AQNetworkCheckManager.sharedInstance().initNetworkCheck();
        }


    }

    /**
     * Guards the main-thread part of onInitRequestPermissonResult so that init callbacks and the
     * update check run only once.
     */
    boolean isInit = false;
    long initStartTime = 0;

    /**
     * Fetches the Google advertising ID on a background task. The result is stored in memory and
     * preferences only when it is non-empty.
     */
    private void initAid() {
        new BaseAsyncTask<Void, Void, String>(context) {

            @Override
            protected String doInBackground(Void[] params) {
                try {
                    String advertisingId = GoogleADIDClient.getAdvertisingIdInfo(AQSDK.this.context).getId();
                    AQLogUtil.iT(TAG, "advertisingId=" + advertisingId);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        AQSDK.getInstance().setAID(advertisingId);
                        SPStoreUtil.setString(AQSDK.this.context, "AID", advertisingId);
                    }
                    return advertisingId;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

            @Override
            protected void onPostExecute(String result) {
                AQLogUtil.iT(TAG, "获取广告id时间=" + (System.currentTimeMillis() - initStartTime));
                onInitRequestPermissonResult(new AQInitResult());
            }
        }.execute();


    }

    /**
     * Needs context from init. It posts UploadEventRunable to the activity's main looper, and that
     * runnable receives the same handler.
     */
    public void initTask() {
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler, context);
        handler.post(uploadEventRunable);
    }

    /**
     * 游戏退出SDK退出确认框体
     */
    public void exitGame(IExitListener exitListener) {
        AQClient.getInstance().exit(exitListener);
    }

    /**
     * 在主线程上执行，避免在子线程修改ui导致crash
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is always set by the constructor, so the post path is the one taken,
        // and the runnable runs on a later loop turn even when the caller is already on the main
        // thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }


    /**
     * Type 11 also clears the cached dialog and pending pay parameters before listeners are
     * notified, the same cleanup that onPayResult does.
     */
    public void onResult(int type, String data) {
        if (type == 11) {
            AQDialogCacheUtils.getInstance().removeInternatDialog();
            AQPay.getInstance().setPayParams(null);
        }
        for (IAQSDKListener listener : listeners) {
            listener.onResult(type, data);
        }
    }


    /**
     * Reached from init, either directly or after the advertising ID lookup. The steps before the
     * runOnMainThread call are not guarded by isInit, so they repeat if this method is called
     * again.
     */
    public void onInitRequestPermissonResult(AQInitResult result) {
        AQLogUtil.iT(TAG, "onRequestPermissonResult listeners.size()=" + listeners.size());
        AQAppEvents.getInstance().init();
        initTask();
        SubmitEventUtil.submitOrSaveData(1);
        SubmitEventUtil.submitExtraData(null,0);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    isInit = true;
                    if (SDKPluginFactory.getInstance().isSupportPlugin(1)) {   //判断是否白包
                        // When neetUpdateApp is 1, the update check runs instead of initCallToCp,
                        // so listeners are not told about init from here.
                        if (AQSDK.getInstance().getSDKParams().getInt("neetUpdateApp") == 1) {
                            UpdateAppUtil.checkUpdate();
                        } else {
                            initCallToCp();
                        }
                        // Runs no matter which update branch was taken. On success it fills
                        // mInitDataBean, and a failure is only logged.
                        ApiUtil.initData(context, false, new IInitDataCallBack() {
                            @Override
                            public void onSuccess(InitDataBean initDataBean) {
                                mInitDataBean = initDataBean;
                                AQLogUtil.iT(TAG, "onSuccess initDataBean:" + initDataBean);
                            }

                            @Override
                            public void onFailed(String msg) {
                                AQLogUtil.iT(TAG, "onFailed initDataBean msg:" + msg);
                            }
                        });
                    } else {
                        AQLogUtil.iT(TAG, "这是白包,直接回调初始化成功");
                        initCallToCp();
                    }
                }
            }
        });


    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Each listener receives the result saved by onInitResult, or a new default AQInitResult if
     * none was saved. With no listeners registered, nothing is delivered.
     */
    public void initCallToCp() {
        AQLogUtil.iT(TAG, "SDK初始化完成,回调给cp： listeners.size()=" + listeners.size());
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG, "listener=" + listener);
            if (initResult == null) {
                initResult = new AQInitResult();
            }
            listener.onInitResult(initResult);
        }
    }


    AQInitResult initResult;

    /**
     * Only stores the result; listeners hear of it when initCallToCp runs.
     */
    public void onInitResult(AQInitResult result) {
        initResult = result;
        AQLogUtil.iT(TAG, "listeners.size()=" + listeners.size());

    }

    /**
     * The event with code 248 is submitted before listeners are notified.
     */
    public void onLoginResult(AQLoginResult result) {
        SubmitEventUtil.submitOrSaveData(248);
        for (IAQSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount(AQLoginResult result) {

    }


    public void onLogout() {
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG, "onLogout");
            listener.onLogout();
        }
        // Extra data is cleared after the listeners have been notified.
        AQClient.getInstance().setExtraData(null);
    }

    /**
     * The dialog and pay parameters are cleared before listeners run, so listeners see no pending
     * pay parameters.
     */
    public void onPayResult(AQPayResult result) {
        AQDialogCacheUtils.getInstance().removeInternatDialog();
        AQPay.getInstance().setPayParams(null);
        AQLogUtil.iT(TAG, " onPayResult listeners'size == " + listeners.size());
        for (IAQSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    public void onBindResult(long bindRet) {
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG, "onBindResult");
            listener.onBindResult(bindRet);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, " onActivityResult requestCode: " + requestCode + " ; resultCode: " + resultCode + " ; data:" + data);
        // The constructor always creates activityCallbacks, so this null check always passes.
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                AQLogUtil.iT("callback onActivityResult == ", callback.getClass());
                AQLogUtil.iT("callback onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
                callback.onActivityResult(requestCode, resultCode, data);
            }

    }

    public void onBackPressed() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                AQLogUtil.iT("onBackPressed callback == ", callback);
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
        // Callbacks see the intent before SDKCommonUtil parses it.
        if(intent!=null){
            SDKCommonUtil.initIntent(intent);
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    /**
     * 用于游戏中无法获取 OnDestroy 生命周期时，调用本方法释放资源
     */
    public void release() {
        AQLogUtil.iT(TAG, "release call");
        // Callbacks are not removed, so calling release and then onDestroy delivers onDestroy to
        // each callback twice.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }

    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(config);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    public void payListResume() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void payListStop() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onStop();
            }
        }
    }

    /**
     * Creates the list on first use, then ignores null and callbacks that are already registered.
     */
    public void setPayListActivityCallbacks(IActivityCallback callback) {
        if (this.payListActivityCallbacks == null) {
            this.payListActivityCallbacks = new ArrayList<>(5);
        }
        if (!this.payListActivityCallbacks.contains(callback) && callback != null) {
            this.payListActivityCallbacks.add(callback);
        }
    }

    /**
     * 网络测试功能调用
     */
    public void showNetworkTestPage(Activity activity) {
        AQNetworkCheckManager.sharedInstance().showNetworkTestPage(activity);
    }
}
