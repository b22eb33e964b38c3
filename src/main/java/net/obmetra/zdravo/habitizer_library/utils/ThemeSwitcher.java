package net.obmetra.zdravo.habitizer_library.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;

/**
 * Applies the theme picked in the settings ("0" light, "1" dark).
 */
public class ThemeSwitcher {

    /**
     * @param refresh true once the window exists: its background is redrawn from the theme too.
     */
    public static void switchTheme(Activity activity, boolean refresh) {
        String theme = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pr_theme_key), "0");
        activity.setTheme("1".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
        if (refresh) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowBackground});
            activity.getWindow().setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
        }
    }

    /** Restarts the app from its start screen so every screen takes the new theme. */
    public static void restartActivity(AbsBaseActivity activity) {
        SharedPrefsManager.getInstance(activity).setIsThemeChanged(true);
        Intent intent = activity.initRestartIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
