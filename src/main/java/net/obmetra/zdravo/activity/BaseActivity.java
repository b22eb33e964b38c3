/*
 * Base screen for the app's activities: it builds a purchase processor whose database-update
 * callback starts the shared UpdateDBWork task, swaps content fragments into one container in
 * response to fragment-change events, and reports lifecycle events to analytics. Subclasses call
 * onFragmentChanged from their onCreate to pick their first screen, and the inherited fragment
 * field holds the screen recorded by the cases that assign it, so later code can reach it. The
 * static worker outlives individual activity instances: each new instance links itself to it, and
 * onDestroy unlinks it. Purchase results reach the processor's billing helper through
 * onActivityResult.
 */
package net.obmetra.zdravo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.ProObserver;
import net.obmetra.zdravo.habitizer_library.UpToPremiumAction;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnDatabaseUpdateListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.model.billing.DatabaseOrder;
import net.obmetra.zdravo.habitizer_library.model.billing.IPurchaseProcessorContainer;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.tasks.UpdateDBWork;
import net.obmetra.zdravo.habitizer_library.ui.fragments.MotivatorPreviewFragment;
import net.obmetra.zdravo.habitizer_library.ui.fragments.promotion.BuyCoinsFragment;
import net.obmetra.zdravo.habitizer_library.ui.fragments.promotion.PromoFamilyFragment;
import net.obmetra.zdravo.habitizer_library.ui.fragments.promotion.PromoTableFragment;
import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.ui.fragments.AboutFragment;
import net.obmetra.zdravo.ui.fragments.ActiveHabitFragment;
import net.obmetra.zdravo.ui.fragments.ArchiveHabitsPagerParentFragment;
import net.obmetra.zdravo.ui.fragments.HabitCheck;
import net.obmetra.zdravo.ui.fragments.HabitStatusFragment;
import net.obmetra.zdravo.ui.fragments.HelpFragment;
import net.obmetra.zdravo.ui.fragments.MenuFragment;
import net.obmetra.zdravo.ui.fragments.MotivatorsPagerParentFragment;
import net.obmetra.zdravo.ui.fragments.NewHabitFragment;
import net.obmetra.zdravo.ui.fragments.Preference;
import net.obmetra.zdravo.ui.fragments.StatusFragment;
import net.obmetra.zdravo.ui.fragments.TestFragment;
import net.obmetra.zdravo.ui.widgets.home.StatusWidget;
import net.obmetra.zdravo.ui.widgets.home.WidgetsUtils;

