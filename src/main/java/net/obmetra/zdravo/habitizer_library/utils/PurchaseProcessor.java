package net.obmetra.zdravo.habitizer_library.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper.IabResult;
import com.android.vending.billing.util.IabHelper.Purchase;

import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnDatabaseUpdateListener;
import net.obmetra.zdravo.habitizer_library.model.billing.DatabaseOrder;

/**
 * Buys the PRO key and the coin packs through the billing helper. PRO and coins are granted only
 * for what the billing service reports as bought; a coin pack is credited once it is consumed.
 */
public class PurchaseProcessor {
    private static final String TAG = "PurchaseProcessor";
    private static final int PURCHASE_REQUEST = 10001;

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

        /** Coins a pack adds; 0 for the PRO key. */
        public int getCoins() {
            return coins;
        }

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
    private boolean setupStarted;
    private boolean notInstalled;

    public PurchaseProcessor(Activity activity, SharedPrefsManager spManager,
            OnDatabaseUpdateListener listener) {
        this.activity = activity;
        this.spManager = spManager;
        this.listener = listener;
        setupStarted = true;
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                notInstalled = !result.isSuccess();
                // Restores what the service reports as bought before (e.g. after a reinstall)
                if (!notInstalled && iabHelper != null) iabHelper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    public void processOrder(ItemName item) {
        if (iabHelper == null || notInstalled) {
            Toast.makeText(activity, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        iabHelper.launchPurchaseFlow(activity, item.sku, PURCHASE_REQUEST, purchaseListener);
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public boolean isSetupStarted() {
        return setupStarted;
    }

    public boolean isNotInstalled() {
        return notInstalled;
    }

    public void disposeIabHelper() {
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    private void onBought(Purchase purchase) {
        ItemName item = ItemName.bySku(purchase.getSku());
        if (item == null || iabHelper == null) return;
        if (item.coins > 0) {
            iabHelper.consumeAsync(purchase, consumeListener);
        } else if (!spManager.isPROkeyBought()) {
            spManager.setPROkeyBought(true);
            listener.startUpdateDatabase(new DatabaseOrder(item));
        }
    }

    private final IabHelper.QueryInventoryFinishedListener inventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, List<Purchase> owned) {
            if (!result.isSuccess()) return;
            for (Purchase purchase : owned) onBought(purchase);
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isSuccess() && purchase != null) {
                onBought(purchase);
            } else {
                Log.d(TAG, result.getMessage());
                Toast.makeText(activity, R.string.billing_not_paid, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final IabHelper.OnConsumeFinishedListener consumeListener =
            new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            ItemName item = ItemName.bySku(purchase.getSku());
            if (result.isSuccess() && item != null) {
                spManager.setBetsCount(spManager.getBetsCount() + item.coins);
            }
        }
    };
}
