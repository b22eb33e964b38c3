package net.obmetra.zdravo.habitizer_library.model.billing;

import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;

/** The database work a bought item needs: the PRO key loads the PRO packs. */
public class DatabaseOrder {
    private final PurchaseProcessor.ItemName item;

    public DatabaseOrder(PurchaseProcessor.ItemName item) {
        this.item = item;
    }

    public boolean isPro() {
        return item == PurchaseProcessor.ItemName.PremiumKEY;
    }
}
