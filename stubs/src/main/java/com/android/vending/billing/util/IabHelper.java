/*
 * Billing helper stub whose purchase flow succeeds only for SKUs that a test recorded, and whose
 * consume removes the SKU.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/** A stand-in for the Play billing helper: every purchase ends unpaid unless a test recorded it. */
public class IabHelper {
    private static final Set<String> purchases = new HashSet<String>();

    public static void recordPurchaseForTest(String sku) {
        purchases.add(sku);
    }

    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        boolean paid = purchases.contains(sku);
        listener.onIabPurchaseFinished(new IabResult(paid), paid ? new Purchase(sku) : null);
    }

    /**
     * This stub always returns false. The Play billing sample helper returns true for its own
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(purchases.remove(purchase.getSku())));
    }

    public void dispose() {
    }

    public static class IabResult {
        private final boolean success;

        public IabResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class Purchase {
        private final String sku;

        public Purchase(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
