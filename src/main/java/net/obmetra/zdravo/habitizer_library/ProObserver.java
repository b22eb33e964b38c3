package net.obmetra.zdravo.habitizer_library;

/**
 * Told when a database update for a purchase has finished.
 */
public interface ProObserver {
    void update(boolean proAcquired);
}
