package net.obmetra.zdravo.habitizer_library.listeners;

/**
 * Notified when an item in the sliding menu is clicked.
 */
public interface OnSlidingMenuItemClickListener {
    void itemClick();
}
