/*
 * Reports how the host game calls the SDK facade. Each public method mirrors an SDK entry point.
 * When the static UPLOAD flag is set, it checks that call's arguments and the SDK state, then
 * sends a pass or fail record through CheckUtils. For events, payments and third-party tracking it
 * instead builds a CheckDataBean and hands it to UpLoadUtils. The one shared instance keeps the
 * Activity given to init, and methods with no Activity parameter report through it, so bean
 * uploads are skipped until init has stored one. Query methods such as isSupportAccountCenter only
 * forward to AQClient, AQSDK or AQShare and run whatever UPLOAD holds.
 */
package com.a.q.aq.check;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.utils.CheckUtils;
import com.a.q.aq.check.utils.UpLoadUtils;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SDCardFileUtil;

import org.json.JSONObject;

public class CheckIClient {
    private static final String TAG = CheckIClient.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused, so isInit and context below are
     * shared by every caller.
     */
    private static CheckIClient instance;
    /**
     * 是否上传
     */
    public static boolean UPLOAD = SDCardFileUtil.isFileExitInSdCard("aaa");
    /**
     * Set only by the first init that passes validation; any later init is reported as a failure
     * and leaves this true.
     */
    private boolean isInit;
    /**
     * Activity from the most recent init call, stored even when UPLOAD is false or init fails.
     * Methods without an Activity parameter report through it, and setEvent, pay and setThirdEvent
     * upload only when it is non-null.
     */
    private Activity context;

    private CheckIClient() {
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static CheckIClient getInstance() {
        if (instance == null) {
            instance = new CheckIClient();
        }
        return instance;
    }

    public void init(final Activity context) {
        // Stored before the UPLOAD and validity checks, so a repeated init still replaces the
        // earlier Activity and later reports use whichever was passed last.
        this.context = context;
        AQLogUtil.iT(TAG, "init:");
        if (!UPLOAD) {
            return;
        }
        // The failure text gathers every reason that applies; a null Activity on a second call
        // gives "context为空.多次调用初始化", and the fail report then receives that null Activity.
        if (context == null || isInit) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (isInit) {
                builder.append("多次调用初始化");
            }
            CheckUtils.sendFailInterfaceData(context, "201", "init", builder.toString());
            return;
        }
        // Marked only after validation, so a first call with a null Activity does not block a
        // later init from succeeding.
        isInit = true;
        AQLogUtil.iT(TAG, "init:" + context);
        CheckUtils.sendSuccessInterfaceData(context, "201", "init");
    }


