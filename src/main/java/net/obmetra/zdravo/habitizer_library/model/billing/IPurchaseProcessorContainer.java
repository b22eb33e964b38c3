package net.obmetra.zdravo.habitizer_library.model.billing;

import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;

/**
 * Exposes the purchase processor, as IDatabaseHelperContainer exposes the database helper.
 */
public interface IPurchaseProcessorContainer {
    PurchaseProcessor getPurchaseProcessor();
}
