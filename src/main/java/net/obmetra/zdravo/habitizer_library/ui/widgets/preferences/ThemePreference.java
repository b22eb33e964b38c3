/*
 * Theme list setting that notifies its context, cast to IThemeSwitcher, after the user picks a
 * different theme.
 */
package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.preference.ListPreference;

public class ThemePreference extends ListPreference {

    public ThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Read before super, which persists the chosen entry on a positive result, so the old and
        // new values can be compared.
        String old = getValue();
        super.onDialogClosed(positiveResult);
        // TextUtils.equals treats two nulls as equal; cancelling or reselecting the current theme
        // leaves the value unchanged and skips the switch.
        if (!TextUtils.equals(old, getValue())) {
            ((IThemeSwitcher) getContext()).switchTheme();
        }
    }
}
