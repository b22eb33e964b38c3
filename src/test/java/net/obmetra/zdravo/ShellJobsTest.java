/*
 * Tests the app shell: launch routing, the licence screen, the side menu, About, Help, and the
 * unsaved-changes dialog. Each activity is built and the paused looper idled. next() pops from the
 * application's shared queue of started activities, so every test reads each start in the order it
 * happened. launch() sends the manifest launch intent, which reaches EmptyActivity. EmptyActivity
 * finishes at once and forwards to the screen the stored state picks.
 */
package net.obmetra.zdravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.zdravo.activity.*;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.ui.fragments.MenuFragment;
import net.obmetra.zdravo.ui.fragments.MenuFragment.MenuItems;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShellJobsTest extends AppTestBase {
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent assertNext(Class<?> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void launch(Class<?> expected) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.obmetra.zdravo");
        assertTrue(start(EmptyActivity.class, intent).isFinishing());
        assertNext(expected);
    }

    private static MenuFragment menu(BaseActivity activity) {
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_dummy);
    }

    private static Intent clickMenu(BaseActivity activity, MenuItems row) {
        // The item's position is the MenuItems ordinal, and the returned intent is whatever that
        // click started, or null.
        menu(activity).getListView().performItemClick(null, row.ordinal(), row.ordinal());
        ShadowLooper.idleMainLooper();
        return next();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void launchRoutesByConfirmationAndHabitsAndOpensPrefsOnceAfterThemeChange() {
        SharedPrefsManager sp = SharedPrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // With no confirmation the launch goes to UserLicenseActivity. Once confirmed it goes to
        // AddHabitActivity, and with active habits to ActiveHabitsActivity.
        launch(UserLicenseActivity.class);
        sp.setIsConfirmed(true);
        launch(AddHabitActivity.class);
        sp.setHasActiveHabits(true);
        launch(ActiveHabitsActivity.class);

        PrefsActivity prefs = start(PrefsActivity.class);
        // Switching the theme finishes Prefs and queues EmptyActivity. EmptyActivity then reopens
        // Prefs with ActiveHabits queued behind it. The next plain launch opens ActiveHabits
        // alone, so Prefs reopens only once.
        prefs.switchTheme();
        assertTrue(prefs.isFinishing());
        start(EmptyActivity.class, next());
        assertNext(PrefsActivity.class);
        assertNext(ActiveHabitsActivity.class);
        launch(ActiveHabitsActivity.class);
        assertNull(next());
    }

    @Test
    public void licenceDeclineRecordsNothingAcceptGoesToAddingHabit() {
        Activity licence = start(UserLicenseActivity.class);
        assertTrue(text(licence, R.id.user_license_text).getText().length() > 0);
        // Declining finishes the screen, starts nothing, and leaves the next launch on the
        // licence.
        licence.findViewById(R.id.user_license_decline_btn).performClick();
        assertTrue(licence.isFinishing());
        assertNull(next());
        launch(UserLicenseActivity.class);

        licence = start(UserLicenseActivity.class);
        // Accepting finishes the screen, opens AddHabitActivity, and changes later launches to it.
        licence.findViewById(R.id.user_license_accept_btn).performClick();
        assertTrue(licence.isFinishing());
        assertNext(AddHabitActivity.class);
        launch(AddHabitActivity.class);
    }

    @Test
    public void menuRowsOpenTheirScreensAndTheCurrentRowOpensNothing() {
        // The array is indexed by MenuItems ordinal. The null at index 6 is the Help row, which
        // opens nothing because HelpActivity is the current screen.
        Class<?>[] screens = {ActiveHabitsActivity.class, BuyCoinActivity.class, MotivatorsActivity.class,
                ArchiveActivity.class, StatusActivity.class, PrefsActivity.class, null, AboutActivity.class};
        HelpActivity help = start(HelpActivity.class);
        for (MenuItems row : MenuItems.values()) {
            Intent intent = clickMenu(help, row);
            Class<?> screen = screens[row.ordinal()];
            assertEquals(screen == null ? null : screen.getName(),
                    intent == null ? null : intent.getComponent().getClassName());
        }
    }

    @Test
    public void aboutFromTheMenuShowsNameAndVersion() {
        AboutActivity about = start(AboutActivity.class, clickMenu(start(HelpActivity.class), MenuItems.ABOUT));
        assertEquals("Zdravo", text(about, R.id.fragment_about_version_name).getText().toString());
        assertEquals("version 1.4.1", text(about, R.id.fragment_about_version_code).getText().toString());
        about.findViewById(R.id.fragment_about_read_license).performClick();
        Activity licence = start(UserLicenseActivity.class, assertNext(UserLicenseActivity.class));
        // The licence text is the eula resource as HTML turned into plain text.
        assertEquals(Html.fromHtml(licence.getString(R.string.eula)).toString(), text(licence, R.id.user_license_text).getText().toString());
    }

    @Test
    public void helpExpandsATopic() {
        HelpActivity help = start(HelpActivity.class);
        ListView list = (ListView) help.findViewById(android.R.id.list);
        // Clicking topic 0 expands it. The row below it then shows the first entry of help_texts.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(help.getResources().getStringArray(R.array.help_texts)[0],
                ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void unsavedChangesAskBeforeTheMenuRowCancelStaysDiscardOpensTheRow() {
        NewHabitActivity edit = start(NewHabitActivity.class);
        text(edit, R.id.add_new_text).setText("Walk");
        // Each menu click opens nothing and asks first. Neutral cancels and the screen stays open.
        // Negative discards the change, finishes the screen, and only then starts About.
        for (int button : new int[] {BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
            assertNull(clickMenu(edit, MenuItems.ABOUT));
            DialogFragment dialog = (DialogFragment) menu(edit).getChildFragmentManager().findFragmentByTag("dialog");
            ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(button == BUTTON_NEGATIVE, edit.isFinishing());
        }
        assertNext(AboutActivity.class);
    }
}
