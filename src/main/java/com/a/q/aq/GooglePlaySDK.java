/*
 * Connects to Google Play Billing, buys in-app products against orders created by the game server,
 * and sends each purchase to the server for checking before consuming it. initSDK stores the
 * activity and config, opens a billing connection and reports init success at once. After setup
 * succeeds, it registers an onStart hook and loads SKU details. pay checks state and requests a
 * server order, and parseOrderInfo turns the returned payCode into SkuDetails and launches the
 * billing flow with the orderId. Purchase updates, the first game entry and later activity starts
 * pass purchases to sendPurchaseDataToServer. A server success there triggers consume, whose
 * result reports payment or point success and queries owned purchases again.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQSDKAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends AQSDKAdapter {
    /**
     * Created lazily on the first getInstance call; the private constructor leaves getInstance as
     * the only way to get one.
     */
    private static GooglePlaySDK instance;

    static final String TAG = GooglePlaySDK.class.getSimpleName();
    private Activity mActivity;
    private AQPayParams mParam;
    /**
     * Default callback version; parseAQSDKParams replaces it with the configured value even when
     * that value is null, and pay then rejects it as empty.
     */
    private String PayCallBackVersion = "1.3.0";
    /**
     * Default order API version, kept when the config has no GetOrderVersion.
     */
    private String GetOrderVersion = "1.1.0";
    /**
     * Read once when the class loads, so it holds the host AQSDK reports at that moment.
     */
    public static final String BASE_URL = AQSDK.getInstance().getOLHost();
    private String notifyUrl;
    /**
     * Set on the first enterGame while connected; it gates the one-time purchase query there and
     * the query in onStart.
     */
    private boolean entergame;
    /**
     * Server endpoint for point-redemption purchases; ordinary purchases use notifyUrl instead.
     */
    String notifyUrlPoint = AQSDK.getInstance().getOLHost() + "/netpay/gp/callback/def";
    private static final String PaySDKName = "397";
    private BillingClient billingClient;
    /**
     * True only between a successful billing setup and a disconnect; pay refuses to start while it
     * is false.
     */
    private boolean connected = false;
    /**
     * Filled by the SkuDetailUtil callback after setup; until then lookups miss and parseOrderInfo
     * queries Play for each SKU.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * A SKU containing this text is handled as a point redemption rather than a normal payment,
     * both when it is sent to the server and after it is consumed.
     */
    private static String pointSuffix = ".rew";
    /**
     * Role data from the latest enterGame while connected, needed to build the point request body.
     */
    private ReloInfoData extraData;
    /**
     * The purchase most recently passed to consume; consumeResponseListener reads it, so a second
     * consume before the first returns replaces it.
     */
    private Purchase purchase;


    private GooglePlaySDK() {
    }


    public static GooglePlaySDK getInstance() {
        if (null == instance) instance = new GooglePlaySDK();
        return instance;
    }


    private void parseAQSDKParams(AQSDKParams params) {
        PayCallBackVersion = params.getString("PayCallBackVersion");
        String getOrderVersion = params.getString("GetOrderVersion");
        GetOrderVersion = getOrderVersion == null ? GetOrderVersion : getOrderVersion;
        // For example, PayCallBackVersion "1.3.0" gives host + "/z/3/397/1.3.0/".
        notifyUrl = AQSDK.getInstance().getOLHost() + "/z/3/" + PaySDKName + "/" + PayCallBackVersion + "/";
    }

    public void initSDK(Activity mActivity, AQSDKParams params) {
        // Stored first because connection builds the BillingClient from mActivity.
        this.mActivity = mActivity;
        parseAQSDKParams(params);
        initChannelSDK(mActivity);
    }

    private void initChannelSDK(Activity activity) {
        AQLogUtil.iT(TAG, "initChannelSDK");
        // Passing init=true makes a successful setup also register the activity callback and load
        // SKU details.
        connection(true);
        AQClient.getInstance().setEnterGameListener(new AQClient.EnterGameListener() {
            @Override
            public void enterGame(ReloInfoData reloInfoData) {
                // Role data is kept, and pending purchases queried, only when billing is connected
                // at game entry.
                if (connected) {
                    extraData = reloInfoData;
                    if (!entergame) {
                        entergame = true;
                        querypPurchase();
                    } else {
                        //非第一次进游戏
                        AQLogUtil.iT(TAG, "非第一次进有游戏");
                    }
                } else {
                    //init本来就没有走到就进入游戏了
                    AQLogUtil.iT(TAG, "进入游戏，gp初始化失败");
                }
            }
        });
        // google pay 直接成功
        AQInitResult initResult = new AQInitResult();
        // Init success is reported without waiting for billing setup, which finishes later through
        // the state listener.
        AQSDK.getInstance().onInitResult(initResult);
    }

    private void connection(boolean init) {
        // Each call builds a fresh client with purchasesUpdatedListener attached and replaces the
        // field; reconnects from pay and payGoogleV3 also go through here.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AQLogUtil.iT(TAG, "onBillingSetupFinished init:" + init);
                    connected = true;
                    // Reconnects pass false, so the activity callback and SKU fetch happen only
                    // after the first successful setup.
                    if (init) {
                        setActivityCallback();
                        getSkuDatail();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AQLogUtil.iT(TAG, "onBillingServiceDisconnected");
                // Cleared here so the next pay fails fast and reconnects.
                connected = false;
            }
        });
    }

    /**
     * 请求商品，货币
     */
    private void getSkuDatail() {
        // The callback is set before getSkuDetail runs so its results reach AQPay and
        // skuDetailsList.
        SkuDetailUtil.getInstance().setCallback(new SkuDetailUtil.SkuDetailCallback() {
            @Override
            public void onCurrencySuccess(JSONObject responeJson) {
                AQLogUtil.iT(TAG, "onCurrencySuccess responeJson:" + responeJson);
                AQPay.getInstance().onCurrencySuccess(responeJson);
            }

            @Override
            public void onSkuDetailsListSuccess(List<SkuDetails> list) {
                AQLogUtil.iT(TAG, "onSkuDetailsListSuccess");
                skuDetailsList = list;
            }
        });
        String url = BASE_URL + "/z/b";
        SkuDetailUtil.getInstance().getSkuDetail(mActivity, billingClient, url);
    }

    /**
     * Returns null for a SKU missing from the cache; org.json's put then leaves currencyCode out
     * of the server body.
     */
    private String getCurrencyCode(String skuCode) {
        SkuDetails skuDetails = getDkuDetailsForPayCode(skuCode);
        if (skuDetails != null) {
            AQLogUtil.iT(TAG, " getCurrencyCode  skuDetails.getPriceCurrencyCode=" + skuDetails.getPriceCurrencyCode());
            return skuDetails.getPriceCurrencyCode();
        }
        return null;
    }

    // 原价（微单位）换算成两位小数的字符串，未找到商品时返回空串
    private String getPrice(String skuCode) {
        SkuDetails skuDetails = getDkuDetailsForPayCode(skuCode);
        if (skuDetails != null) {
            // Example: 1990000 micros gives 1.99 and the string "1.99"; Locale.ENGLISH keeps the
            // decimal separator a dot on any device locale.
            double priceAmountMiros = skuDetails.getOriginalPriceAmountMicros();
            String priceStr = String.format(Locale.ENGLISH, "%.2f", priceAmountMiros / 1000000d);
            AQLogUtil.iT(TAG, "getPrice  priceStr=" + priceStr);
            return priceStr;
        }
        return "";
    }

    /**
     * 支付
     */
    @Override
    public void pay(AQPayParams mParam) {
        AQLogUtil.iT(TAG, "pay   id=" + mParam.getProductId() + ";price=" + mParam.getPrice() + ",currency:" + mParam.getCurrency());
        this.mParam = mParam;
        // mActivity is set only by initSDK, so null means init never ran.
        if (mActivity == null) {
            AQLogUtil.iT(TAG, "初始化失败");
            super.onPayFail("初始化失败");
            return;
        }
        if (TextUtils.isEmpty(PayCallBackVersion)) {
            AQLogUtil.iT(TAG, "请配置PayCallBackVersion  ");
            super.onPayFail("初始化失败请配置PayCallBackVersion ");
            return;
        }
        if (!connected) {
            AQLogUtil.iT(TAG, "失去连接");
            super.onPayFail("失去连接");
            // Reconnects without init, which restores only the connection; the user has to start
            // the payment again.
            connection(false);
            return;
        }

        AQRequestBean bean = AQRequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, GetOrderVersion, 141, mParam);
        // Same URL pattern as notifyUrl, rebuilt from the current host and callback version.
        bean.addParam("notifyUrl", AQSDK.getInstance().getOLHost() + "/z/3/" + PaySDKName + "/" + PayCallBackVersion + "/");
        Object param = bean.getParam("j");

        // The order is requested only when the bean carries a "j" value other than "un".
        if (param == null || "un".equals((String) param)) {
            AQLogUtil.iT(TAG, "账号异常，请重新下单或者重启后再下单code100");
            super.onPayFail("账号读取失败");
        } else {
            new GetOrderHttpAsyncTask(mActivity, bean).execute(bean);
        }
    }

    @Override
    public void parseOrderInfo(AQRequestBean bean, HashMap<String, String> infoMap) {
        String payCode = infoMap.get("payCode");
        String orderId = infoMap.get("orderId");
        String _callBackUrl = infoMap.get("callBackUrl");
        String urlFragment = infoMap.get("sub");
        // The orderId is recorded on the pending params before the checks, so even a failed order
        // carries it.
        if (mParam != null) mParam.setOrderID(orderId);
        AQLogUtil.iT(TAG, "payCode:" + payCode + " ; orderId:" + orderId);
        if (TextUtils.isEmpty(payCode)) {
            AQLogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            super.onPayFail("payCode is null");
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            AQLogUtil.iT(TAG, "服务端返回orderId 为空，请重新下单或重启游戏");
            super.onPayFail("orderId is null");
            return;
        }


        // Cached details are used when present; otherwise only this one SKU is queried from Play
        // as an in-app product.
        SkuDetails skuDetails = getDkuDetailsForPayCode(payCode);

        if (skuDetails != null) {
            payGoogleV3(skuDetails, orderId);
        } else {
            List<String> skuProductList = new ArrayList<>();
            skuProductList.add(payCode);
            SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
            skuParams.setSkusList(skuProductList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    AQLogUtil.iT(TAG, "onSkuDetailsResponse.getResponseCode() :" + billingResult.getResponseCode() + "; list：" + list);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                        // Only the first returned detail is used, since just one SKU was
                        // requested.
                        payGoogleV3(list.get(0), orderId);
                    } else {
                        onPayFail("SkuDetails 获取失败");
                    }
                }
            });
        }
    }

    /**
     * Linear match on SKU id; returns null when the cache is empty or has no match.
     */
    private SkuDetails getDkuDetailsForPayCode(String payCode) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(payCode)) {
                    return skuDetails;
                }
            }
        } else {
            AQLogUtil.iT(TAG, "skuDetailsList is empty ");
        }
        return null;
    }

    private void payGoogleV3(SkuDetails skuDetails, String orderId) {
        AQLogUtil.iT(TAG, "skuDetails.getSku():  " + skuDetails.getSku() + " ; skuDetails.getPrice():  " + skuDetails.getPrice());
        if (TextUtils.isEmpty(orderId)) {
            AQLogUtil.iT(TAG, "服务端返回orderId 为空，请重新下单或重启游戏");
            super.onPayFail("orderId is null");
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderId)
                .setObfuscatedProfileId(orderId).build();
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
        AQLogUtil.iT(TAG, "BillingResult  result.getResponseCode():  " + billingResult.getResponseCode() + "; ");
        // Only a disconnect is acted on here; any other response code is just logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            connection(false);
            onPayFail("失去连接");
        }
    }


    /**
     * Receives the results of launched billing flows; a successful update sends only its first
     * purchase on.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            AQLogUtil.iT(TAG, "onPurchasesUpdated ResponseCode:" + billingResult.getResponseCode() + "; list=" + list);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && list.size() > 0) {
                    Purchase purchase = list.get(0);
                    sendPurchaseDataToServer(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel and any other error both fail the pending payment, each with its own
                // message.
                onPayFail("支付取消");
            } else {
                onPayFail("支付失败");
            }
        }
    };

    @Override
    protected void getOrderFail(final AQRequestBean bean, int errorCOde, String errorMsg, Context context, ThirdPay.Callback callback) {
        // Codes 3020 and 3021 open AgeDialog with the pending params, 3022 and 3023 show
        // AgeTipDialog, and all other codes use the base handling.
        if (errorCOde == 3020 || errorCOde == 3021) {
            AgeDialog ageDialog = new AgeDialog(mActivity, mParam);
            ageDialog.show();

        } else if (errorCOde == 3022 || errorCOde == 3023) {
            String tip = null;
            if (errorCOde == 3022) {
                tip = "16歳未満   月額5000円まで";

            } else if (errorCOde == 3023) {//16-20岁的下单 case
            }
            // 3023 leaves tip null, so it gets this default text, while 3022 keeps its own text.
            if (tip == null) {
                tip = "16歳以上20歳未満 月額20000円まで";
            }
            AgeTipDialog ageTipDialog = new AgeTipDialog(mActivity, tip);
            ageTipDialog.show();

        } else {
            super.getOrderFail(bean, errorCOde, errorMsg, context, callback);
        }

    }

    /**
     * Unlike the one-argument onPayFail, this passes the pending params along.
     */
    public void onGooglePayFail(String error) {
        super.onPayFail(mParam, error);
    }

    /**
     * Synchronously lists owned in-app purchases and sends each one to the server in turn.
     */
    private void querypPurchase() {
        AQLogUtil.iT(TAG, "querypPurchase");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> oderlist = purchasesResult.getPurchasesList();
        // A null or empty list is only logged.
        if (oderlist != null && oderlist.size() > 0) {
            for (int i = 0; i < oderlist.size(); i++) {
                Purchase purchase = oderlist.get(i);
                AQLogUtil.iT(TAG, "querypPurchase purchase:" + purchase.toString());
                sendPurchaseDataToServer(purchase);
            }
        } else {
            AQLogUtil.iT(TAG, "List<Purchase>: 为空");
        }
    }

    private void consume(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Saved before consumeAsync so the listener can tell a point SKU from a normal one.
        this.purchase = purchase;
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            AQLogUtil.iT(TAG, "onConsumeResponse ");
            // Nothing is reported when consumption fails or no purchase was recorded.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null) {
                if (purchase.getSku().contains(pointSuffix)) {
                    onPointSuc();
                } else {
                    if (mParam != null) {
                        // Normal payments report success only if pay has set params in this
                        // process.
                        onPaySuccess(mParam);
                    }
                }
                // Owned purchases are queried again so any others still held get sent to the
                // server in turn.
                querypPurchase();
            }
        }
    };

    /**
     * Notifies the obtain-point listener registered with AQPay, if one is set.
     */
    private void onPointSuc() {
        AQLogUtil.iT(TAG, "节分兑换完成 onPointSuc");
        if (AQPay.getInstance().getObtainPointListener() != null) {
            AQPay.getInstance().getObtainPointListener().obtainPoint();
        }
    }

    private void sendPurchaseDataToServer(final Purchase purchase) {

        try {
            // This local variable shadows the field and picks the endpoint by purchase kind.
            String notifyUrl = null;
            JSONObject postData = new JSONObject();
            boolean isPoint = purchase.getSku().contains(pointSuffix);
            AQLogUtil.iT(TAG, "sendPurchaseDataToServer isPoint:" + isPoint);
            if (isPoint) {
                String userId = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "USER_ID", "");
                // The point data and endpoint are set only when role data and a stored USER_ID
                // both exist; otherwise notifyUrl stays null.
                if (extraData != null && !TextUtils.isEmpty(userId)) {
                    postData.put("data", GooglePlayUtil.getPointRequest(extraData, userId));
                    notifyUrl = notifyUrlPoint;

                }
                AQLogUtil.iT(TAG, "sendPurchaseDataToServer isPoint");
            } else {
                // A normal purchase with no developer payload is consumed at once, without a
                // server check.
                if (purchase.getDeveloperPayload() == null) {
                    consume(purchase);
                    return;
                }
                AQLogUtil.iT(TAG, "sendPurchaseDataToServer getDeveloperPayload：" + purchase.getDeveloperPayload());
                notifyUrl = this.notifyUrl;
            }

            // Both kinds send the price, currency, the purchase's original JSON as validation, its
            // signature as sign, and the device language and country as lg.
            String key = purchase.getSku();
            postData.put("payPrice", getPrice(key));
            postData.put("currencyCode", getCurrencyCode(key));
            postData.put("validation", purchase.getOriginalJson());
            postData.put("sign", purchase.getSignature());
            postData.put("lg", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
            // The check is posted to the main looper, and consumption happens only after the
            // server reports success.
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new CheckOrderRunable(mActivity, handler, notifyUrl, postData.toString(), new CheckOrderRunable.CheckOrderCallback() {
                @Override
                public void onSuccess() {
                    consume(purchase);
                }

                @Override
                public void onFail() {
                    // The failure reaches the game only when pay has set params; a purchase found
                    // by a query without them is just logged.
                    if (mParam != null) {
                        onPayFail("向发行公司服务器请求失败");
                    }
                    AQLogUtil.iT(TAG, "onFail 向发行公司服务器订单请求失败");
                }

            }));

        } catch (JSONException exception) {
            // On a JSON error this purchase is neither sent nor consumed.
            exception.printStackTrace();
        }
    }

    //activity on start 状态
    private void setActivityCallback() {
        // Registered once, after the first successful billing setup.
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStart() {
                AQLogUtil.iT(TAG, "onStart");
                // Nothing is queried before the first game entry, because point requests need the
                // role data stored then.
                if (entergame) {
                    querypPurchase();
                }
            }
        });
    }


}
