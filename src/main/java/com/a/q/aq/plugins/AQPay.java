/*
 * Routes a game's purchase request down one of three paths, and keeps payment state that other
 * code reads back from one shared instance. pay() saves the parameters, then on the main thread
 * does one of three things: opens a TePayDialog when isCPDebug() returns 1, opens a dialog that
 * reports a success or failure result when no pay plugin is loaded, or logs an event and hands the
 * parameters to the IPay plugin loaded by init(). The plugin path is taken only after init() has
 * run. The instance also holds a currency listener, which receives the JSON given to
 * onCurrencySuccess, and an obtain-point listener that callers set and read.
 */
package com.a.q.aq.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IPay;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.TePayDialog;

import org.json.JSONObject;

public class AQPay {

    private static final String TAG = AQPay.class.getSimpleName();

    private static AQPay instance;

    private IPay payPlugin;

    private String orderId;
    private AQPayParams payParams;

    private ICurrencyListener currencyListener;

    private ObtainPointListener obtainPointListener;

    private AQPay() {

    }


    /**
     * Creates the instance lazily on the first call; every later call returns that same object, so
     * all fields below are shared by all callers.
     */
    public static AQPay getInstance() {
        if (instance == null) {
            instance = new AQPay();
        }
        return instance;
    }

    /**
     * 初始化pay插件
     */
    public void init() {
        // 2 = pay plugin type
        payPlugin = (IPay) SDKPluginFactory.getInstance().initPlugin(2);
    }

    // 充值
    public void pay(final AQPayParams data) {
        // data must be non-null, because it is dereferenced here before the try block.
        AQLogUtil.iT(TAG, "支付接口被游戏调用" + data.getProductId());
        try {


            // Stored before posting to the main thread, so getPayParams() returns these parameters
            // even before the runnable has run.
            this.payParams = data;
            AQSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A return of 1 takes this branch ahead of the plugin check, so the
                    // TePayDialog is shown whether or not init() has loaded a plugin.
                    if (AQSDKParams.isCPDebug()==1){
                        AQLogUtil.iT(TAG, "测试环境："+data.getProductId());
                            TePayDialog dialog = new TePayDialog(AQSDK.getInstance().getContext(),data);
                            dialog.show();

                        return;
                    }

                    // payPlugin stays null until init() assigns it, and while it is null no real
                    // payment is started.
                    if (null == payPlugin) {
                        cheYXPayResultTest(data);
                        return;
                    }else {
                        // 发送打点日志
                        SubmitEventUtil.submitOrSaveData(
                                400,
                                141,
                                data.getProductId()
                        );

                        // Clears any order id kept from an earlier purchase before the plugin
                        // starts this one.
                        orderId = null;
                        // Records "pay" in the shared static game state before handing control to
                        // the plugin.
                        AQGameState.gameLastState = "pay";
                        payPlugin.pay(data); // this call's parameters, not a later call's
                    }

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "支付异常", e);
        }
    }






    /**
     * Shows a dialog listing the payment parameters, and it cannot be dismissed without pressing
     * one of its two buttons.
     */
    private void cheYXPayResultTest(final AQPayParams data) {
        AQLogUtil.iT(TAG, "cheYXPayResultTest" + data.getProductId());


        new AlertDialog.Builder(AQSDK.getInstance().getContext()).setMessage(
                AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId("strings_pay_tips"))+"\nproductId = "+data.getProductId()+ ";\nprice=" +data.getPrice() +
                        ";\nproductName=" +data.getProductName() +";\nCurrency="+ data.getCurrency() + ";\nExtension="
                        +data.getExtension()+ ";\ngetPayNotifyUrl=" +data.getPayNotifyUrl())
                .setNegativeButton(
                        AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId("strings_success_tips")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The negative button, labelled with the success text, reports a
                                // result built from only the product id and name, then shows the
                                // success toast.
                                AQPayResult aqPayResult = new AQPayResult();
                                aqPayResult.setProductID(data.getProductId());
                                aqPayResult.setProductName(data.getProductName());
                                AQSDK.getInstance().onPayResult(aqPayResult);

                                showTip("");
                            }
                        }).setPositiveButton(AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId("strings_fail_tips")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button, labelled with the failure text, reports code 11
                        // with the failure text through onResult.
                        AQSDK.getInstance().onResult(11, AQSDK.getInstance()
                                .getContext().getResources().getString(AQUniR.getStringId("strings_fail_tips")));
                    }
                }).setCancelable(false).create().show();
    }

    private void showTip(String result) {
        // Always shows the success string, whatever is passed as result.
        Toast.makeText(
                AQSDK.getInstance().getContext(),
                AQSDK.getInstance().getContext().getResources()
                        .getString(AQUniR.getStringId("strings_success_tips")),
                Toast.LENGTH_SHORT).show();
    }


    public IPay getPayPlugin() {
        return payPlugin;
    }

    public AQPayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(AQPayParams payParams) {
        this.payParams = payParams;
    }


    public void onCurrencySuccess(JSONObject jsonObject) {
        // Forwards only when both the listener and the JSON are set; a null jsonObject is dropped
        // the same way and logs the same message.
        if (currencyListener != null && jsonObject != null) {
            currencyListener.onCurrencySuccess(jsonObject);
        } else {
            AQLogUtil.iT(TAG, "ICurrencyListener is null ,please setCurrencyListener");
        }
    }

    public void setCurrencyListener(ICurrencyListener listener) {
        this.currencyListener = listener;
    }

    public ICurrencyListener getCurrencyListener() {
        return this.currencyListener;
    }

    public ObtainPointListener getObtainPointListener() {
        return obtainPointListener;
    }

    public void setObtainPointListener(ObtainPointListener obtainPointListener) {
        this.obtainPointListener = obtainPointListener;
    }


    /**
     * This class stores and returns the listener but never calls obtainPoint itself.
     */
    public interface ObtainPointListener {
        void obtainPoint();
    }

}
