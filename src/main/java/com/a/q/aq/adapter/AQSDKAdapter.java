/*
 * Abstract base for channel SDK adapters: init, login, pay, exit and order parsing are empty
 * hooks, and the shared server round trips and result reporting live here. Login goes through
 * loginToCKServer, which starts LoginHttpAsyncTask; its result stores the user ID, reports to
 * AQSDK and then calls onLoginSuccess. For payment, GetOrderHttpAsyncTask fetches an order, stores
 * its ID on AQPay's current params and passes the parsed fields to parseOrderInfo.
 * CheckOrderThirPayHttpAsyncTask checks a payment and routes to onPaySuccess or a failure path.
 * Failures reach AQSDK.onResult with code 5 for login or 11 for payment, and each step submits a
 * numeric event through SubmitEventUtil.
 */
package com.a.q.aq.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQSDK;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk Adapter class
 */
public abstract class AQSDKAdapter implements IAQSDK {

    @Override
    public void initSDK(final Activity activity, final AQSDKParams params, final JSONObject configs) {

    }


    @Override
    public void login() {
    }

    /**
     * Empty hook; the two-argument overload calls it, so overriding this one covers both entry
     * points.
     */
    protected void onLoginSuccess(){

    }

    /**
     * LoginHttpAsyncTask calls this with the user ID and token; both are ignored before delegating
     * to the no-argument hook.
     */
    protected void onLoginSuccess(String loginParams,String extra){
        this.onLoginSuccess();
    }


    @Override
    public void pay(final AQPayParams params) {

    }

    @Override
    public void exit(IExitListener exitListener) {

    }

    /**
     * Parse the (callback) order information
     * @param requestBean   source request
     * @param infoMap   response JSON info
     */
    public void parseOrderInfo(AQRequestBean requestBean, HashMap<String, String> infoMap) {

    }

    @Override
    public void submitExtraData(ReloInfoData reloInfoData) {

    }


    /**
     * Returns as soon as the task starts, before login completes. Creating the task already
     * submits event 210, and the outcome arrives later in LoginHttpAsyncTask.onPostExecute.
     */
    protected void loginToCKServer(JSONObject jsonObject, Context context, String extraInfo) {
        AQRequestBean requestBean = AQRequestParamUtil.getLoginRequestBean(extraInfo, jsonObject);
        LoginHttpAsyncTask task = new LoginHttpAsyncTask(context);
        task.execute(requestBean);
    }

    protected void onLoginFail(String err_msg) {
        // Event 208 gets the raw message, which may be null, before the default text replaces it.
        // The event and the code-5 callback can therefore carry different messages.
        SubmitEventUtil.submitOrSaveData(null, 208, null, null, err_msg, null);
        if (err_msg == null) {
            err_msg = "登录失败";
        }
        AQSDK.getInstance().onResult(5, err_msg);
    }

