/*
 * Stand-in for Google Play Billing's Purchase: one paid in-app purchase. Its JSON has the fields of
 * Play's purchase JSON; there is no Play signing key, so the signature is empty. Only BillingClient's
 * test hooks make one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;

    Purchase(String sku, String purchaseToken, String orderId, String obfuscatedAccountId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            json.put("obfuscatedAccountId", obfuscatedAccountId);
            // The profile id is always the account id here, whatever id the flow set; Play reports
            // the profile id the flow was given.
            json.put("obfuscatedProfileId", obfuscatedAccountId);
            json.put("quantity", 1);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        originalJson = json.toString();
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }

    /** Empty, not null, as in the real library. */
    public String getDeveloperPayload() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
