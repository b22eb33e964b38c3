/*
 * Starts the billing helper's setup as soon as the processor is constructed and records a failed
 * setup in notInstalled. processOrder launches the purchase flow for an item's SKU. For a coin
 * pack, the purchase listener consumes it and the consume listener adds its coins to the balance
 * in SharedPrefsManager. For the zero-coin PRO key, it sets the PRO flag and asks the
 * OnDatabaseUpdateListener to update the database. After disposeIabHelper, orders are refused with
 * a toast.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.app.Activity;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper.IabResult;
import com.android.vending.billing.util.IabHelper.Purchase;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnDatabaseUpdateListener;
import net.obmetra.zdravo.habitizer_library.model.billing.DatabaseOrder;

/**
 * Buys the PRO key and the coin packs. Only what the billing service reports as bought is granted;
 * coins are credited once their pack is consumed.
 */
public class PurchaseProcessor {
    /**
     * Request code passed to launchPurchaseFlow to tag the purchase result.
     */
    private static final int PURCHASE_REQUEST = 10001;

    /**
     * Store items with their SKU and the coins they grant; 0 coins marks the PRO key, which is
     * kept rather than consumed.
     */
    public enum ItemName {
        PremiumKEY("premium_key", 0),
        Coins10("coins_10", 10),
        Coins50("coins_50", 50),
        Coins100("coins_100", 100);

        private final String sku;
        private final int coins;

        ItemName(String sku, int coins) {
            this.sku = sku;
            this.coins = coins;
        }

        public int getCoins() {
            return coins;
        }

        /**
         * Maps a reported SKU back to its item, or returns null for a SKU not listed here.
         */
        static ItemName bySku(String sku) {
            for (ItemName item : values()) {
                if (item.sku.equals(sku)) return item;
            }
            return null;
        }
    }

    private final Activity activity;
    private final SharedPrefsManager spManager;
    private final OnDatabaseUpdateListener listener;
    private IabHelper iabHelper = new IabHelper();
    /**
     * Stays false until setup reports failure, so an order placed before setup finishes is still
     * launched.
     */
    private boolean notInstalled;

    public PurchaseProcessor(Activity activity, SharedPrefsManager spManager,
            OnDatabaseUpdateListener listener) {
        this.activity = activity;
        this.spManager = spManager;
        this.listener = listener;
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                notInstalled = !result.isSuccess();
            }
        });
    }

    public void processOrder(ItemName item) {
        // iabHelper is null after disposeIabHelper.
        if (iabHelper == null || notInstalled) {
            Toast.makeText(activity, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        iabHelper.launchPurchaseFlow(activity, item.sku, PURCHASE_REQUEST, purchaseListener);
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * Setup starts in the constructor, so this returns true.
     */
    public boolean isSetupStarted() {
        return true;
    }

    public boolean isNotInstalled() {
        return notInstalled;
    }

    /**
     * Afterwards processOrder shows billing_unavailable instead of launching a flow.
     */
    public void disposeIabHelper() {
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed result, a null purchase or an unknown SKU all grant nothing.
            ItemName item = purchase == null ? null : ItemName.bySku(purchase.getSku());
            if (!result.isSuccess() || item == null) {
                Toast.makeText(activity, R.string.billing_not_paid, Toast.LENGTH_SHORT).show();
            } else if (item.coins > 0) {
                // Coin packs are consumed first, which lets the same pack be bought again; the
                // coins are added in consumeListener, not here.
                iabHelper.consumeAsync(purchase, consumeListener);
            } else if (!spManager.isPROkeyBought()) {
                spManager.setPROkeyBought(true);
                // The flag is saved before the database update is requested.
                listener.startUpdateDatabase(new DatabaseOrder(item));
            }
        }
    };

    private final IabHelper.OnConsumeFinishedListener consumeListener =
            new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // A failed consume credits nothing.
            if (result.isSuccess()) {
                // Adds the pack's coins to the stored balance, e.g. 40 coins plus Coins50 gives
                // 90.
                spManager.setBetsCount(spManager.getBetsCount() + ItemName.bySku(purchase.getSku()).coins);
            }
        }
    };
}