    protected void onPaySuccess(AQPayParams params) {
        AQGameState.gameLastState = "play";
        // An empty pay SDK becomes "141" so the Integer.parseInt below succeeds. This changes the
        // caller's params object in place.
        if (TextUtils.isEmpty(params.getPaySdk())) {
            params.setPaySdk(Integer.toString(141));
        }
        // The success event 402 and the analytics call go out before the result callback, which is
        // deferred to the main thread.
        SubmitEventUtil.submitOrSaveData(null, 402, params.getPaySdk(), null, null, params.getProductId());
        AQAppEvents.getInstance().paySucess(params);
        final AQPayResult payResult = new AQPayResult();
        payResult.setProductID(params.getProductId());
        payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
        payResult.setPrice(params.getPrice());
        payResult.setProductName(params.getProductName());
        // The listener callback and bind prompt run on the main thread; payResult is built first
        // and captured as final.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQSDK.getInstance().onPayResult(payResult);
                long bindState = SPStoreUtil.getLong(AQSDK.getInstance().getApplication(), "bindstate", 0L);
                // A missing bindstate reads as 0, so any account without a positive stored value
                // gets the bind prompt after each successful payment.
                if(bindState<= 0 ){
                    SPStoreUtil.setBoolean(AQSDK.getInstance().getApplication(), "isShowBindTips", true);
                    AQClient.getInstance().showBindAccountTips();
                }
            }
        });
    }

    /**
     * Failure without params: event 403 is always tagged with pay SDK "141", AQSDK gets code 11,
     * and analytics receives null params.
     */
    protected void onPayFail(String err_msg) {
        AQGameState.gameLastState = "play";
        SubmitEventUtil.submitOrSaveData(null, 403, "141", null, err_msg, null);
        AQSDK.getInstance().onResult(11, err_msg);
        AQAppEvents.getInstance().payFail(null);
    }

    /**
     * Unlike the one-argument overload, this submits no 403 event and leaves gameLastState
     * unchanged.
     */
    protected void onPayFail(AQPayParams params, String err_msg) {
        AQSDK.getInstance().onResult(11, err_msg);
        AQAppEvents.getInstance().payFail(params);
    }


    protected void getOrderFail(AQRequestBean requestBean, int errCode, String err_msg, Context context, ThirdPay.Callback thirdPayCallback) {
        // Event 404 carries the error code as a string and the message with "_server" appended.
        // For example, code 3 and message "x" submit "3" and "x_server". The request's payType
        // parameter is also included.
        SubmitEventUtil.submitOrSaveData(null, 404,
                null, "" + errCode, err_msg + "_server", "" + requestBean.getParam("payType"));
        Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
        // Exactly one failure channel is used: the third-party callback when present, otherwise
        // code 11 on AQSDK.
        if (thirdPayCallback != null) {
            AQLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
            thirdPayCallback.onPayFailed();
        } else {
            AQSDK.getInstance().onResult(11, "获取订单失败");
        }
    }

    /**
     * Order request task; whether thirdPayCallback is set decides where each failure is reported.
     */
    public class GetOrderHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        AQRequestBean requestBean;
        private ThirdPay.Callback thirdPayCallback;

        public GetOrderHttpAsyncTask(Context context, AQRequestBean requestBean) {
            super(context, true, true);
            this.requestBean = requestBean;
        }

        public GetOrderHttpAsyncTask(Context context, AQRequestBean requestBean, ThirdPay.Callback thirdPayCallback) {
            super(context, true, true);
            this.requestBean = requestBean;
            this.thirdPayCallback = thirdPayCallback;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result is treated as a network failure; event 404 is then submitted with code
            // "-1" and the request's e parameter.
            if (result == null) {
                if (thirdPayCallback != null) {
                    AQLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
                    thirdPayCallback.onPayFailed();
                } else {
                    AQSDK.getInstance().onResult(11, "网络异常");
                }
                SubmitEventUtil.submitOrSaveData(null, 404, null, "-1", "网络异常" + "_server", "" + requestBean.getParam("e"));
            } else {
                try {

                    int resultCode = result.getInt("resultCode");
                    // Any nonzero resultCode is handled by getOrderFail, and processing stops
                    // here.
                    if (resultCode != 0) {
                        String err_msg = "" + result.optString("errMsg");
                        getOrderFail(requestBean, resultCode, err_msg, mContext, thirdPayCallback);
                        return;
                    }
                    JSONObject resultAData = result.getJSONObject("a");
                    String orderID = resultAData.optString("ab");
                    // optString returns an empty string rather than null for a missing key, so an
                    // ID, possibly empty, is stored whenever AQPay holds current pay params.
                    if(orderID!=null && AQPay.getInstance().getPayParams()!=null){
                        AQPay.getInstance().getPayParams().setOrderID(orderID);
                    }
                    // Parameter e is read as a numeric string and becomes the pay type; when
                    // absent, null is passed on.
                    Integer payType = requestBean.getParam("e") == null ? null : Integer.parseInt((String) requestBean.getParam("e"));

                    // Event 401 records the fetched order with the pay type and the request's f
                    // parameter.
                    SubmitEventUtil.submitOrSaveData(401, payType,
                            (String) requestBean.getParam("f"));

                     // Every field of the a object is flattened into a string map and handed to
                     // the parseOrderInfo hook, which is empty here.
                     HashMap<String, String> infoMap = SDKCommonUtil.parseJSON2Map(resultAData,  new HashMap<String, String>());
                    parseOrderInfo(requestBean, infoMap);
                } catch (JSONException e) {
                    AQSDK.getInstance().onResult(11, "订单解析异常");
                    SubmitEventUtil.submitOrSaveData(null, 404, null, null, "订单解析异常" + "_server", "" + requestBean.getParam("e"));
                    if (thirdPayCallback != null) {
                        thirdPayCallback.onPayFailed();
                    }
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Empty hook that nothing in this class calls.
     */
    public void parseOrderInfoRequestMap(HashMap<String, String> extMap, HashMap<String, String> datasMap){
        
    }

    /**
     * Class to check orders
     */
    public class CheckOrderThirPayHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        private int payType;
        private AQPayParams mParams;
        private ProgressDialog mProgressDialog;
        private ThirdPay.Callback thirdPayCallback;

        /**
         * Unlike the order task, this passes false, false to the base task; the progress dialog
         * may be null.
         */
        public CheckOrderThirPayHttpAsyncTask(Context context, int payType, AQPayParams params, ProgressDialog progressDialog, ThirdPay.Callback thirdPayCallback) {
            super(context, false, false);
            this.payType = payType;
            mParams = params;
            mProgressDialog = progressDialog;
            this.thirdPayCallback = thirdPayCallback;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it closes on success, failure and
            // parse errors alike.
            dismissDialog();
            if (result == null) {
                SubmitEventUtil.submitOrSaveData(null, 404, "" + payType, null, "网络异常", "" + mParams.getProductId());
                callBackFailed("网络异常");
                return;
            }
            try {
                // Only c equal to 0 counts as paid; any other value takes the failure path.
                int ret = result.getInt("c");
                if (ret == 0) {
                    callBackSuccess();
                } else {
                    callBackFailed("支付失败");
                }
            } catch (JSONException e) {
                // A missing c only prints the stack trace: no callback fires and recycleObj is not
                // called.
                e.printStackTrace();
            }
        }

        /**
         * The third-party callback is told first, then onPaySuccess runs with the stored params in
         * either case. recycleObj then nulls those params, so the task delivers one result.
         */
        public void callBackSuccess() {
            AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackSuccess");
            if (thirdPayCallback != null) {
                AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPaySuccess()");
                thirdPayCallback.onPaySuccess();
            }
            onPaySuccess(mParams);
            recycleObj();
        }

        /**
         * The failure goes to one place: the third-party callback if set, otherwise the adapter's
         * one-argument onPayFail, which submits event 403.
         */
        public void callBackFailed(String msg) {
            AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackFailed");
            if (thirdPayCallback != null) {
                AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPayFailed()");
                thirdPayCallback.onPayFailed();
            } else {
                AQSDKAdapter.this.onPayFail(msg);
            }
            recycleObj();
        }

        private void dismissDialog() {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }

        /**
         * Clears the callback, params and dialog once a result has been delivered.
         */
        private void recycleObj() {
            thirdPayCallback = null;
            mParams = null;
            mProgressDialog = null;
        }
    }


    /**
     * Login request task. Constructing it submits event 210, except through the two-argument
     * constructor with false.
     */
    protected class LoginHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        private Context context;

        public LoginHttpAsyncTask(Context context) {
            super(context);
            this.context = context;
            SubmitEventUtil.submitOrSaveData(210);
        }

        public LoginHttpAsyncTask(Context context, boolean isForceRun) {
            super(context);
            this.context = context;
            if (isForceRun) {
                SubmitEventUtil.submitOrSaveData(210);
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Null result: a localized network-error toast, code 5 to AQSDK, and event 214 with
            // code "-1".
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(AQUniR.getStringId("strings_common_network_err")), Toast.LENGTH_SHORT).show();
                AQSDK.getInstance().onResult(5, "网络异常");
                SubmitEventUtil.submitOrSaveData(null, 214, null, "-1", "网络异常", null);
            } else {
                AQLogUtil.iT("", "登录返回的result " + result.toString());
                try {
                    int resultCode = result.getInt("resultCode");
                    // A nonzero resultCode shows errMsg as a toast and reports it with code 5. If
                    // errMsg is missing, getString throws and the parse-error branch runs instead.
                    if (resultCode != 0) {
                        String errMsg = result.getString("errMsg");
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        AQSDK.getInstance().onResult(5, errMsg);
                        SubmitEventUtil.submitOrSaveData(null, 214, null, "" + resultCode, errMsg, null);
                        return;
                    }
                    JSONObject resultAData = result.optJSONObject("a");
                    // Field aa is the user ID and ab the token; the ID is persisted under USER_ID
                    // before the result is built.
                    String uid = resultAData.optString("aa");
                    String token = resultAData.optString("ab");
                    SPStoreUtil.setString(context, "USER_ID", uid);
                    AQLoginResult aqLoginResult = new AQLoginResult(uid, "" + AQSDK.getInstance().getCurrChannel(), token, "" + AQSDK.getInstance().getSDKAppID());
                    // The order is the AQSDK login result first, then the adapter's onLoginSuccess
                    // hook, then success event 212.
                    AQSDK.getInstance().onLoginResult(aqLoginResult);
                    onLoginSuccess(uid, token);
                    SubmitEventUtil.submitOrSaveData(212);
                } catch (JSONException e) {
                    // A missing resultCode or errMsg reports a parse error: event 214 with code
                    // "-1" and code 5 to AQSDK.
                    SubmitEventUtil.submitOrSaveData(null, 214, null, "-1", "数据解析异常", null);
                    AQSDK.getInstance().onResult(5, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }
    }
}
