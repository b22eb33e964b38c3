/*
 * Activity showing the motivators pager, with the sliding menu and Home navigation locked when it
 * is launched with the add_new_motivator flag.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

public class MotivatorsActivity extends BaseActivity {
    private boolean enableActionMenuNavigations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start fragment
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.MOTIVATORS, null);
        }

        // Navigation stays enabled unless the extra is present and true.
        enableActionMenuNavigations = !getIntent().getBooleanExtra("add_new_motivator", false);

        // Set sliding menu behavior
        if (!getResources().getBoolean(R.bool.is600sw)) {
            // Narrow layouts switch sliding on or off; wide layouts, told apart by the is600sw
            // resource, keep sliding and hide the menu pane when locked.
            getSlidingMenu().setSlidingEnabled(enableActionMenuNavigations);
        } else if (!enableActionMenuNavigations) {
            changeMenuFragmentAppearence(View.GONE);
        }

        // Runs on every creation, including after a configuration change.
        spManager.updateMotivatorsList(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // Home toggles the menu only while navigation is enabled; otherwise the superclass handles
        // it.
        if (id == android.R.id.home && enableActionMenuNavigations) {
            // Home button toggles the sliding menu
            toggleSlidingMenuIfAvailable();

        } else handled = super.onOptionsItemSelected(item);
        return handled;
    }
}
