package net.obmetra.zdravo.habitizer_library;

/**
 * Implemented by activities that can start the PRO key purchase.
 */
public interface UpToPremiumAction {
    void upgradeToPro();
}
