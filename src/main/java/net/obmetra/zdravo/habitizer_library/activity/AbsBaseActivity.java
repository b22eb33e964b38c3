/*
 * Base for the app's main screens: it sets up the theme, the layout, a sliding side menu and the
 * database helper, and keeps the current content fragment. On narrow screens the menu view is
 * moved out of the layout into a SlidingMenu attached to the activity, and the home button toggles
 * it. On wide screens (is600sw) sliding is disabled and the menu stays in the layout. Subclasses
 * supply the helper, the menu items, the restart intent and the initial advice set, and the helper
 * is released in onDestroy through OrmLite's OpenHelperManager.
 */
package net.obmetra.zdravo.habitizer_library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.habitizer_library.utils.ThemeSwitcher;

public abstract class AbsBaseActivity extends SherlockFragmentActivity implements
        OnFragmentChangeListener, IDatabaseHelperContainer {
    /**
     * Only restored here from saved state; otherwise it is left to subclasses.
     */
    protected Fragment fragment;
    protected SharedPrefsManager spManager;
    /**
     * Null until a subclass sets it; onDestroy releases the helper only when it is set.
     */
    protected AbsDatabaseHelper databaseHelper;
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        spManager = SharedPrefsManager.getInstance(this);
        // Runs before super.onCreate and setContentView, the point after which a theme set on the
        // activity no longer applies to inflated views.
        ThemeSwitcher.switchTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // After recreation the fragment manager has already restored the fragment, so it is found
        // by its container id instead of being created again.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.list_reminders);
        }

        slidingMenu = new SlidingMenu(this);
        // is600sw selects the wide layout, where the menu stays inline and swiping is turned off.
        if (getResources().getBoolean(R.bool.is600sw)) {
            slidingMenu.setSlidingEnabled(false);
        } else {
            View menu = findViewById(R.id.menu_dummy);
            ((ViewGroup) menu.getParent()).removeView(menu);
            slidingMenu.setMenu(menu);
            // SLIDING_CONTENT slides only the content area and leaves the action bar in place.
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            // The up indicator is shown only when there is a menu to toggle.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Home stays clickable on both layouts; the toggle itself checks whether sliding is
        // enabled.
        getSupportActionBar().setHomeButtonEnabled(true);

        // Runs before createSlidingMenuItems, so the menu items can already use databaseHelper.
        initDatabaseHelper();
        createSlidingMenuItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no helper was set, so nothing is released that was never obtained.
        if (databaseHelper != null) OpenHelperManager.releaseHelper();
    }

    // BaseActivity relinks its database worker when this comes back non-null.
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The value carries no data; callers only check that it is non-null.
        return Boolean.TRUE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here even when sliding is disabled, in which case the tap does nothing.
        if (item.getItemId() == android.R.id.home) {
            toggleSlidingMenuIfAvailable();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentChanged(FragmentsType newFragment, Serializable param) {
    }

    public abstract Intent initRestartIntent();

    public abstract void createSlidingMenuItems();

    /**
     * Runs in onCreate before createSlidingMenuItems; databaseHelper stays null unless a subclass
     * sets it.
     */
    public abstract void initDatabaseHelper();

    /**
     * Names which Advice.AdviceDB set this app starts with.
     */
    public abstract Advice.AdviceDB getInitialAdvicesDB();

    @Override
    public AbsDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public IContentChecker getContentChecker() {
        // Returns null when there is no fragment, since instanceof is false for null, and also
        // when the fragment does not implement IContentChecker.
        return fragment instanceof IContentChecker ? (IContentChecker) fragment : null;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggleSlidingMenuIfShown() {
        if (slidingMenu.isMenuShowing()) slidingMenu.toggle();
    }

    public void toggleSlidingMenuIfAvailable() {
        // A no-op on wide layouts, where sliding is disabled.
        if (slidingMenu.isSlidingEnabled()) slidingMenu.toggle();
    }

    public void changeMenuFragmentAppearence(int visibility) {
        findViewById(R.id.menu_dummy).setVisibility(visibility);
    }

    // Skips the unsaved-changes checks of the subclasses' onBackPressed.
    public void popBackStack() {
        // Goes straight to the framework's back handling, which pops the fragment back stack or
        // finishes the activity.
        super.onBackPressed();
    }
}
