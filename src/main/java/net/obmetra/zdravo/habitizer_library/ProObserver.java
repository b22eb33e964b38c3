package net.obmetra.zdravo.habitizer_library;

/**
 * Callback told whether the PRO upgrade has been acquired.
 */
public interface ProObserver {
    void update(boolean proAcquired);
}
