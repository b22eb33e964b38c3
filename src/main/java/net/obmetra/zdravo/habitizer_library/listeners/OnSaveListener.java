package net.obmetra.zdravo.habitizer_library.listeners;

/**
 * Told whether pending changes were saved or discarded.
 */
public interface OnSaveListener {
    void onSave();

    void onDiscard();
}
