/*
 * Stand-in for Google Play Billing 3.x's BillingClient: no Play Store, no network. It answers unpaid:
 * setup OK, no product details, no owned purchases, and a launched purchase flow ends in USER_CANCELED
 * through the PurchasesUpdatedListener. Only a test's own calls (the static test* hooks below) give it
 * products and paid purchases; no start, setting or config does. Answers are posted to the main looper,
 * as the real library delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases; Play Billing 3.x throws
         * IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Product details by SKU; empty unless a test adds some. */
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Paid, not yet consumed purchases; empty unless a test makes some. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payLaunchedFlows;
    private static int purchaseCount;

    /** Test hook: the store holds this product (in-app, one price). */
    public static synchronized SkuDetails testAddProduct(String sku, String price, long priceAmountMicros, String currencyCode) {
        SkuDetails details = new SkuDetails(sku, price, priceAmountMicros, currencyCode);
        products.put(sku, details);
        return details;
    }

    /** Test hook: the user already paid for this SKU and it is not consumed yet. */
    public static synchronized Purchase testAddPaidPurchase(String sku, String obfuscatedAccountId) {
        Purchase purchase = newPurchase(sku, obfuscatedAccountId);
        owned.add(purchase);
        return purchase;
    }

    /** Test hook: while true, a launched flow for a held product ends paid instead of USER_CANCELED. */
    public static synchronized void testPayLaunchedFlows(boolean pay) {
        payLaunchedFlows = pay;
    }

    /** Test hook: back to the unpaid store. */
    public static synchronized void testReset() {
        products.clear();
        owned.clear();
        payLaunchedFlows = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Answers OK even before setup finishes; Play Billing answers SERVICE_DISCONNECTED when not
     * connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (products.containsKey(sku)) found.add(products.get(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /** Returns OK and then answers through the PurchasesUpdatedListener, as the Play screen would. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        final BillingResult answer;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            String sku = params.getSkuDetails().getSku();
            if (payLaunchedFlows && products.containsKey(sku)) {
                Purchase purchase = newPurchase(sku, params.getObfuscatedAccountId());
                owned.add(purchase);
                answer = new BillingResult(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                answer = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
                purchases = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPurchasesUpdated(answer, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The owned, unconsumed purchases (all in-app in this store). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // The skuType is ignored: every owned purchase comes back, where Play Billing returns only
        // that type's.
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    /** OK for a purchase it holds (which is then gone); ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        // Consumes even before setup finishes, where Play Billing answers SERVICE_DISCONNECTED.
        final String token = params.getPurchaseToken();
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(token)) {
                    owned.remove(i);
                    consumed = true;
                    break;
                }
            }
        }
        final BillingResult answer = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(answer, token);
            }
        });
    }

    private static Purchase newPurchase(String sku, String obfuscatedAccountId) {
        purchaseCount++;
        return new Purchase(sku, "standin-token-" + purchaseCount + "-" + System.currentTimeMillis(),
                "GPA.standin-" + purchaseCount, obfuscatedAccountId);
    }
}
