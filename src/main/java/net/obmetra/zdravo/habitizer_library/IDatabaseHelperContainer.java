package net.obmetra.zdravo.habitizer_library;

import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/**
 * Exposes the database helper; HabitsActions.getHelper finds it through context wrappers.
 */
public interface IDatabaseHelperContainer {
    AbsDatabaseHelper getDatabaseHelper();
}