public class BaseActivity extends AbsBaseActivity implements
        UpToPremiumAction, IPurchaseProcessorContainer {
    /**
     * Created in onCreate; upgradeToPro, onActivityResult and getPurchaseProcessor do not check it
     * for null, so they rely on onCreate having run first.
     */
    private PurchaseProcessor pProcessor;

    /**
     * Static, so one task reference is shared by every instance of this class and its subclasses
     * and outlives a recreated activity; startUpdateDatabase replaces it with a new task for each
     * order, and the MOTIVATORS case hands the current one to its fragment.
     */
    private static UpdateDBWork worker = new UpdateDBWork();
    private ProObserver workerObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init purchase processor
        pProcessor = new PurchaseProcessor(
                this, SharedPrefsManager.getInstance(this), new OnDatabaseUpdateListener() {
            @Override
            public void startUpdateDatabase(DatabaseOrder order) {
                // A fresh task is created for every order and stored in the static field, so a
                // later relink after recreation reaches the newest task.
                worker = new UpdateDBWork();
                // Only a motivators pager currently held in fragment is told about the new task;
                // other screens are not informed.
                if (fragment instanceof MotivatorsPagerParentFragment) {
                    ((MotivatorsPagerParentFragment) fragment).setUpdateToProWork(worker);
                }
                worker.link(getInstance(), getDatabaseHelper());
                worker.execute(order);
            }
        });

        // A non-null last custom non-configuration instance means this activity is being recreated
        // after a configuration change; the shared worker is then linked to the new instance and
        // its database helper.
        if (getLastCustomNonConfigurationInstance() != null) {
            if (worker != null) {
                worker.link(this, getDatabaseHelper());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Facebook activation is reported on every resume, not only on first creation.
        notifyFacebook(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics sessions start in onStart and end in onStop, so each visible period of the
        // activity counts as one session; the Flurry key is read from string resources.
        EasyTracker.getInstance(this).activityStart(this);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        FlurryAgent.onEndSession(this);
        // Once the activity stops, the status home-screen widget is refreshed from the application
        // context.
        WidgetsUtils.updateFromActivity(getApplicationContext(), StatusWidget.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this instance from the static worker; a recreated instance links itself again
        // in onCreate.
        if (worker != null) worker.unlink();
        if (pProcessor != null) pProcessor.disposeIabHelper();
    }

    @Override
    public void onFragmentChanged(OnFragmentChangeListener.FragmentsType new_frag, Serializable param) {
        super.onFragmentChanged(new_frag, param);
        toggleSlidingMenuIfShown();
        Log.d("DEBUG", "onFragmentChanged");
        // Every case replaces the content of R.id.list_reminders within this one transaction,
        // which is committed once after the switch; only the two promo cases add to the back
        // stack, so Back returns from them to the previous screen, while the other swaps are not
        // recorded there.
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Cases that assign fragment record the new screen for later use, for example by
        // startUpdateDatabase and by NewHabitActivity's Back handling; ALL_TASKS, HABIT_STATUS,
        // EMPTY, STATUS, HELP, both promo cases, MOTIVATORS_CONFIG and BUY_COINS leave it
        // unchanged.
        switch (new_frag) {
            case ALL_TASKS:
                trans.replace(R.id.list_reminders, new ActiveHabitFragment());
                // Margin touch mode opens the sliding menu only by a swipe from the screen edge;
                // the fullscreen mode used by other cases accepts a swipe anywhere.
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

                // Only this case resets the title to the app name and makes the action bar
                // visible.
                getSupportActionBar().setTitle(R.string.app_name);
                getSupportActionBar().show();
                break;
            case TEST:
                fragment = new TestFragment();
                trans.replace(R.id.list_reminders, fragment);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case NEW_TASK:
                // param is passed straight to the form, in NewHabitActivity the goal extra, which
                // may be null.
                fragment = NewHabitFragment.newInstance(param);
                trans.replace(R.id.list_reminders, fragment);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case HABIT_STATUS:
                // The status screen receives both the param and this activity.
                trans.replace(R.id.list_reminders, HabitStatusFragment.newInstance(param, this));
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case HABIT_CHECK:
                fragment = new HabitCheck();
                trans.replace(R.id.list_reminders, fragment);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case ARCHIVE:
                fragment = new ArchiveHabitsPagerParentFragment();
                trans.replace(R.id.list_reminders, fragment);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                break;
            case EMPTY:
                // A plain Fragment empties the content area.
                trans.replace(R.id.list_reminders, new Fragment());
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case ABOUT:
                // ABOUT passes the app name and a fixed version label as arguments; it sets no
                // touch mode, so the previous mode stays in effect, as it does for every case
                // below that leaves it unset.
                fragment = new AboutFragment();

                Bundle bundle = new Bundle();
                bundle.putString("version_name", getString(R.string.app_name));
                bundle.putString("version_code", "version 1.4.1");
                fragment.setArguments(bundle);
                trans.replace(R.id.list_reminders, fragment);
                break;
            case STATUS:
                trans.replace(R.id.list_reminders, new StatusFragment());
                break;
            case HELP:
                trans.replace(R.id.list_reminders, new HelpFragment());
                break;
            case PROMO_COMPARE:
                trans.replace(R.id.list_reminders, new PromoTableFragment());
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                trans.addToBackStack(null);
                break;
            case PROMO_FAMILY:
                trans.replace(R.id.list_reminders, new PromoFamilyFragment());
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                trans.addToBackStack(null);
                break;
            case MOTIVATORS:
                // The pager receives the current static worker; startUpdateDatabase passes any
                // newer one through setUpdateToProWork.
                fragment = MotivatorsPagerParentFragment.newInstance(worker);
                trans.replace(R.id.list_reminders, fragment);
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
            case MOTIVATORS_CONFIG:
                trans.replace(R.id.list_reminders,
                        MotivatorPreviewFragment.newInstance((Motivator) param));
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Sliding is turned off and the menu pane hidden for the motivator preview; no
                // case in this switch turns sliding back on.
                getSlidingMenu().setSlidingEnabled(false);
                changeMenuFragmentAppearence(View.GONE);
                break;
            case PREFERENCES:
                fragment = new Preference();
                trans.replace(R.id.list_reminders, fragment);
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
            case BUY_COINS:
                trans.replace(R.id.list_reminders, new BuyCoinsFragment());
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
        }
        trans.commit();
    }

    /*
     * Activity creation initiation
     */

    @Override
    public Intent initRestartIntent() {
        // Restarting the app goes through EmptyActivity, which picks the start screen.
        return new Intent(this, EmptyActivity.class);
    }

    @Override
    public void createSlidingMenuItems() {
        // The sliding menu's content is a MenuFragment placed in R.id.menu_dummy.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.menu_dummy, new MenuFragment()).commit();
    }

    @Override
    public void initDatabaseHelper() {
        // OrmLite's OpenHelperManager supplies the helper, obtained with the application context,
        // not with this activity.
        databaseHelper = OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass the activity result back to the Helper for processing
        if  (pProcessor.getIabHelper() != null && pProcessor.isSetupStarted() &&
                !pProcessor.isNotInstalled()) {
            pProcessor.getIabHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Advice.AdviceDB getInitialAdvicesDB() {
        // Activities built on this class start with the HEALTHY advice set.
        return Advice.AdviceDB.HEALTHY;
    }

    /*
     * Implementation UpToPremiumAction interface section
     */

    @Override
    public void upgradeToPro() {
        // The premium key purchase is started through the processor.
        pProcessor.processOrder(PurchaseProcessor.ItemName.PremiumKEY);
    }


    @Override
    public PurchaseProcessor getPurchaseProcessor() {
        return pProcessor;
    }

    /*
     * Service section
     */

    private Activity getInstance() {
        // Returns the outer activity so the anonymous listener in onCreate can link it to the
        // worker.
        return this;
    }

    public static void notifyFacebook(Context context) {
        // Static, so activities outside this hierarchy, such as EmptyActivity, can report app
        // activation too; the app id is read from string resources.
        AppEventsLogger.activateApp(context, context.getString(R.string.facebook_app_id));
    }
}
