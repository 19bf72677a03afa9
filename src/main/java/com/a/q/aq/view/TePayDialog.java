/*
 * Shows a full-screen test payment screen that lists the order's AQPayParams and lets the user
 * choose a success or a failure outcome. The failure button and the back key dismiss it and go to
 * onPayFail. The success button dismisses it and runs pay(), which tags the params with pay type
 * 135, records an event and posts a request bean from AQRequestParamUtil through AQHttpAsyncTask.
 * A zero resultCode stores the returned order ID on AQPay's params and goes to onPaySuccess;
 * nonzero codes and parse errors go to onPayFail, while a null response only reports code 11 and
 * records an event. Both outcome methods set AQGameState.gameLastState to play before reporting to
 * AQSDK and AQAppEvents.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TePayDialog extends Dialog {

    private final Activity mContext;
    /**
     * Kept from construction; its fields are shown in the info text and sent with the order, and
     * pay() writes the pay type into it.
     */
    private final AQPayParams mParams;

    private final String TAG = "test";
    public static final int PAYTYPE_XianZai_H5 = 135;
    /**
     * The pay type 135 as text, used as the SDK name both for the request bean and for the failure
     * event.
     */
    public static final String PaySDKName = "" + PAYTYPE_XianZai_H5;
    /**
     * Passed to AQRequestParamUtil as the request version.
     */
    private String requestVersion = "120";

    public TePayDialog(Activity context, AQPayParams params) {
        super(context);
        mContext = context;
        mParams = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉头部标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // dialog全屏
        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = display.getWidth(); // 宽度设置为屏幕宽度
        params.height = display.getHeight(); // 高度设置为屏幕高度
        getWindow().setAttributes(params); // 设置生效
        // Outside touches are ignored, so the dialog ends only through the two buttons or the back
        // key, and each of these reports an outcome.
        setCanceledOnTouchOutside(false);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tvInfo = new TextView(mContext);
        tvInfo.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 20;
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.bottomMargin = 20;
        // As in the login dialog, 80% of a 720-pixel-wide display gives 576 pixels, with 20-pixel
        // margins on all four sides.
        lp.width = (int) (display.getWidth() * 0.8);
        // Lists every order field the request uses, so the tester can check the order before
        // picking an outcome.
        tvInfo.setText("测试支付，点击“成功”，则会收到支付成功回调，点击“失败”，则会收到支付失败回调;" +
                "测试支付前请先确定是否添加了白名单，添加步骤请参考文件:测试环境说明.txt\n" +
                "productId = " + mParams.getProductId() +
                "\nprice = " + mParams.getPrice() + "分" +
                "\nproductName = " + mParams.getProductName() +
                "\ncurrency = " + mParams.getCurrency() +
                "\nPayNotifyUrl = " + mParams.getPayNotifyUrl() +
                "\nextension = " + mParams.getExtension());
        linearLayout.addView(tvInfo, lp);

        LinearLayout.LayoutParams lpBt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBt.bottomMargin = 20;
        lpBt.leftMargin = 20;
        lpBt.rightMargin = 20;
        lpBt.weight = 2;

        LinearLayout llButtons = new LinearLayout(mContext);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnSuccess = new Button(mContext);
        Button btnFail = new Button(mContext);
        btnSuccess.setText("成功");
        btnFail.setText("失败");

        // Fail is added before success, so the failure button sits on the left.
        llButtons.addView(btnFail, lpBt);
        llButtons.addView(btnSuccess, lpBt);
        // The button row gets default layout params, not the 80% width and margins of the info
        // text.
        linearLayout.addView(llButtons);
        setContentView(linearLayout);

        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the order request starts, so its result is seen only
                // through toasts and callbacks.
                dismiss();
                pay();
            }
        });

        btnFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onPayFail("支付失败");
                AQLogUtil.iT(TAG, "支付失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        // Back counts as a cancellation and goes through onPayFail with its own message.
        onPayFail("取消支付");
        AQLogUtil.iT(TAG, "取消支付");
    }

    private void pay() {

        // Setting the pay type first means onPaySuccess later finds it set and keeps 135 instead
        // of its fallback.
        mParams.setPaySdk(Integer.toString(PAYTYPE_XianZai_H5));
        SubmitEventUtil.submitOrSaveData(401, PAYTYPE_XianZai_H5, mParams.getProductId());

        // 开始从支付渠道获取订单id
        // 获取参数
        JSONObject data = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whatever
            // data was filled in.
            data.put("outputType", 2);
            data.put("isTest", AQSDKParams.isTest());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Final so the callback can read the bean's e and f params when it records events.
        final AQRequestBean requestBean = AQRequestParamUtil.getPayRequesBeanBySdkName(data, PaySDKName, "", requestVersion, PAYTYPE_XianZai_H5, mParams);
        AQHttpAsyncTask<JSONObject> task = new AQHttpAsyncTask<JSONObject>(mContext) {

            @Override
            public void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result reports code 11 and records a 404 event with the bean's e param,
                // but does not call onPayFail.
                if (result == null) {
                    AQSDK.getInstance().onResult(11, "网络异常");
                    SubmitEventUtil.submitOrSaveData(mContext, 404, null, "-1",
                            "网络异常_server", requestBean.getParam("e") + "");
                } else {
                    Log.i(TAG, "下单 result:" + result);
                    try {
                        // getInt throws when resultCode is missing or not a number, which lands in
                        // the JSONException branch.
                        int resultCode = result.getInt("resultCode");

                        // 非0，说明支付请求出错
                        if (resultCode != 0) {
                            String errMsg = "" + result.optString("errMsg");
                            onPayFail(resultCode + "_支付失败_" + errMsg);
                            Toast.makeText(mContext, resultCode + "_支付失败_" + errMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // getJSONObject throws when a is absent, also landing in the catch;
                            // when ab is missing, optString gives an empty string, which is still
                            // stored as the order ID if AQPay has params.
                            String orderID = result.getJSONObject("a").optString("ab");
                            if (orderID != null && AQPay.getInstance().getPayParams() != null) {
                                AQPay.getInstance().getPayParams().setOrderID(orderID);
                            }
                            // The e param is cast to String and parsed as an integer for the
                            // event, while a null e is passed on as null.
                            String payType = (String) requestBean.getParam("e");
                            SubmitEventUtil.submitOrSaveData(401,
                                    payType != null ? Integer.valueOf(Integer.parseInt(payType)) : null, (String) requestBean.getParam("f"));
                            // Success here means the order request came back with code 0; the
                            // toast and onPaySuccess follow at once, without waiting for any
                            // further confirmation.
                            Toast.makeText(mContext, "支付成功，如未收到回调，请联系运营添加白名单", Toast.LENGTH_SHORT).show();
                            onPaySuccess(mParams);
                        }
                    } catch (JSONException e) {
                        // A parse error reports code 11 directly and again through onPayFail, each
                        // time with its own message.
                        AQSDK.getInstance().onResult(11, "订单解析异常");
                        SubmitEventUtil.submitOrSaveData(mContext, 404, null, null,
                                "订单解析异常_server", requestBean.getParam("e") + "");
                        onPayFail("支付失败");
                        e.printStackTrace();
                    }
                }

            }
        };
        task.execute(requestBean);
    }


    // 支付成功时，统计并回调结果给合作方游戏
    protected void onPaySuccess(AQPayParams mLastParams) {
        AQGameState.gameLastState = "play";
        // An empty pay SDK falls back to 141; after pay() it already holds 135, so the fallback
        // applies only to params that reach here without a pay type.
        if (TextUtils.isEmpty(mLastParams.getPaySdk())) {
            mLastParams.setPaySdk(Integer.toString(141));
        }
        SubmitEventUtil.submitOrSaveData(null, 402, mLastParams.getPaySdk(), null, null, mLastParams.getProductId());
        AQAppEvents.getInstance().paySucess(mLastParams);

        final AQPayResult payResult = new AQPayResult();
        payResult.setProductID(mLastParams.getProductId());
        // parseInt needs getPaySdk to hold digits, which both 135 and the 141 fallback give.
        payResult.setPaySdkType(Integer.parseInt(mLastParams.getPaySdk()));
        payResult.setPrice(mLastParams.getPrice());
        payResult.setProductName(mLastParams.getProductName());

        // Only the AQSDK callback is posted to the main thread; the event and AQAppEvents calls
        // above run on the caller's thread.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQSDK.getInstance().onPayResult(payResult);
            }
        });
    }

    // 支付失败时，统计并回调结果给合作方游戏
    protected void onPayFail(String errorMessage) {
        // Each failure path here, whether the fail button, the back key, a nonzero resultCode or a
        // parse error, records a 403 event with PaySDKName and the message, then reports code 11.
        AQGameState.gameLastState = "play";
        SubmitEventUtil.submitOrSaveData(mContext, 403,
                PaySDKName, null, errorMessage, null);
        AQSDK.getInstance().onResult(11, errorMessage);
        // AQAppEvents receives null rather than the order params on failure.
        AQAppEvents.getInstance().payFail(null);
    }
}
