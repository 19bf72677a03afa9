/*
 * Fetches a list of pay codes from a server and turns the matching in-app product details from the
 * Google Play Billing client into a price table for a callback. getSkuDetail sends the request on
 * a new thread and retries once on failure. On success it stores the array in payCodeArray and
 * asks BillingClient for in-app details of every non-subscription entry. The response listener
 * first forwards the raw details list, then maps each entry's "aa" key to a two-decimal price and
 * adds a "code" currency entry. onCurrencySuccess is called only when every requested product got
 * a price.
 */
package com.a.q.aq;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton: retryCount, payCodeArray and callback are shared by every caller.
 */
public class SkuDetailUtil {
    private static String TAG = SkuDetailUtil.class.getSimpleName();
    private static SkuDetailUtil instance;

    private SkuDetailUtil() {
    }

    public static SkuDetailUtil getInstance() {
        if (instance == null) {
            instance = new SkuDetailUtil();
        }
        return instance;
    }

    /**
     * Counts failed fetches in the current request chain. The rule allows one retry, then resets
     * the count so the next getSkuDetail call starts fresh.
     */
    private int retryCount = 0;

    public void getSkuDetail(Context context, BillingClient client, String url) {
        final AQRequestBean bean = new AQRequestBean();
        bean.addParam("d", AQSDK.getInstance().getAID());
        bean.addParam("f", 141);
        bean.addParam("g", 1);//值固定为1
        bean.addParam("a", AQSDK.getInstance().getSDKAppID());
        bean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        bean.addParam("c", AQSDK.getInstance().getCurrChannel());
        bean.setApiUrl(url);
        AQLogUtil.iT(TAG, "开始获取初始化参数，url=" + bean.getApiUrl());

        // The HTTP call runs on a new thread because network I/O on the Android main thread throws
        // NetworkOnMainThreadException.
        new Thread() {
            @Override
            public void run() {
                final JSONObject initJO = AQHttpPostUtil.doHttpPostReturnJsonObject(context, bean);
                // Success needs a JSON object with a "result" object whose "code" is 0; a missing
                // code defaults to -1 and counts as failure.
                if (initJO != null && initJO.optJSONObject("result") != null && initJO.optJSONObject("result").optInt("code", -1) == 0) {
                    retryCount = 0;
                    // If the response has no "a" array, this stores null, and querySkuDetailsAsync
                    // then logs and returns.
                    payCodeArray = initJO.optJSONArray("a");
                    querySkuDetailsAsync(client);
                } else {
                    AQLogUtil.iT(TAG, "获取初始化参数失败");
                    // 失败时最多重试一次
                    if (retryCount < 1) {
                        retryCount++;
                        // The retry recurses and starts another thread. Example: the first failure
                        // moves retryCount from 0 to 1 and calls again. If that also fails, the
                        // count is 1, so it resets to 0 and gives up with no callback.
                        getSkuDetail(context, client, url);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        }.start();
    }

    private void querySkuDetailsAsync(BillingClient client) {
        final List<String> payCodeList = new ArrayList<>();
        if (payCodeArray == null || payCodeArray.length() == 0) {
            AQLogUtil.iT(TAG, "解析payCode 异常");
            return;
        }
        for (int i = 0; i < payCodeArray.length(); i++) {
            // Entries with isSub 1 are skipped. A missing isSub defaults to 0, so such an entry is
            // queried as in-app under its "ab" product id.
            if (payCodeArray.optJSONObject(i).optInt("isSub", 0) != 1) {//不是订阅
                payCodeList.add(payCodeArray.optJSONObject(i).optString("ab"));
            }
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(payCodeList).setType(BillingClient.SkuType.INAPP);
        client.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        AQLogUtil.iT(TAG, "onSkuDetailsResponse  getResponseCode: " + billingResult.getResponseCode() + " ;  Message:" + billingResult.getDebugMessage());

                        // Response code 0 is BillingResponseCode.OK. The raw list goes to the
                        // callback before the price mapping, even if that mapping turns out
                        // incomplete.
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                            onSkuDetailsListSuccess(skuDetailsList);
                            try {
                                JSONObject responeJson = new JSONObject();
                                String currencyCode = null;
                                // Every pay code entry, subscriptions included, is compared
                                // against every returned detail; a match stores the price under
                                // that entry's "aa" key.
                                for (int j = 0; j < payCodeArray.length(); j++) {
                                    String curpayCode = payCodeArray.optJSONObject(j).optString("ab");
                                    String redJsonKey = payCodeArray.optJSONObject(j).optString("aa");
                                    for (SkuDetails skuDetails : skuDetailsList) {

                                        String skuPayCode = skuDetails.getSku();
                                        // Worked example: 1990000 micros divided by 1,000,000 is
                                        // 1.99, formatted as "1.99". Locale.ENGLISH keeps the
                                        // decimal separator a dot.
                                        long price = skuDetails.getOriginalPriceAmountMicros();
                                        // This keeps the currency of the last detail seen, so one
                                        // currency is assumed for the whole list.
                                        currencyCode = skuDetails.getPriceCurrencyCode();
                                        double value = (double) (price);
                                        String priceOlny = String.format(Locale.ENGLISH, "%.2f", value / 1000000d);

                                        if (curpayCode.equals(skuPayCode) && (!TextUtils.isEmpty(priceOlny))) {
                                            responeJson.put(redJsonKey, priceOlny);
                                        }
                                    }
                                }


                                // The number of keys must equal the number of queried
                                // non-subscription codes, and "code" is added only after this
                                // check. Example: 3 codes but 2 returned details give 2 keys, not
                                // 3, so there is no callback. Two entries sharing an "aa" key also
                                // collapse into one key and fail the check.
                                if (currencyCode != null && responeJson.names() != null && responeJson.names().length() == payCodeList.size()) {
                                    CurrencyHashMap currencySymbols = new CurrencyHashMap();
                                    // Uses the lookup result when present, otherwise the raw ISO
                                    // 4217 code from the billing details.
                                    String currency = currencySymbols.get(currencyCode);
                                    if (currency != null) {
                                        responeJson.put("code", currency);
                                    } else {
                                        responeJson.put("code", currencyCode);
                                    }
                                    onCurrencyCallback(responeJson);
                                } else {
                                    AQLogUtil.iT(TAG, "货币单位查询  不完整：responeJson = " + responeJson.toString());
                                    AQLogUtil.iT(TAG, "payCodeList.length()= " + payCodeList.size());
                                    if (responeJson.names() != null) {
                                        AQLogUtil.iT(TAG, "responeJson.names().length()=" + responeJson.names().length());
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Written by the fetch thread and read by the billing listener. A newer fetch replaces it even
     * for responses still pending.
     */
    JSONArray payCodeArray;

    public SkuDetailCallback getCallback() {
        return callback;
    }

    public void setCallback(SkuDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Public as well as settable through setCallback; while it is null, both results are dropped.
     */
    public SkuDetailCallback callback;

    private void onCurrencyCallback(JSONObject responeJson) {
        if (callback != null) {
            callback.onCurrencySuccess(responeJson);
        }
    }

    private void onSkuDetailsListSuccess(List<SkuDetails> skuDetailList) {
        if (callback != null) {
            callback.onSkuDetailsListSuccess(skuDetailList);
        }
    }


    /**
     * The interface is package-private, so implementers must be in com.a.q.aq.
     */
    interface SkuDetailCallback {
        void onSkuDetailsListSuccess(List<SkuDetails> skuDetailList);

        void onCurrencySuccess(JSONObject responeJson);
    }
}
