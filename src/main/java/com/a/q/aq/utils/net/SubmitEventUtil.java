package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.AQApplication;
import com.a.q.aq.constants.Constants;
import com.a.q.aq.domain.AQRoleDataRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores SDK events in the local event store (AQEventTool); UploadEventRunable uploads them.
 * Role data reports go straight to the event server.
 */
public class SubmitEventUtil {

    private static final String TAG = SubmitEventUtil.class.getSimpleName();

    public static void submitOrSaveData(int type) {
        submitOrSaveData(null, type, null, null, null, null);
    }

    public static void submitOrSaveData(int type, Integer paySdk, String productId) {
        submitOrSaveData(null, type, paySdk == null ? null : String.valueOf(paySdk), null, null, productId);
    }

    /**
     * A null context means the SDK's Application. Null values are left out of the event.
     */
    public static void submitOrSaveData(Context context, int type, String paySdk, String errCode, String errMsg, String extra) {
        Context ctx = context != null ? context.getApplicationContext() : AQSDK.getInstance().getApplication();
        if (ctx == null || AQSDK.getInstance().getApplication() == null) {
            AQLogUtil.iT(TAG, "no application, event not stored: " + type);
            return;
        }
        try {
            JSONObject json = getBaseData(ctx);
            json.put(AQEventTool.TYPE, type);
            if (AQSDK.getInstance().getContext() != null) {
                json.put(AQEventTool.EVENT_USER_ID, AQClient.getUserId());
            }
            json.put(AQEventTool.EVENT_PAY_SDK, paySdk);
            json.put(AQEventTool.EVENT_ERR_CODE, errCode);
            json.put(AQEventTool.EVENT_ERR_MSG, errMsg);
            json.put(AQEventTool.EVENT_PAY_CODE, extra);
            AQLogUtil.iT(TAG, "event:" + json);
            AQEventTool.setOlEvent(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Role report: action 0 init, 1 create role, 2 enter game, 10 guide done, 11 level up. Posted
     * on a worker thread; the reply is not used.
     */
    public static void submitExtraData(ReloInfoData reloInfoData, int action) {
        final AQRoleDataRequestBean requestBean = new AQRoleDataRequestBean();
        requestBean.addParam("t", action);
        requestBean.addParam(AQEventTool.EVENT_SID, AQApplication.sessionId);
        requestBean.addParam(AQEventTool.EVENT_SDK_APP_ID, AQSDK.getInstance().getSDKAppID());
        requestBean.addParam(AQEventTool.EVENT_SUB_SDK_APP_ID, AQSDK.getInstance().getSubSDKAppId());
        requestBean.addParam(AQEventTool.EVENT_CHANNEL_ID, AQSDK.getInstance().getCurrChannel());
        requestBean.addParam(AQEventTool.EVENT_SUB_CHANNEL_ID, AQSDK.getInstance().getSubChannelID());
        requestBean.addParam(AQEventTool.EVENT_IMEI, AQSDK.getInstance().getAID());
        requestBean.addParam(AQEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
        if (AQSDK.getInstance().getContext() != null) {
            requestBean.addParam(AQEventTool.EVENT_USER_ID, AQClient.getUserId());
        }
        if (reloInfoData != null) {
            requestBean.addParam(AQEventTool.EVENT_CP_ROLEID, reloInfoData.getRoleID());
            requestBean.addParam(AQEventTool.EVENT_CP_SERVERID, reloInfoData.getServerID());
            requestBean.addParam(AQEventTool.EVENT_CP_ZONEID, reloInfoData.getZoneId());
            requestBean.addParam(AQEventTool.EVENT_CP_ZONE_NAME, reloInfoData.getZoneName());
            requestBean.addParam(AQEventTool.EVENT_CP_SERVER_NAME, reloInfoData.getServerName());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_NAME, reloInfoData.getRoleName());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_CREATIME, reloInfoData.getRoleCTime());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_VIP, reloInfoData.getVip());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_BALANCE, reloInfoData.getRemainingSum());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_POWER, reloInfoData.getPower());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_GUILDID, reloInfoData.getPartyid());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_GUILD_NAME, reloInfoData.getPartyname());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_PROFESSIONID, reloInfoData.getProfessionid());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_PROFESSION_NAME, reloInfoData.getProfession());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_GENDER, reloInfoData.getGender());
            requestBean.addParam(AQEventTool.EVENT_CP_ROLE_FRIEND_NUM, reloInfoData.getFriendCount());
        }
        requestBean.setApiUrl(Constants.getEvent_Url() + "/api/z/r?v=1");
        new Thread() {
            @Override
            public void run() {
                JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObject(AQSDK.getInstance().getApplication(), requestBean);
                AQLogUtil.iT(TAG, "submitExtraData result:" + result);
            }
        }.start();
    }

    /**
     * Device, app and session fields, the same set as the crash reports.
     */
    private static JSONObject getBaseData(Context context) throws JSONException {
        AQSDK sdk = AQSDK.getInstance();
        JSONObject json = new JSONObject();
        json.put("v", 1);
        json.put(AQEventTool.EVENT_SID, AQApplication.sessionId);
        json.put(AQEventTool.EVENT_SDK_APP_ID, sdk.getSDKAppID());
        json.put(AQEventTool.EVENT_SUB_SDK_APP_ID, sdk.getSubSDKAppId());
        json.put(AQEventTool.EVENT_CHANNEL_ID, sdk.getCurrChannel());
        json.put(AQEventTool.EVENT_SUB_CHANNEL_ID, sdk.getSubChannelID());
        json.put(AQEventTool.EVENT_NET_TYPE, AQDeviceUtil.getNetworkState(context));
        json.put(AQEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
        json.put(AQEventTool.EVENT_VERSION_NAME, AQDeviceInfo.getVersion_name());
        json.put(AQEventTool.EVENT_VERSION_CODE, AQDeviceInfo.getVersion_code());
        json.put(AQEventTool.EVENT_PHONE_MODEL, AQDeviceInfo.getPhone_model());
        json.put(AQEventTool.EVENT_LANG, AQDeviceInfo.getLang());
        json.put(AQEventTool.EVENT_IMEI, sdk.getAID());
        json.put(AQEventTool.EVENT_ANDROID_ID, AQDeviceInfo.getAndroid_id());
        ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();
        if (reloInfoData != null) {
            json.put(AQEventTool.EVENT_CP_ROLEID, reloInfoData.getRoleID());
            json.put(AQEventTool.EVENT_CP_SERVERID, reloInfoData.getServerID());
        }
        json.put(AQEventTool.EVENT_OS_VERSION_NAME, AQDeviceInfo.getOs_version_name());
        json.put(AQEventTool.EVENT_CPU_INFO, AQDeviceInfo.getCpu_info());
        String memInfo = AQDeviceUtil.getTotalMemory(context) + "," + AQDeviceUtil.getAvailMemory(context) + "," + AQDeviceUtil.getCurrAppUsageMemory(context);
        json.put(AQEventTool.EVENT_MEM_INFO, memInfo.replaceAll("\\s+|B|b", "").toUpperCase());
        json.put(AQEventTool.EVENT_SDK_VERSION, AQGameState.sdkVersionCk == null ? "1.0.0" : AQGameState.sdkVersionCk);
        json.put(AQEventTool.EVENT_SDK_VERSION_ACCOUNT, AQGameState.sdkVersionAccount == null ? "1.0.0" : AQGameState.sdkVersionAccount);
        json.put(AQEventTool.EVENT_SDK_VERSION_PAY, AQGameState.sdkVersionPay == null ? "1.0.0" : AQGameState.sdkVersionPay);
        long now = System.currentTimeMillis();
        json.put(AQEventTool.EVENT_FIRST_STARTUP_TIME, SPStoreUtil.getLong(context, "userFirstStartTime", now));
        json.put(AQEventTool.EVENT_RUNTIME_MILLISECONDS, now - SPStoreUtil.getLong(context, "currentStartTime", now));
        json.put(AQEventTool.EVENT_LAST_STATE, AQGameState.gameLastState);
        json.put(AQEventTool.EVENT_LAST_ACTION, AQGameState.gameLastAction);
        return json;
    }
}
