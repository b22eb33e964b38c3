package net.obmetra.zdravo.habitizer_library;

/**
 * Callback for an action that upgrades the app to PRO.
 */
public interface UpToPremiumAction {
    void upgradeToPro();
}
