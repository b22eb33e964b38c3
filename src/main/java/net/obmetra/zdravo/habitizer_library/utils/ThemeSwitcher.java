/*
 * Applies the stored theme choice to an activity and restarts an activity in a new task. Before
 * restarting, it records in SharedPrefsManager that the theme changed.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;

public class ThemeSwitcher {

    // refresh: nothing to redraw, AbsBaseActivity sets the theme before the window is made.
    public static void switchTheme(Activity activity, boolean refresh) {
        String theme = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pr_theme_key), "0");
        // Any stored value other than "1" selects the light AppTheme, including the default "0"
        // used when nothing is stored.
        activity.setTheme("1".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    public static void restartActivity(AbsBaseActivity activity) {
        SharedPrefsManager.getInstance(activity).setIsThemeChanged(true);
        Intent intent = activity.initRestartIntent();
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so the
        // restarted screen begins alone on a fresh stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
