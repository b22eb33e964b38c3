package net.obmetra.zdravo.habitizer_library.listeners;

/**
 * Runs a sliding menu click that was put off (e.g. until the not-saved dialog closes).
 */
public interface OnSlidingMenuItemClickListener {
    void itemClick();
}
