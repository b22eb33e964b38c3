/*
 * Robolectric tests of adding habits. They cover the preinstalled pack, custom goals written in
 * NewHabitActivity, the recommendation test, and the preview with reminder and motivator options.
 * Each test starts from a freshly set up AddHabitActivity. Helpers click a view and drain the
 * looper before returning the add screen's current fragment, and they drive options menus by
 * inflating them into a MenuBuilder. Results passing between activities are replayed by hand with
 * receiveResult.
 */
package net.obmetra.zdravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuInflater;

import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.activity.MotivatorConfig;
import net.obmetra.zdravo.activity.MotivatorsActivity;
import net.obmetra.zdravo.activity.NewHabitActivity;
import net.obmetra.zdravo.activity.TestActivity;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.ui.fragments.promotion.PromoTableFragment;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class AddJobsTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity and
     * controller.
     */
    private ActivityController<AddHabitActivity> c = Robolectric.buildActivity(AddHabitActivity.class).setup();
    private AddHabitActivity a = c.get();

    private SherlockFragment click(Activity in, int id) {
        in.findViewById(id).performClick();
        idleMainLooper();
        // This always returns the fragment of a, even when the click happened in another activity.
        return (SherlockFragment) a.getFragment();
    }

    private void pro() {
        SharedPrefsManager.getInstance(a).setPROkeyBought(true);
    }

    private void menu(SherlockFragment f, int item) {
        MenuBuilder menu = new MenuBuilder(a);
        // Inflating into a standalone MenuBuilder lets items be selected without an action bar.
        f.onCreateOptionsMenu(menu, new MenuInflater(a));
        f.onOptionsItemSelected(menu.findItem(item));
        idleMainLooper();
    }

    private ExpandableListView list(Fragment f) {
        // The goal list is taken as the first child of the fragment's view.
        return (ExpandableListView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    private void check(Fragment f, int group) {
        // Child 0 of the group is built fresh from the adapter, and its checkbox is clicked.
        list(f).getExpandableListAdapter().getChildView(group, 0, false, null, null).findViewById(R.id.add_goal_check).performClick();
    }

    private TargetGoal habit() {
        return a.getDatabaseHelper().getActiveTargetGoals().get(0);
    }

    private boolean promoShown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.list_reminders) instanceof PromoTableFragment;
    }

    @Test
    public void checkedGoalsBecomeHabits() {
        SherlockFragment f = click(a, R.id.add_preinstalled);
        check(f, 0);
        check(f, 1);
        menu(f, R.id.add_submit);
        assertEquals(2, a.getDatabaseHelper().getActiveTargetGoals().size());
    }

    @Test
    public void customGoalIsAdded() {
        SherlockFragment f = click(a, R.id.add_custom);
        menu(f, R.id.add_new_goal);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // The add screen is paused and stopped while NewHabitActivity runs, and restarted before
        // the result is delivered.
        c.pause().stop();
        NewHabitActivity n = Robolectric.buildActivity(NewHabitActivity.class, request).setup().get();
        click(n, R.id.add_preview_create);
        // Creating with empty text keeps NewHabitActivity open.
        assertFalse(n.isFinishing());
        ((EditText) n.findViewById(R.id.add_new_text)).setText("Stretch");
        click(n, R.id.add_preview_create);
        c.restart();
        shadowOf(a).receiveResult(request, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        menu(f, R.id.add_submit);
        assertEquals("Stretch", habit().getGoal().getText());
    }

    @Test
    public void testRecommendsGoals() {
        click(a, R.id.add_recommended);
        TestActivity t = Robolectric.buildActivity(TestActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ViewGroup test = (ViewGroup) ((ViewGroup) t.getFragment().getView()).getChildAt(0);
        // Children 1 and 3 are answer buttons after the question label at index 0; the asserted
        // outcome is one recommended group, Health.
        test.getChildAt(1).performClick();
        test.getChildAt(3).performClick();
        Fragment r = Robolectric.buildActivity(AddHabitActivity.class, shadowOf(t).getNextStartedActivity()).setup().get().getFragment();
        idleMainLooper();
        assertEquals(1, list(r).getExpandableListAdapter().getGroupCount());
        assertEquals("Health", list(r).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void previewReminderNeedsPro() {
        ExpandableListView list = list(click(a, R.id.add_preinstalled));
        list.expandGroup(0);
        list.performItemClick(list, 1, 0);
        idleMainLooper();
        CheckBox reminder = (CheckBox) a.findViewById(R.id.has_notification_check);
        click(a, R.id.has_notification_check);
        // Without PRO, the checkbox stays unchecked and the promo table replaces the screen.
        assertFalse(reminder.isChecked());
        assertTrue(promoShown());
        a.onBackPressed();
        pro();
        click(a, R.id.has_notification_check);
        // Calendar counts Sunday as 1 through Saturday as 7; adding 5 mod 7 maps Monday 2 to 0 and
        // Sunday 1 to 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0
        ((ViewGroup) a.findViewById(R.id.day_toggles)).getChildAt(today).performClick();
        click(a, R.id.add_preview_create);
        assertTrue(habit().isHasNotification());
        // After today's toggle is clicked, the created habit has a reminder and is not due today.
        assertFalse(habit().isDueToday());
    }

    @Test
    public void deletingCustomGoalsNeedsPro() {
        a.getDatabaseHelper().createCustomGoal(new Goal());
        SherlockFragment f = click(a, R.id.add_custom);
        check(f, 0);
        menu(f, R.id.add_delete);
        // Without PRO, deleting shows the promo table instead of deleting anything.
        assertTrue(promoShown());
        pro();
        menu(f, R.id.add_delete);
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(a.getDatabaseHelper().getCustomGoals().isEmpty());
    }

    @Test
    public void createHabitWritesGoalWithNewMotivator() {
        menu(click(a, R.id.add_custom), R.id.add_create);
        ((EditText) a.findViewById(R.id.add_new_text)).setText("Walk");
        click(a, R.id.add_preview_motivator);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        MotivatorsActivity m = Robolectric.buildActivity(MotivatorsActivity.class, request).setup().get();
        idleMainLooper();
        ((SherlockFragment) m.getFragment()).onOptionsItemSelected(new MenuBuilder(m).add(0, R.id.add_new, 0, ""));
        Intent config = shadowOf(m).getNextStartedActivity();
        Activity mc = Robolectric.buildActivity(MotivatorConfig.class, config).setup().get();
        click(mc, R.id.motivator_save);
        // Results are replayed innermost first: from the config screen to the motivator list, then
        // from the list to the add screen.
        shadowOf(m).receiveResult(config, shadowOf(mc).getResultCode(), shadowOf(mc).getResultIntent());
        shadowOf(a).receiveResult(request, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        click(a, R.id.add_preview_create);
        assertEquals("Walk", habit().getGoal().getText());
        // The motivator created through the config screen is active on the new habit.
        assertEquals(Motivator.State.ACTIVE, habit().getMotivator().getState());
    }
}
