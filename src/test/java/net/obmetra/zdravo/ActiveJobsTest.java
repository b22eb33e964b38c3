/*
 * Robolectric tests of the active-habit, daily-check, habit-status, archive and statistics
 * screens, using the real database helper and shared preferences. Helper methods create habits
 * from the default pack, optionally with an inactive bet motivator, and archive them with chosen
 * finish times. Activities are fully set up and the main looper drained before any assertion. List
 * screens are inspected through the fragment in R.id.list_reminders, by building rows from its
 * adapter and by joining the first letter of each item's text in order.
 */
package net.obmetra.zdravo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.actionbarsherlock.app.*;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.zdravo.activity.*;
import net.obmetra.zdravo.habitizer_library.adapters.AbsArchivePagerAdapter;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.*;
import net.obmetra.zdravo.habitizer_library.model.motivators.*;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ActiveJobsTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPrefsManager sp = SharedPrefsManager.getInstance(app);
	private final DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);

	// Default goal n: 0 Drink, 1 Walk (Health), 2 Read, 3 Write (Mind).
	private TargetGoal habit(int n, int duration, boolean motivator) {
		// n / 2 picks the category and n % 2 the goal within it; n = 3 gives category 1, goal 1,
		// which is Write.
		Goal g = helper.getGoals(helper.getCategories(Goal.GoalDB.DEFAULT_HABITIZER).get(n / 2)).get(n % 2);
		TargetGoal t = helper.createTargetGoal(g, motivator
				? new Motivator(MotivatorType.BET, new Content(), Motivator.State.INACTIVE, null) : null);
		// The duration is set after creation and then saved, so the stored habit carries it.
		t.setDuration(duration);
		helper.updateTargetGoal(t);
		return t;
	}

	private void archived(int n, boolean failed, long finish) {
		TargetGoal t = habit(n, 21, false);
		helper.finishTargetGoal(t, failed);
		// The finish time is set after finishing and saved again, giving each archived habit a
		// chosen place in time order.
		t.setFinishDate(finish);
		helper.updateTargetGoal(t);
	}

	private <T extends SherlockFragmentActivity> ActivityController<T> started(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		// Draining the main looper runs posted work, such as fragment transactions, before the
		// caller inspects views.
		ShadowLooper.idleMainLooper();
		return c;
	}

	private <T extends SherlockFragmentActivity> T start(Class<T> cls, Intent intent) {
		return started(cls, intent).get();
	}

	private static Fragment screen(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.list_reminders);
	}

	private static View row(Object f, int position) {
		ListFragment l = (ListFragment) f;
		// Rows are built straight from the adapter without a recycled view, so their buttons can
		// be clicked directly.
		return l.getListAdapter().getView(position, null, l.getListView());
	}

	private static String initials(Object f) {
		ListAdapter a = ((ListFragment) f).getListAdapter();
		String s = "";
		// Items Drink and Read give "DR"; an empty adapter gives "".
		for (int i = 0; i < a.getCount(); i++) s += ((DisplayCurrent) a.getItem(i)).getText().charAt(0);
		return s;
	}

	private void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	@Test
	public void activeListActions() {
		habit(0, 21, false);
		TargetGoal read = habit(2, 21, true);
		ActiveHabitsActivity a = start(ActiveHabitsActivity.class, null);
		Object f = screen(a);
		assertEquals("DR", initials(f));
		View r0 = row(f, 0), r1 = row(f, 1);
		// The habit created without a motivator hides its motivator button.
		assertEquals(View.GONE, r0.findViewById(R.id.habit_motivator).getVisibility());
		click(r1, R.id.habit_info);
		Intent info = shadowApp.getNextStartedActivity();
		assertEquals(read.getId(), ((TargetGoal) info.getSerializableExtra("target")).getId());
		click(r0, R.id.habit_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowApp.getNextStartedActivity().getAction());
		// A queued motivator is not queued again.
		click(r1, R.id.habit_motivator);
		click(r1, R.id.habit_motivator);
		// Only one service start follows the two clicks.
		assertNotNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStartedService());
		assertEquals(1, helper.getQueuedMotivators().size());
		click(r0, R.id.habit_stop);
		// Stopping archives the habit as failed.
		assertTrue(helper.getArchivedTargetGoals().get(0).isFailed());
		click(r1, R.id.habit_remove);
		assertEquals("", initials(f));
		// Removing a habit counts it as deleted in the preferences.
		assertEquals(1, sp.getDeletedCount());
		// Without PRO, the advice pane is not shown.
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.advice_pane).getVisibility());
	}

	@Test
	public void dayAdviceShowsWithPro() {
		sp.setPROkeyBought(true);
		habit(0, 21, false);
		ActivityController<ActiveHabitsActivity> c = started(ActiveHabitsActivity.class, null);
		ActiveHabitsActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.advice_pane).getVisibility());
		assertNotEquals("", ((TextView) a.findViewById(R.id.advice_text)).getText().toString());
		// Advice 1 has an author, advice 2 none: its pane shows without the author line.
		for (int id = 1; id <= 2; id++) {
			// The advice id is written to the activity's private preferences, and the lifecycle is
			// cycled so that resuming reads it again.
			a.getPreferences(Context.MODE_PRIVATE).edit().putInt("day_advice_ID", id).commit();
			c.pause().stop().restart().start().resume();
			ShadowLooper.idleMainLooper();
			assertEquals(id == 1, a.findViewById(R.id.advice_said).getVisibility() == View.VISIBLE);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.advice_pane).getVisibility());
	}

	@Test
	public void dailyCheckMarksAndFinishes() {
		habit(0, 1, false);
		habit(2, 1, true);
		Object f = screen(start(CheckActivity.class, null));
		View r0 = row(f, 0), r1 = row(f, 1);
		click(r0, R.id.check_done);
		click(r1, R.id.check_failed);
		TargetGoal done = helper.getArchivedTargetGoals().get(0), failed = helper.getArchivedTargetGoals().get(1);
		// The done habit ends with progress 1 and not failed; the failed one ends with progress 0
		// and failed.
		assertEquals("1 false, 0 true", done.getProgress() + " " + done.isFailed() + ", "
				+ failed.getProgress() + " " + failed.isFailed());
		// The failed habit's bet motivator becomes queued, and a service start follows.
		assertEquals(Motivator.State.QUEUED, failed.getMotivator().getState());
		assertNotNull(shadowApp.getNextStartedService());
	}

	@Test
	public void statusOfFailedHabit() {
		TargetGoal t = habit(2, 21, false);
		t.setProgress("0");
		helper.finishTargetGoal(t, true);
		HabitStatusActivity a = start(HabitStatusActivity.class, new Intent().putExtra("target", t));
		String details = ((TextView) a.findViewById(R.id.habit_status_details)).getText().toString();
		// With progress "0" and a failed finish, the details show one failed day and none done.
		assertTrue(details, details.contains("Failed\nDone: 0, failed: 1"));
		// A finished habit offers no stop button.
		assertEquals(View.GONE, a.findViewById(R.id.habit_stop).getVisibility());
		a.findViewById(R.id.habit_remove).performClick();
		assertNull(helper.getTargetGoalById(t.getId()));
		// Removing the habit leaves this screen by starting another activity.
		assertNotNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void archivePagesSortAndTrim() {
		// With a limit of 3, archiving a fourth habit trims the oldest one, Write at time 1000.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("habits_in_archive", 3).commit();
		archived(3, true, 1000);
		archived(0, false, 2000);
		archived(2, true, 3000);
		archived(1, false, 4000);
		// AsyncTasks run inline on the calling thread, so the archive has loaded once setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ArchiveActivity> c = started(ArchiveActivity.class, null);
		ArchiveActivity a = c.get();
		// The loading screen left the back stack.
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		// The oldest one is trimmed and counted.
		assertEquals(3, helper.getArchivedTargetGoals().size());
		// Write was failed and belongs to Mind, so trimming it adds 1 to the failed count and
		// Mind=1 to the category counts.
		assertEquals("1 {Mind=1}", sp.getFailedCount() + " " + sp.getCategoryCounts());
		AbsArchivePagerAdapter pages = (AbsArchivePagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
		// Page 1 holds the succeeded habits, Drink and Walk, and page 2 the failed Read.
		assertEquals("DW", initials(pages.getCurrentListener(1)));
		assertEquals("R", initials(pages.getCurrentListener(2)));
		SherlockFragment archive = (SherlockFragment) screen(a);
		MenuBuilder menu = new MenuBuilder(a);
		archive.onCreateOptionsMenu(menu, a.getSupportMenuInflater());
		int[] ids = {R.id.menu_arch_sort_section, R.id.menu_arch_sort_name, R.id.menu_arch_sort_time};
		// Remaining Drink 2000, Read 3000 and Walk 4000 sort by section as Health then Mind (DWR),
		// by name as DRW, and by time newest first as WRD.
		String[] orders = {"DWR", "DRW", "WRD"};
		for (int i = 0; i < 3; i++) {
			archive.onOptionsItemSelected(menu.findItem(ids[i]));
			assertEquals(orders[i], initials(pages.getCurrentListener(0)));
			assertEquals(i, sp.getSelectedSortType());
		}
		// A new intent turns the page.
		c.newIntent(new Intent().putExtra("open page", (byte) 2));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void statisticsShowCounts() {
		archived(0, false, 1000);
		sp.countFailedHabit();
		sp.countCategory("Mind");
		sp.countDeletedHabit();
		ViewGroup v = (ViewGroup) screen(start(StatusActivity.class, null)).getView();
		// Drink comes from the archive and the other counts from the preferences; categories are
		// listed in name order.
		assertEquals("Succeeded: 1\nFailed: 1\nDeleted: 1\n\nBy category:\nHealth: 1\nMind: 1",
				((TextView) v.getChildAt(0)).getText().toString());
	}
}
