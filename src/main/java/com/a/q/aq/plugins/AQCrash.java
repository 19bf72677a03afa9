/*
 * Installs a crash reporter as the default uncaught-exception handler when the SDK parameter
 * openCrash is 1. On a crash it builds a JSON report from device fields cached at init plus values
 * read at that moment. It appends the report to a JSON array stored under the preference key
 * error_msg as "<time>--<array>", then posts each entry to the event endpoint, removing the key
 * once every entry has been accepted with code "0". On the next init, a stored array left over
 * from an earlier run is uploaded on a background thread. cpSaveCrashInfo lets callers report
 * their own errors through an AsyncTask, and a report that fails is added to the same stored
 * array. init must run first, because it creates mPreferencesHelper, which every store and upload
 * path reads.
 */
package com.a.q.aq.plugins;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.AQApplication;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.constants.Constants;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;
import com.a.q.aq.utils.files.PreferencesHelper;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = AQCrash.class.getSimpleName();

    /**
     * ERROR_LOG names the preferences file, and EXTRA_MSG_KEY is the single key in it that holds
     * the pending report array with its time prefix.
     */
    private static final String ERROR_LOG = "error_log";
    private static final String EXTRA_MSG_KEY = "error_msg";

    /**
     * Upload endpoint shared by upLoadInfo and UpLoadAsyTask; each report is posted to it as its
     * own request.
     */
    private String url = Constants.getEvent_Url() + "/api/z/e" + "?v=1";

    /**
     * Read from AQSDK when the instance is constructed, that is, on the first getInstance call; if
     * the application is not set by then it stays null and uncaughtException takes its kill-only
     * path.
     */
    private Context mContext = AQSDK.getInstance().getApplication();
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类
    private static AQCrash instance;//CrashHandler实例
    private PreferencesHelper mPreferencesHelper;
    /**
     * Queue of reports waiting for upload: upLoadInfo appends to it and removes accepted entries,
     * and uncaughtException writes whatever is left back to the store after its wait.
     */
    ArrayList<JSONObject> list = new ArrayList<>();

    /**
     * Stays 0 until a crash is handled in this process; upLoadInfo uses that to choose which start
     * time to measure the upload from.
     */
    private long crashStart;

    /**
     * These device and SDK fields are filled once by getDeviceInfo and copied into every report by
     * getBaseData, while mem_info, net_type, cp_roleid, cp_serverId and the sdk_version fields are
     * refreshed for each report.
     */
    private int sdkAppid;
    private int sub_sdkAppid;
    private int channelid;
    private int channelChildId;
    private String sid;
    private String imei;
    private String android_id;
    private String os_version_name; //操作系统版本
    private String lang;
    private String net_type; //当前网络状态
    private String phone_model;
    private String cpu_info;
    private String mem_info;
    private String version_name; //android 版本名称
    private int version_code;
    private String cp_roleid;
    private String cp_serverId;
    private String iccid;
    private String imsi;
    private String sdk_version;
    private String sdk_version_account;
    private String sdk_version_pay;
    private long first_startup_time;//第一次启动
    private long currentStartTime;//最后一次启动
    private long runtime_milliseconds;

    /**
     * Latest caller report whose upload is not yet confirmed: doInBackground sets it, a success or
     * a store clears it, and the onStop hook stores it if it is still set.
     */
    private JSONObject json;

    /**
     * 保证只有一个CrashHandler实例
     */
    private AQCrash() {
    }

    /**
     * Creates the single instance on the first call and returns the same one on every later call.
     */
    public static AQCrash getInstance() {
        if (instance == null) {
            instance = new AQCrash();
        }
        return instance;
    }

    public void init() {
        // Any value other than 1 leaves the handler uninstalled, but the preferences helper is
        // still created, so cpSaveCrashInfo and the store methods keep working.
        int openCrash = AQSDK.getInstance().getSDKParams().getInt("openCrash");
        mPreferencesHelper = new PreferencesHelper(AQSDK.getInstance().getApplication(),
                ERROR_LOG);
        if (openCrash == 1) {
            AQLogUtil.iT(TAG, "init()");

            getDeviceInfo();
            //获取系统默认的UncaughtException处理器
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            //设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);

            // A non-empty value means reports from an earlier run were never confirmed; they are
            // uploaded on a separate thread because upLoadInfo makes blocking network posts.
            final String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
            AQLogUtil.iT(TAG, "msg:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                new Thread() {
                    @Override
                    public void run() {
                        // The stored value has the form "<time>--<JSON array>"; the split stops at the
                        // first "--", so one inside the JSON text stays in the array.
                        String errDate = msg.split("--", 2)[0];
                        String errorMsg = msg.split("--", 2)[1];
                        AQLogUtil.iT(TAG, "errDate:" + errDate);
                        AQLogUtil.iT(TAG, "errorMsg:" + errorMsg);
                        try {
                            JSONArray json = new JSONArray(errorMsg);
                            AQLogUtil.iT(TAG, "json:" + json);
                            upLoadInfo(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            // When the activity stops, a caller report that is still in flight or was not accepted
            // is written to the store so a later run can send it.
            AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onStop() {
                    super.onStop();
                    AQLogUtil.iT(TAG, "onStop json:" + json);
                    if (json != null) {
                        saveCrashInfoTOSP(AQSDK.getInstance().getApplication(), json);
                    }
                }
            });
        }

        // When openCrash is not 1, getDeviceInfo has not run and currentStartTime is 0, so the
        // logged value is the current epoch time rather than a duration.
        AQLogUtil.iT(TAG, "YXCrash-初始化时间：" + (System.currentTimeMillis() - currentStartTime));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Stamped before anything else so that the upload time logged by upLoadInfo is measured
        // from the crash.
        crashStart = System.currentTimeMillis();
        AQLogUtil.iT(TAG, "crashStart:" + crashStart);
        // handleException returns true for any non-null throwable, so this branch runs whenever a
        // previous default handler exists; otherwise the crash is passed to that handler.
        if (handleException(ex) && mDefaultHandler != null) {
            AQLogUtil.iT(TAG, "处理异常");

            // Without a context no main-looper Handler can be made, so the activity is finished
            // and the process ends at once, without waiting for the report thread.
            if (mContext == null) {
                if (AQSDK.getInstance().getContext() != null) {
                    AQSDK.getInstance().getContext().finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            }
            try {
                // Posts UploadEventRunable on the main looper, then sleeps 3000 ms to give the
                // thread started by handleException time to save and upload the report.
                Handler handler = new Handler(mContext .getMainLooper());
                handler.post(new UploadEventRunable(handler, mContext));
                //Sleep一会后结束程序
                Thread.sleep(3000);
            } catch (Exception e) {
                AQLogUtil.iT(TAG, "error : " + e);
            }
            // Entries still in list were not confirmed by the server, so they replace the stored
            // array for the next init to retry; for example, three queued and one accepted leaves
            // two written with the current time.
            if(list.size()>0){
                JSONArray jsonArray=new JSONArray();
                for (int i=0;i<list.size();i++){
                    JSONObject jsonObject = list.get(i);
                    jsonArray.put(jsonObject);
                }
                String time = AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                mPreferencesHelper.setString(EXTRA_MSG_KEY, time + "--" + jsonArray.toString());
            }
            if (AQSDK.getInstance().getContext() != null) {
                AQSDK.getInstance().getContext().finish();
            }
            // Ends the process directly, so the previous default handler is not called on this
            // path.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            AQLogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Builds, stores and uploads the report on a new thread and returns at once; false is returned
     * only for a null throwable.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            AQLogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                JSONArray json;
                AQLogUtil.iT(TAG, "new Thread_start--ex：" + ex);
                // saveCrashInfo appends the new report to any stored array, and the whole array is
                // written back before the upload, so the report survives if the process dies while
                // it is being posted.
                json = saveCrashInfo(mContext, ex);
                if(null != json){
                    String time = AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, time + "--" + json.toString());

                    try {
                        upLoadInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AQLogUtil.iT(TAG, "new Thread_end--ex:" + ex);
            }
        }.start();

        return true;
    }

    /**
     * Adds every array entry to list, then posts each queued entry in turn; an entry answered with
     * code "0" is removed and the index is stepped back, because the next entry shifts into slot
     * i. Example: with list [A, B], A is accepted at i=0, so it is removed, i goes to -1 and then
     * back to 0, and B is posted next. A failed entry stays queued and the index moves on.
     */
    private void upLoadInfo(JSONArray json) throws JSONException {
        AQLogUtil.iT(TAG, "json:" + json.toString());
        AQLogUtil.iT(TAG, "json.length:" + json.length());
        for(int i=0;i<json.length();i++){
            // The cast expects each array element to be a JSON object.
            JSONObject jsonObject= (JSONObject) json.get(i);
            list.add(jsonObject);
        }
        for(int i=0;i<list.size();i++){
            String result = PostHttp.sendPost(url, list.get(i));
            AQLogUtil.iT(TAG, "发送请求的结果,result:" + result);

            // A response that is not JSON throws JSONException here, which ends the loop and
            // reaches the caller, leaving the remaining entries in list.
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                AQLogUtil.iT(TAG, "上传成功：" + list.get(i));
                if(list.size()>0){
                    list.remove(i);
                }
                if(list.size()==0){
                    // 重置 SP 中的值
                    mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
                    long crashEnd = System.currentTimeMillis();
                    long uploadTime;
                    // A crashStart of 0 means this upload came from init rather than a crash, so
                    // the time is measured from the recorded start time instead.
                    if (crashStart == 0) {
                        uploadTime = crashEnd - currentStartTime;
                    } else {
                        uploadTime = crashEnd - crashStart;
                    }
                    AQLogUtil.iT(TAG, "上传完毕:" + crashEnd);
                    AQLogUtil.iT(TAG, "上传需要的时间:" + uploadTime);
            }
                i--;
            } else {
                AQLogUtil.iT(TAG, "上传失败：" + result);
            }

        }

    }

    /**
     * Loads the stored array, or a new empty one, refreshes the per-report fields, builds one
     * report from getBaseData plus the exception details, and appends it. If the stored text fails
     * to parse, the catch leaves json null and null is returned; a later JSONException returns the
     * array without the new report.
     */
    public JSONArray saveCrashInfo(Context context, Throwable ex) {
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        AQLogUtil.iT(TAG, "msg:" + msg);
        JSONArray json = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                String errDate = msg.split("--", 2)[0];
                String errorMsg = msg.split("--", 2)[1];
                AQLogUtil.iT(TAG, "errDate:" + errDate);
                AQLogUtil.iT(TAG, "errorMsg:" + errorMsg);
                json = new JSONArray(errorMsg);
            } else {
                AQLogUtil.iT(TAG, "SP中没有错误信息。。。");
                json = new JSONArray();
            }

            // Joins three memory values with commas, then strips all whitespace and every B or b
            // and uppercases the rest; for example "512 mb" becomes "512M".
            mem_info = AQDeviceUtil.getTotalMemory(mContext) + "," + AQDeviceUtil.getAvailMemory(mContext) + "," + AQDeviceUtil.getCurrAppUsageMemory(mContext);
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = AQDeviceUtil.getNetworkState(mContext);
            // When no extra data is set, both the role id and the server id default to "1".
            if (AQClient.getInstance().getExtraData() == null) {//渠道没有使用 setExtraData
                cp_roleid = "1";
            } else {
                cp_roleid = AQClient.getInstance().getExtraData().getRoleID();
            }
            if (AQClient.getInstance().getExtraData() == null) {
                cp_serverId="1";
            }else{
                cp_serverId=AQClient.getInstance().getExtraData().getServerID()+"";
            }

            // Each SDK version falls back to "1.0.0" while the matching AQGameState value is null.
            sdk_version = AQGameState.sdkVersionCk == null ? "1.0.0" : AQGameState.sdkVersionCk;
            sdk_version_account = AQGameState.sdkVersionAccount == null ? "1.0.0" : AQGameState.sdkVersionAccount;
            sdk_version_pay = AQGameState.sdkVersionPay == null ? "1.0.0" : AQGameState.sdkVersionPay;

            JSONObject crashJson=new JSONObject();
            crashJson=getBaseData(crashJson);
            crashJson.put(AQEventTool.EVENT_TAGS,"ck");
            // An empty stack trace leaves out the top-frame keys; otherwise frame 0 supplies the
            // class, line and method.
            int stackLength = ex.getStackTrace().length;
            if (stackLength != 0) {
                crashJson.put(AQEventTool.EVENT_ERR_CLASS_NAME, ex.getStackTrace()[0].getClassName());
                crashJson.put(AQEventTool.EVENT_ERR_LINE_NUMBER, ex.getStackTrace()[0].getLineNumber());
                crashJson.put(AQEventTool.EVENT_ERR_METHOD_NAME, ex.getStackTrace()[0].getMethodName());
            }
            crashJson.put(AQEventTool.EVENT_ESCEPTION_CLASS_NAME,ex.getClass().getName());
            String content = getErrorInfo(ex);//返回字符串形式的异常栈信息。
            crashJson.put(AQEventTool.EVENT_CONTENT, content);
            AQLogUtil.iT("crashJson:",crashJson.toString());

            json.put(crashJson);

            AQLogUtil.iT(TAG,"jsonArray:"+json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Adds the common fields to the given object and returns that same object; a JSONException
     * stops the filling at that key and still returns the partly filled object. Channel ids and
     * the session id are read live from AQSDK and AQApplication rather than from the cached
     * fields.
     */
    private JSONObject getBaseData(JSONObject crashJson) {
        try {
            crashJson.put("v", 1);
            crashJson.put(AQEventTool.EVENT_SDK_APP_ID, sdkAppid);
            crashJson.put(AQEventTool.EVENT_SUB_SDK_APP_ID, sub_sdkAppid);
            crashJson.put(AQEventTool.EVENT_CHANNEL_ID, AQSDK.getInstance().getCurrChannel());//渠道id
            crashJson.put(AQEventTool.EVENT_SUB_CHANNEL_ID, AQSDK.getInstance().getSubChannelID());
            crashJson.put(AQEventTool.EVENT_SID, AQApplication.sessionId);
            crashJson.put(AQEventTool.EVENT_IMEI, imei);
            crashJson.put(AQEventTool.EVENT_ANDROID_ID, android_id);
            crashJson.put(AQEventTool.EVENT_VERSION_NAME,version_name);
            crashJson.put(AQEventTool.EVENT_VERSION_CODE, version_code);
            crashJson.put(AQEventTool.EVENT_NET_TYPE, net_type);
            crashJson.put(AQEventTool.EVENT_CP_ROLEID, cp_roleid);
            crashJson.put(AQEventTool.EVENT_CP_SERVERID, cp_serverId);
            crashJson.put(AQEventTool.EVENT_LANG, lang);
            crashJson.put(AQEventTool.EVENT_OS_VERSION_NAME,os_version_name);
            crashJson.put(AQEventTool.EVENT_PHONE_MODEL, phone_model);
            crashJson.put(AQEventTool.EVENT_CPU_INFO,cpu_info);
            crashJson.put(AQEventTool.EVENT_MEM_INFO,mem_info);

            crashJson.put(AQEventTool.EVENT_SDK_VERSION, sdk_version);
            crashJson.put(AQEventTool.EVENT_SDK_VERSION_ACCOUNT, sdk_version_account);
            crashJson.put(AQEventTool.EVENT_SDK_VERSION_PAY, sdk_version_pay);
            crashJson.put(AQEventTool.EVENT_FIRST_STARTUP_TIME, first_startup_time);
            // If getDeviceInfo has not run, currentStartTime is 0 and this value equals the
            // current epoch time.
            long runtime_milliseconds = System.currentTimeMillis() - currentStartTime;
            crashJson.put(AQEventTool.EVENT_RUNTIME_MILLISECONDS, runtime_milliseconds);
            long occurTime = System.currentTimeMillis();
            crashJson.put(AQEventTool.EVENT_OCCUR_TIME, occurTime);
            crashJson.put(AQEventTool.EVENT_LAST_STATE, AQGameState.gameLastState);//游戏状态
            crashJson.put(AQEventTool.EVENT_LAST_ACTION, AQGameState.gameLastAction);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return crashJson;
    }

    /**
     * 返回字符串形式的异常栈信息
     */
    private String getErrorInfo(Throwable ex) {
        // Writes the full printStackTrace output, including any causes, into a string for the
        // content field.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        AQLogUtil.iT(TAG, "getErrorInfo:" + result);

        return result;
    }

    /**
     * sdk参数获取
     */
    private  void getDeviceInfo() {
        // Called only from init when crash reporting is on; it caches the values that getBaseData
        // later copies into every report.
        sdkAppid = AQSDK.getInstance().getSDKAppID();
        sub_sdkAppid = AQSDK.getInstance().getSubSDKAppId();
        channelid = AQSDK.getInstance().getCurrChannel();
        channelChildId = AQSDK.getInstance().getSubChannelID();
        sid = AQApplication.sessionId;
        imei = AQSDK.getInstance().getAID();
        android_id = AQDeviceInfo.getAndroid_id();
        os_version_name = AQDeviceInfo.getOs_version_name();
        lang = AQDeviceUtil.getlanCountry(mContext);
        version_name = AQDeviceInfo.getVersion_name();
        version_code = AQDeviceInfo.getVersion_code();
        phone_model = AQDeviceInfo.getPhone_model();
        cpu_info = AQDeviceInfo.getCpu_info();

        // If no start time has been stored, the current time is used, so the reported runtime
        // starts near zero.
        first_startup_time = SPStoreUtil.getLong(mContext, "userFirstStartTime", System.currentTimeMillis());
        currentStartTime = SPStoreUtil.getLong(mContext, "currentStartTime", System.currentTimeMillis());

    }

    /**
     * Builds a report from fields the caller supplies, tagged "paoyou" rather than "ck", adds the
     * base data and posts it with UpLoadAsyTask. Every exception is caught and printed, so the
     * caller never sees a failure.
     */
    public void cpSaveCrashInfo(Context context, JSONObject json){

        try {
            mem_info = AQDeviceUtil.getTotalMemory(mContext) + "," + AQDeviceUtil.getAvailMemory(mContext) + "," + AQDeviceUtil.getCurrAppUsageMemory(mContext);
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = AQDeviceUtil.getNetworkState(mContext);
            if (AQClient.getInstance().getExtraData() == null) {//渠道没有使用 setExtraData
                cp_roleid = "1";
            } else {
                cp_roleid = AQClient.getInstance().getExtraData().getRoleID();
            }
            if (AQClient.getInstance().getExtraData() == null) {
                cp_serverId="1";
            }else{
                cp_serverId=AQClient.getInstance().getExtraData().getServerID()+"";
            }

            sdk_version = AQGameState.sdkVersionCk == null ? "1.0.0" : AQGameState.sdkVersionCk;
            sdk_version_account = AQGameState.sdkVersionAccount == null ? "1.0.0" : AQGameState.sdkVersionAccount;
            sdk_version_pay = AQGameState.sdkVersionPay == null ? "1.0.0" : AQGameState.sdkVersionPay;
            AQLogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            AQLogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

            JSONObject cpCrashJson=new JSONObject();
            cpCrashJson.put("tags", "paoyou");
            String exceptionClassName = json.optString("exception_class_name");
            // A missing or empty exception_class_name is reported as "LuaException"; the other
            // caller fields are copied only when they are present.
            if (TextUtils.isEmpty(exceptionClassName)) {
                cpCrashJson.put(AQEventTool.EVENT_ESCEPTION_CLASS_NAME,"LuaException");
            } else {
                cpCrashJson.put(AQEventTool.EVENT_ESCEPTION_CLASS_NAME,exceptionClassName);
            }

            String errorClassName = json.optString("error_class_name");
            if (!TextUtils.isEmpty(errorClassName)) {
                cpCrashJson.put(AQEventTool.EVENT_ERR_CLASS_NAME,errorClassName);
            }

            // opt keeps whatever type the caller gave, number or string, and skips only a key that
            // is absent.
            Object errorLineNumber = json.opt("error_line_number");
            if (null != errorLineNumber) {
                cpCrashJson.put(AQEventTool.EVENT_ERR_LINE_NUMBER,errorLineNumber);
            }

            String errorMethodName = json.optString("error_method_name");
            if (!TextUtils.isEmpty(errorMethodName)) {
                cpCrashJson.put(AQEventTool.EVENT_ERR_METHOD_NAME,errorMethodName);
            }

            String content = json.optString("content");
            if (!TextUtils.isEmpty(content)) {
                cpCrashJson.put(AQEventTool.EVENT_CONTENT,content);
            }

            cpCrashJson=getBaseData(cpCrashJson);
            AQLogUtil.iT("crashJson:",cpCrashJson.toString());

            // The context is passed on so the task can store the report if the upload fails.
            new UpLoadAsyTask(context).execute(cpCrashJson);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Posts one report on a background thread and stores it through saveCrashInfoTOSP when it is
     * not accepted.
     */
    class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {
        private Context mContext;

        public UpLoadAsyTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... jsonObjects) {
            // The report is held in the outer json field so that onPostExecute or the onStop hook
            // can store it; a second task started before this one finishes replaces it.
            json = jsonObjects[0];
            String result = PostHttp.sendPost(url, json);
            AQLogUtil.iT(TAG, "发送请求的结果,result:" + result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns null when the response is not JSON or the task was cancelled, and
            // onPostExecute treats null as a failure.
            if (jsonObject == null || isCancelled()) {
                return null;
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Cancellation, a null response and any code other than "0" all store the report for a
            // later upload.
            if (isCancelled()) {
                saveCrashInfoTOSP(mContext, json);
                return;
            }
            if (jsonObject == null) {
                saveCrashInfoTOSP(mContext, json);
                return;
            }
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                // Clearing the field on success means the onStop hook finds nothing to store.
                json = null;
                AQLogUtil.iT(TAG, "cp上传错误信息成功");
            } else {
                saveCrashInfoTOSP(mContext, json);
            }
        }
    }

    /**
     * Appends the report to the stored array and keeps the existing entries; stored text that does
     * not parse is replaced by a fresh array, so the old entries are dropped. A null report means
     * it has already been accepted, and nothing is written.
     */
    private void saveCrashInfoTOSP(Context context, JSONObject report) {
        if (report == null) {
            AQLogUtil.iT(TAG, "已成功上传，无需再次上传");
            return;
        }
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        AQLogUtil.iT(TAG, "msg:" + msg);
        JSONArray json;
        if (!TextUtils.isEmpty(msg)) {
            // Every value written by this class puts "--" after the time, and only the array part
            // after it is read back.
            String errDate = msg.split("--", 2)[0];
            String errorMsg = msg.split("--", 2)[1];
            AQLogUtil.iT(TAG, "errDate:" + errDate);
            AQLogUtil.iT(TAG, "errorMsg:" + errorMsg);
            try {
                json = new JSONArray(errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
                json = new JSONArray();
            }
        } else {
            AQLogUtil.iT(TAG, "SP中没有错误信息。。。");
            json = new JSONArray();
        }

        json.put(report);

        String time = AQTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
        mPreferencesHelper.setString(EXTRA_MSG_KEY, time + "--" + json.toString());
        this.json = null; // stored now: a later onStop must not store it again
    }

}
