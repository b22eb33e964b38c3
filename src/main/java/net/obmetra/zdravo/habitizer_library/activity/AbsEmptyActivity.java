/*
 * A screen with no UI: it sets up prefs and app dependencies, hands off to the start screen and
 * finishes at once. Subclasses supply the two steps, which run in that order.
 */
package net.obmetra.zdravo.habitizer_library.activity;

import android.app.Activity;
import android.os.Bundle;

import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public abstract class AbsEmptyActivity extends Activity {
    protected SharedPrefsManager spManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spManager = SharedPrefsManager.getInstance(this);
        setApplicationDependencies();
        redirectToStartActivity();
        finish();
    }

    protected abstract void setApplicationDependencies();

    protected abstract void redirectToStartActivity();
}
