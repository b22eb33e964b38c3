/*
 * Feeds a three-page ViewPager of ArchivePage list fragments. setHabits splits the habits by
 * outcome and reloads every live page. Live pages are tracked in pages, filled in instantiateItem
 * and cleared in destroyItem, and each page gets a back-reference and its index. A page copies its
 * list, sorts it by its own SortType, and gets a fresh adapter from the subclass's HabitsActions.
 */
package net.obmetra.zdravo.habitizer_library.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSortUpdateListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** Archive pages: all, succeeded and failed habits, each a sortable list. */
public abstract class AbsArchivePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The order fixes the page index: 0 is all, 1 succeeded and 2 failed, matching the list that
	 * ArchivePage.reload picks.
	 */
	private static final int[] TITLES = {R.string.archive_all, R.string.archive_succeeded, R.string.archive_failed};

	/**
	 * setHabits replaces this with the caller's list; it is not copied.
	 */
	protected List<DisplayCurrent> habits = new ArrayList<DisplayCurrent>();
	/**
	 * Rebuilt on each setHabits; every habit goes into exactly one of succ or failed, by isFailed.
	 */
	protected List<DisplayCurrent> succ = new ArrayList<DisplayCurrent>();
	protected List<DisplayCurrent> failed = new ArrayList<DisplayCurrent>();
	protected AbsBaseActivity activity;
	/**
	 * Live pages by position, null while a page is destroyed; notifyDataSetChanged reloads only
	 * the non-null ones.
	 */
	private final ArchivePage[] pages = new ArchivePage[TITLES.length];

	public AbsArchivePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setContext(AbsBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Example: habits A (failed), B and C give succ [B, C] and failed [A].
	 */
	public void setHabits(List<DisplayCurrent> habits) {
		this.habits = habits;
		succ.clear();
		failed.clear();
		for (DisplayCurrent item : habits)
			(item.isFailed() ? failed : succ).add(item);
		// Also reloads pages that are already on screen.
		notifyDataSetChanged();
	}

	public OnSortUpdateListener getCurrentListener(int page) {
		// Returns null if that page is not currently instantiated.
		return pages[page];
	}

	@Override
	public void notifyDataSetChanged() {
		// super runs first, then each live page rebuilds its list from the current habits.
		super.notifyDataSetChanged();
		for (ArchivePage page : pages)
			if (page != null) page.reload();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns a bare page; owner and position are set in instantiateItem, which every page
		// passes through.
		return new ArchivePage();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages the fragment manager restored come here too.
		ArchivePage page = (ArchivePage) super.instantiateItem(container, position);
		// Set on every call because these plain fields are lost when the fragment is recreated.
		page.owner = this;
		page.position = position;
		pages[position] = page;
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The reference is dropped before the fragment is removed, so later reloads skip this
		// page.
		pages[position] = null;
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// setContext must have been called first, since activity is null until then.
		return activity.getString(TITLES[position]);
	}

	/**
	 * Gives the button set for each page's rows; reload calls it on every rebuild.
	 */
	protected abstract HabitsActions getHabitsActions();

	protected abstract OnHabitActionListener getOnHabitActionListener();

	/**
	 * List fragment for one archive page; it is both the sort listener and the comparator for its
	 * rows.
	 */
	public static class ArchivePage extends SherlockListFragment implements OnSortUpdateListener,
			Comparator<DisplayCurrent> {

		/**
		 * Set by instantiateItem; while null, reload returns early.
		 */
		AbsArchivePagerAdapter owner;
		int position;
		/**
		 * Null until the first reload, which falls back to the saved preference.
		 */
		private SortType sort;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Shown by the list fragment when the adapter has no rows.
			setEmptyText(getString(R.string.habits_archive_empty_list));
			// First real load, because earlier reloads from the adapter return early while
			// getActivity() is null.
			reload();
		}

		@Override
		public void setSortType(SortType type) {
			// Setting the current type again does no re-sort.
			if (type != sort) {
				sort = type;
				reload();
			}
		}

		void reload() {
			// Needs both the owner and an attached activity; otherwise the list is left as it is.
			if (owner == null || getActivity() == null) return;
			if (sort == null)
				sort = SortType.values()[Math.min(SharedPrefsManager.getInstance(getActivity()).getSelectedSortType(), 2)];
			// Copied so that sorting leaves the adapter's shared lists untouched; position 0 is
			// all, 1 succeeded, and anything else failed.
			List<DisplayCurrent> items = new ArrayList<DisplayCurrent>(
					position == 0 ? owner.habits : position == 1 ? owner.succ : owner.failed);
			Collections.sort(items, this);
			// A new adapter on each reload, whose rows carry the action buttons.
			setListAdapter(owner.getHabitsActions().newAdapter(getActivity(), items));
		}

		@Override
		public int compare(DisplayCurrent a, DisplayCurrent b) {
			// Under BY_CATEGORY, equal categories fall through to BY_NAME, so two habits in
			// "Health" are then ordered by name. A null category compares as the text "null".
			switch (sort) {
			case BY_CATEGORY:
				int c = String.valueOf(a.getCategoryName()).compareToIgnoreCase(String.valueOf(b.getCategoryName()));
				if (c != 0) return c;
			case BY_NAME:
				return a.getText().compareToIgnoreCase(b.getText());
			default:
				// BY_TIME puts the latest finish date first, so finish 200 sorts before 100.
				return a.getFinishDate() == b.getFinishDate() ? 0 : a.getFinishDate() > b.getFinishDate() ? -1 : 1;
			}
		}
	}
}
