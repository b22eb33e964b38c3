package net.obmetra.zdravo.habitizer_library.model.billing;

import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;

/**
 * The database work a bought item needs.
 */
public class DatabaseOrder {
    private final PurchaseProcessor.ItemName item;

    public DatabaseOrder(PurchaseProcessor.ItemName item) {
        this.item = item;
    }

    /** The PRO key loads the PRO packs. */
    public boolean isPro() {
        return item == PurchaseProcessor.ItemName.PremiumKEY;
    }
}
