/*
 * Host contract called by ThemePreference when a different theme entry is chosen.
 */
package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

public interface IThemeSwitcher {
    boolean switchTheme();
}
