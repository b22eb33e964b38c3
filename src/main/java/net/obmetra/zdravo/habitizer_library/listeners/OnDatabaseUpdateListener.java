package net.obmetra.zdravo.habitizer_library.listeners;

import net.obmetra.zdravo.habitizer_library.model.billing.DatabaseOrder;

/**
 * Asked to start the database update that a bought item requires.
 */
public interface OnDatabaseUpdateListener {
    void startUpdateDatabase(DatabaseOrder order);
}
