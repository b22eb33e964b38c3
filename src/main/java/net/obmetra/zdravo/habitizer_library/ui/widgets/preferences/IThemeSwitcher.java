package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

/**
 * Implemented by the activity hosting the preferences; called after the theme was changed.
 */
public interface IThemeSwitcher {
    boolean switchTheme();
}