    public void login() {
        AQLogUtil.iT(TAG, "login:");
        if (!UPLOAD) {
            return;
        }
        // Depends on AQSDK's own init state, not on this class's isInit, so a successful init here
        // does not by itself let login pass.
        if (!AQSDK.getInstance().isInit()) {
            StringBuilder builder = new StringBuilder();
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了登录");
            }
            CheckUtils.sendFailInterfaceData(context, "202", "login", builder.toString());
            return;
        }
        CheckUtils.sendSuccessInterfaceData(context, "202", "login");

    }


    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG, "isSupportAccountCenter: ");
        return AQClient.getInstance().isSupportAccountCenter();

    }


    public void showAccountCenter(final Activity context) {
        AQLogUtil.iT(TAG, "showAccountCenter: ");
        if (!UPLOAD) {
            return;
        }
        // Each condition is tested again below so the message lists every one that failed;
        // isSupportAccountCenter is therefore queried and logged twice on failure.
        if (context == null || !AQSDK.getInstance().isInit() || !isSupportAccountCenter()) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了showAccountCenter");
            }
            if (!isSupportAccountCenter()) {
                builder.append("isSupportAccountCenter为false，不支持调用showAccountCenter，注意查看游戏界面，这时应不显示用户中心按钮.");
            }
            CheckUtils.sendFailInterfaceData(context, "203", "showAccountCenter", builder.toString());
            return;
        }
        CheckUtils.sendSuccessInterfaceData(context, "203", "showAccountCenter");
    }


    public void logout() {
        AQLogUtil.iT(TAG, "logout: ");
        if (!UPLOAD) {
            return;
        }
        // Both the SDK init state and logout support must hold; failing both appends both
        // sentences in that order.
        if (!AQSDK.getInstance().isInit() || !isSupportlogout()) {
            StringBuilder builder = new StringBuilder();
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了登出.");
            }
            if (!isSupportlogout()) {
                builder.append("isSupportlogout为false，不支持调用logout，注意查看游戏界面，这时应不显示切换账号按钮.");
            }
            CheckUtils.sendFailInterfaceData(context, "204", "logout", builder.toString());
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "204", "logout");
    }

    /**
     * Forwards to AQClient.isSupportLogout without the UPLOAD check, so it answers even when
     * reporting is off.
     */
    public boolean isSupportlogout() {
        AQLogUtil.iT(TAG, "isSupportlogout: ");
        return AQClient.getInstance().isSupportLogout();
    }


    /**
     * Like exitGame, checkObb, setCurrencyListener and setDeeplinkListener, this only checks that
     * the listener is non-null; the listener is neither stored nor called here.
     */
    public void setSDKListener(final IAQSDKListener listener) {
        AQLogUtil.iT(TAG, "setSDKListener: ");
        if (!UPLOAD) {
            return;
        }
        if (listener == null) {
            CheckUtils.sendFailInterfaceData(context, "205", "setSDKListener", "参数listener为空");
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "205", "setSDKListener");
    }


    public void exitGame(final IExitListener listener) {
        AQLogUtil.iT(TAG, "exitGame: ");
        if (!UPLOAD) {
            return;
        }
        if (listener == null) {
            CheckUtils.sendFailInterfaceData(context, "206", "exitGame", "参数exitIAPListener为空");
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "206", "exitGame");
    }


    /**
     * The lifecycle hooks from here through onNewIntent check nothing and only record a success,
     * each under its own fixed code, through the Activity stored by init.
     */
    public void onCreate() {
        AQLogUtil.iT(TAG, "onCreate: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "207", "onCreate");
    }


    public void onStart() {
        AQLogUtil.iT(TAG, "onStart: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "208", "onStart");
    }

    public void onResume() {
        AQLogUtil.iT(TAG, "onResume: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "209", "onResume");
    }


    public void onPause() {
        AQLogUtil.iT(TAG, "onPause: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "210", "onPause");
    }


    public void onStop() {
        AQLogUtil.iT(TAG, "onStop: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "211", "onStop");
    }


    public void onRestart() {
        AQLogUtil.iT(TAG, "onRestart: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "212", "onRestart");
    }


    /**
     * Arguments are logged for tracing but not validated; only a success record is sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, " onActivityResult requestCode: " + requestCode + " ; resultCode: " + resultCode + " ; data:" + data);
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "213", "onActivityResult");
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AQLogUtil.iT(TAG, "onRequestPermissionsResult: requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "214", "onRequestPermissionsResult");
    }


    public void release() {
        AQLogUtil.iT(TAG, "release: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "215", "release");
    }


    public void onConfigurationChanged(Configuration newConfig) {
        AQLogUtil.iT(TAG, "onConfigurationChanged: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "216", "onConfigurationChanged");
    }


    public void onDestroy() {
        AQLogUtil.iT(TAG, "onDestroy: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "217", "onDestroy");
    }


    public void onNewIntent(Intent intent) {
        AQLogUtil.iT(TAG, "onNewIntent: ");
        if (!UPLOAD) {
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "218", "onNewIntent");
    }


    /**
     * Checks the Activity argument rather than the stored one, together with SDK init.
     */
    public void bindAccount(final Activity context) {
        AQLogUtil.iT(TAG, "bindAccount:context: " + context);
        if (!UPLOAD) {
            return;
        }
        if (context == null || !AQSDK.getInstance().isInit()) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了bindAccount");
            }
            CheckUtils.sendFailInterfaceData(context, "225", "bindAccount", builder.toString());
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "225", "bindAccount");
    }


    /**
     * Forwards directly, with no logging or UPLOAD check.
     */
    public boolean isAccountBound(final Activity context) {
        return AQClient.getInstance().isAccountBound(context);
    }


    public boolean isSupportForum() {
        AQLogUtil.iT(TAG, "isSupportForum: ");
        return AQClient.getInstance().isSupportForum();

    }


    public void showForum(final Activity context) {
        AQLogUtil.iT(TAG, "showForum: ");
        if (!UPLOAD) {
            return;
        }
        if (context == null || !AQSDK.getInstance().isInit() || !isSupportForum()) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了showForum");
            }
            if (!isSupportForum()) {
                builder.append("isSupportForum为false，不支持调用showForum.");
            }
            CheckUtils.sendFailInterfaceData(context, "219", "showForum", builder.toString());
            return;
        }
        CheckUtils.sendSuccessInterfaceData(context, "219", "showForum");
    }


    /**
     * Builds an event record rather than a pass/fail report: type becomes eventType as text, and
     * eventName is stored in token.
     */
    public void setEvent(int type, final String eventName, final ReloInfoData extraData) {
        AQLogUtil.iT(TAG, "setEvent: type:" + type + ",eventName:" + eventName + ",extraData:" + extraData);
        if (!UPLOAD) {
            return;
        }

        CheckDataBean bean = new CheckDataBean();
        bean.eventType = String.valueOf(type);
        bean.token = eventName;
        // With null extraData the bean carries only eventType and token. Numeric role values are
        // turned into text with String.valueOf, so a friend count of 12 is sent as "12".
        if (extraData != null) {
            bean.zoneID = extraData.getZoneId();
            bean.zoneName = extraData.getZoneName();
            bean.serverID = extraData.getServerID();
            bean.serverName = extraData.getServerName();
            bean.roleID = extraData.getRoleID();
            bean.roleName = extraData.getRoleName();
            bean.roleLevel = extraData.getRoleLevel();
            bean.roleCreateTime = String.valueOf(extraData.getRoleCTime());
            bean.roleGender = extraData.getGender();
            bean.roleIngot = String.valueOf(extraData.getRemainingSum());
            bean.friendCount = String.valueOf(extraData.getFriendCount());
            bean.guildID = String.valueOf(extraData.getPartyid());
            bean.guildName = extraData.getPartyname();
            bean.rolePower = String.valueOf(extraData.getPower());
            bean.professionID = extraData.getProfessionid();
            bean.professionName = extraData.getProfession();
            bean.roleVipLevel = String.valueOf(extraData.getVip());
        }
        // Uses the Activity stored by init; before init the event is dropped with no failure
        // report.
        if (context != null) {
            UpLoadUtils.uploadEventData(context, bean);
        }
    }


    public void showWebActivities(final Activity context, final String id, final String roleId, final String serverId, final String formArea, final IWebActivitiesListener iWebActivitiesListener) {
        AQLogUtil.iT(TAG, "showWebActivities: context:" + context + ",id:" + id + "roleId:" + roleId + ",serverId:" + serverId + ",formArea:" + formArea + ",iWebActivitiesListener:" + iWebActivitiesListener);
        if (!UPLOAD) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike for id, roleId and serverId; formArea is only
        // logged, never checked.
        if (context == null || TextUtils.isEmpty(id) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId) || iWebActivitiesListener == null) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            // Reasons are appended in order, so an empty id and roleId together give
            // "id为空.roleId为空".
            if (TextUtils.isEmpty(id)) {
                builder.append("id为空.");
            }
            if (TextUtils.isEmpty(roleId)) {
                builder.append("roleId为空");
            }
            if (TextUtils.isEmpty(serverId)) {
                builder.append("serverId为空");
            }
            if (iWebActivitiesListener == null) {
                builder.append("IWebActivitiesListener为空");
            }
            CheckUtils.sendFailInterfaceData(context, "221", "showWebActivities", builder.toString());
            return;
        }


        CheckUtils.sendSuccessInterfaceData(context, "221", "showWebActivities");
    }


    public void checkObb(IObbResultListener listener) {
        AQLogUtil.iT(TAG, "checkObb:" + listener);
        if (!UPLOAD) {
            return;
        }

        if (listener == null) {
            CheckUtils.sendFailInterfaceData(context, "223", "checkObb", "参数listener为空");
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "223", "checkObb");
    }


    public void setCurrencyListener(ICurrencyListener currencyListener) {
        AQLogUtil.iT(TAG, "setCurrencyListener: ");
        if (!UPLOAD) {
            return;
        }

        if (currencyListener == null) {
            CheckUtils.sendFailInterfaceData(context, "222", "setCurrencyListener", "参数listener为空");
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "222", "setCurrencyListener");
    }


    /**
     * Combines order fields from params with role fields read from AQClient's current extra data,
     * not from any argument.
     */
    public void pay(AQPayParams params) {
        AQLogUtil.iT(TAG, "pay: " + params);

        if (!UPLOAD) {
            return;
        }
        ReloInfoData extraData = AQClient.getInstance().getExtraData();
        CheckDataBean bean = new CheckDataBean();
        // Each field falls back to "" when its source is null, so a null params still uploads a
        // bean carrying role data, and the reverse.
        bean.currency = params == null ? "" : params.getCurrency();
        bean.extension = params == null ? "" : params.getExtension();
        bean.callback = params == null ? "" : params.getPayNotifyUrl();
        bean.price = params == null ? "" : String.valueOf(params.getPrice());
        bean.productID = params == null ? "" : params.getProductId();
        bean.productName = params == null ? "" : params.getProductName();
        bean.serverID = extraData == null ? "" : extraData.getServerID();
        bean.serverName = extraData == null ? "" : extraData.getServerName();
        bean.zoneID = extraData == null ? "" : extraData.getZoneId();
        bean.roleID = extraData == null ? "" : extraData.getRoleID();
        bean.roleName = extraData == null ? "" : extraData.getRoleName();
        bean.roleLevel = extraData == null ? "" : extraData.getRoleLevel();
        // As in setEvent, nothing is uploaded until init has stored an Activity.
        if (context != null) {
            UpLoadUtils.uploadPayData(context, bean);
        }
    }


    /**
     * Same check-and-report pattern, written as a positive UPLOAD branch instead of an early
     * return; it reports through the passed Activity under code 112.
     */
    public void startDownLoad(Activity context, String url) {
        AQLogUtil.iT(TAG, "startDownLoad: context:" + context + ",url:" + url);
        if (UPLOAD) {
            if (context == null || TextUtils.isEmpty(url)) {
                StringBuilder builder = new StringBuilder();
                if (context == null) {
                    builder.append("context为空.");
                }
                if (TextUtils.isEmpty(url)) {
                    builder.append("url为空.");
                }
                CheckUtils.sendFailInterfaceData(context, "112", "startDownLoad", builder.toString());
                return;
            }

            CheckUtils.sendSuccessInterfaceData(context, "112", "startDownLoad");
        }


    }


    public void initAD(Activity activity, int adType, IACdAQSDKListener listener) {
        AQLogUtil.iT(TAG, "initAD:");
        if (!UPLOAD) {
            return;
        }
        // 广告类型只能是 1、2、3
        boolean validType = false;
        // Only 1, 2 and 3 are accepted; adType 0 with a valid activity and listener fails with
        // "广告类型传错:0".
        if (adType == 3 || adType == 2 || adType == 1) {
            validType = true;
        }
        if (activity == null || listener == null || !validType) {
            StringBuilder builder = new StringBuilder();
            if (activity == null) {
                builder.append("context为空.");
            }
            if (!validType) {
                builder.append("广告类型传错:" + adType);
            }
            if (listener == null) {
                builder.append(".listener为空.");
            }
            // Reports through the activity argument rather than the Activity stored by init.
            CheckUtils.sendFailInterfaceData(activity, "226", "initAD", builder.toString());
            return;
        }


        CheckUtils.sendSuccessInterfaceData(activity, "226", "initAD");
    }

    public int supportAcd() {
        AQLogUtil.iT(TAG, "supportAcd");
        return AQClient.getInstance().supportAcd();
    }

    /**
     * Applies the same 1 to 3 type rule as initAD, but logs nothing before the UPLOAD check.
     */
    public void isADReady(Activity context, int adType) {
        if (!UPLOAD) {
            return;
        }

        boolean validType = false;
        if (adType == 3 || adType == 2 || adType == 1) {
            validType = true;
        }

        if (context == null || !validType) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (!validType) {
                builder.append("广告类型传错:" + adType);
            }
            CheckUtils.sendFailInterfaceData(context, "227", "isADReady", builder.toString());
            return;
        }


        CheckUtils.sendSuccessInterfaceData(context, "227", "isADReady");

    }


    public void showAD(Activity context) {
        if (!UPLOAD) {
            return;
        }

        // Only the Activity is checked, with no ad type or init condition.
        if (context == null) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            CheckUtils.sendFailInterfaceData(context, "228", "showAD", builder.toString());
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "228", "showAD");

    }

    /**
     * Forwards to AQShare with no logging or UPLOAD check.
     */
    public int supportShare() {
        return AQShare.getInstance().supportShare();
    }


    public void share(AQShareParams aqShareParams, AQShare.ShareCallback shareCallback) {
        AQLogUtil.iT(TAG, "share:");
        if (!UPLOAD) {
            return;
        }

        // Fails when params is null, its local image path is empty, or the callback is null.
        if (aqShareParams == null || TextUtils.isEmpty(aqShareParams.getImgLocalFullPath()) || shareCallback == null) {
            StringBuilder builder = new StringBuilder();
            if (aqShareParams == null) {
                builder.append("params为空.");
            }
            // The params != null guard keeps getImgLocalFullPath from being called on null while
            // the message is built, so a null params adds only "params为空." for itself.
            if (aqShareParams != null && TextUtils.isEmpty(aqShareParams.getImgLocalFullPath())) {
                builder.append("图片地址为空.");
            }
            if (shareCallback == null) {
                builder.append("shareCallback为空.");
            }
            CheckUtils.sendFailInterfaceData(context, "224", "share", builder.toString());
            return;
        }
        CheckUtils.sendSuccessInterfaceData(context, "224", "share");

    }


    public boolean isCPDebug() {
        return AQSDK.getInstance().isCPDebug();

    }


    /**
     * The method argument is used as the reported interface name, so every caller shares code 220
     * and is told apart only by this name.
     */
    public void showStoreScoreUI(final Activity context, String method) {
        AQLogUtil.iT(TAG, "showStoreScoreUI:");
        if (!UPLOAD) {
            return;
        }
        if (context == null || !AQSDK.getInstance().isInit()) {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                builder.append("context为空.");
            }
            if (!AQSDK.getInstance().isInit()) {
                builder.append("未初始化成功就调用了" + method);
            }
            CheckUtils.sendFailInterfaceData(context, "220", method, builder.toString());
            return;
        }
        CheckUtils.sendSuccessInterfaceData(context, "220", method);

    }

    public void cpSaveCrashInfo(Activity context, JSONObject jsonObject) {

    }
    public void setDeeplinkListener(final IDeeplinkListener listener) {
        AQLogUtil.iT(TAG, "setDeeplinkListener: ");
        if (!UPLOAD) {
            return;
        }
        if (listener == null) {
            CheckUtils.sendFailInterfaceData(context, "229", "setDeeplinkListener", "参数listener为空");
            return;
        }

        CheckUtils.sendSuccessInterfaceData(context, "229", "setDeeplinkListener");
    }
    /**
     * 关于埋点上传
     */

    public void setThirdEvent(CheckDataBean bean) {
        // Passes the caller-built bean to uploadThirdData unchanged, provided reporting is on and
        // init has stored an Activity.
        if (!UPLOAD) {
            return;
        }
        if (context != null) {
            UpLoadUtils.uploadThirdData(context, bean);
        }
    }

    /**
     * Builds the third-party bean from the platform name and ID, then adds type, token and the
     * user ID that AQClient.getUserId returns at call time.
     */
    public void setThirdEvent(String platformName, String platformID, String type, String token) {
        if (!UPLOAD) {
            return;
        }
        CheckDataBean bean = new CheckDataBean(platformName, platformID);
        bean.type = type;
        bean.token = token;
        bean.uid = AQClient.getUserId();
        if (context != null) {
            UpLoadUtils.uploadThirdData(context, bean);
        }
    }
}
