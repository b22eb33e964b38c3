package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A stand-in for the Play in-app billing helper; no store is reachable here. Setup succeeds, but
 * every purchase flow ends unpaid and the inventory holds nothing, unless a test's own call to
 * {@link #recordPurchaseForTest(String)} has recorded a purchase. Results are delivered at once.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> purchases = new LinkedHashSet<String>();

    /** Test-only: the next purchase flow / inventory query reports this sku as bought. */
    public static void recordPurchaseForTest(String sku) {
        purchases.add(sku);
    }

    /** Test-only: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        if (purchases.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled: not paid"), null);
        }
    }

    /** No purchase screen is started here, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        List<Purchase> owned = new ArrayList<Purchase>();
        for (String sku : purchases) owned.add(new Purchase(sku));
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory"), owned);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned = purchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(owned ? BILLING_RESPONSE_RESULT_OK
                : BILLING_RESPONSE_RESULT_USER_CANCELED, owned ? "Consumed" : "Item not owned"));
    }

    /** Nothing is bound to a service here. */
    public void dispose() {
    }

    public static class IabResult {
        private final int response;
        private final String message;

        public IabResult(int response, String message) {
            this.response = response;
            this.message = message;
        }

        public boolean isSuccess() {
            return response == BILLING_RESPONSE_RESULT_OK;
        }

        public String getMessage() {
            return message;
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

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, List<Purchase> owned);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
