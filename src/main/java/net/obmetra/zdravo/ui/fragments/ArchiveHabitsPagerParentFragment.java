/*
 * Shows archived habits in a tabbed ViewPager and lets the user choose how each page sorts them.
 * On start, an AsyncTask loads the finished goals through the database helper. It then trims the
 * archive to a size limit taken from default preferences, counting each trimmed goal in the
 * SharedPrefsManager statistics. Back on the UI thread it builds or updates the pager adapter. The
 * fragment is retained, so habits and adapter outlive view recreation. The sort choice is stored
 * as an index from 0 to 2 and pushed to each page's sort listener.
 */
package net.obmetra.zdravo.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.viewpagerindicator.TabPageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.BaseActivity;
import net.obmetra.zdravo.adapters.ArchivePagerAdapter;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnSortUpdateListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.LoadingDialog;
import net.obmetra.zdravo.habitizer_library.utils.FragmentsFillToolKit;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class ArchiveHabitsPagerParentFragment extends SherlockFragment {

    /**
     * Intent extra, read as a byte, that selects the page opened after loading; when absent, page
     * 0 opens.
     */
    public final static String OPEN_PAGE = "open page";
	private ViewPager pager;
	private ArchivePagerAdapter adapter;
	private GetArchivedHabitsTask worker;
	private TabPageIndicator titleIndicator;
	FrameLayout frame;
	private View emptyView;
	/**
	 * Page last reported by PagerListener; a sort chosen from the menu is applied right away only
	 * to this page's listener.
	 */
	private int currentPosition;
	private MenuItem selectedABMenuItem;
	private OnSortUpdateListener.SortType currentSortType;
    DatabaseHelper helper;
    SharedPrefsManager spManager;
    /**
     * Page to show once data loads, set from the intent or by setPage.
     */
    int currPage;
	
	/**
	 * Shared between the background task, which writes and trims it, and the UI callbacks; null
	 * until the first load finishes.
	 */
	private List<DisplayCurrent> habits; 
	
	/**
	 * Retaining the instance keeps habits and adapter across configuration changes, which
	 * onCreateView and onStart rely on.
	 */
	public ArchiveHabitsPagerParentFragment(){
		setHasOptionsMenu(true);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = (DatabaseHelper) ((BaseActivity)getActivity()).getDatabaseHelper();
        spManager = SharedPrefsManager.getInstance(getActivity());
		// Stored index maps 0 to category, 1 to name and any other value to time, matching the
		// values onOptionsItemSelected saves.
		switch (spManager.getSelectedSortType()) {
		case 0: currentSortType = OnSortUpdateListener.SortType.BY_CATEGORY; break;
		case 1: currentSortType = OnSortUpdateListener.SortType.BY_NAME; break;
		default: currentSortType = OnSortUpdateListener.SortType.BY_TIME; break;
		}
		ActionBar bar = ((BaseActivity)getActivity()).getSupportActionBar();
		bar.setTitle(R.string.archive);
		bar.show();
		View v = inflater.inflate(R.layout.fragment_viewpager_parent, null);
		pager = (ViewPager) v.findViewById(R.id.view_pager);
		pager.setSaveEnabled(true);
		pager.setOffscreenPageLimit(3);
		titleIndicator = (TabPageIndicator) v.findViewById(R.id.titles);
		frame = (FrameLayout) v.findViewById(R.id.fragment_container);
		emptyView = v.findViewById(R.id.empty_list_item);
		currPage = getActivity().getIntent().getByteExtra(OPEN_PAGE, (byte) 0);
		// On a recreated view with data already loaded, the retained adapter is reattached at once
		// instead of waiting for a reload.
		if (habits != null && !habits.isEmpty()) {
			pager.setAdapter(adapter);
			titleIndicator.setViewPager(pager);
			titleIndicator.setOnPageChangeListener(new PagerListener());
		}else{
			titleIndicator.setVisibility(View.GONE);
		}
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads when another screen has flagged the archive as changed, or when nothing has been
		// loaded yet.
		if(spManager.shouldUpdateArchiveHabits() || habits == null || habits.isEmpty())
			refresh();
	}
	
	private void refresh(){
		worker = new GetArchivedHabitsTask();
		worker.execute();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		worker.cancel(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int selectedMenuItem = spManager.getSelectedSortType();
		menu.clear();
		// Menu stays empty until habits exist; invalidateOptionsMenu after each load rebuilds it.
		if (habits != null && !habits.isEmpty()) {
			inflater.inflate(R.menu.archive, menu);
			selectedABMenuItem = menu.getItem(0);
			// Checks the submenu entry whose index equals the stored sort index and copies its
			// title onto the top item; an index past the submenu size leaves nothing checked.
			for(int i = 0; i < menu.getItem(0).getSubMenu().size(); i++)
				if(i == selectedMenuItem){
					selectedABMenuItem.setTitle(menu.getItem(0).getSubMenu().getItem(i).getTitle());
					menu.getItem(0).getSubMenu().getItem(i).setChecked(true);
					break;
				}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		// With no adapter yet, any item other than home only shows the empty-archive toast and is
		// still reported as handled.
		if (item.getItemId() == android.R.id.home) {
			((BaseActivity)getActivity()).getSlidingMenu().toggle();			
		} else if (adapter != null) {
			// Only the page at currentPosition is re-sorted here; other pages receive the sort
			// type from PagerListener when they are scrolled.
			OnSortUpdateListener listener = adapter.getCurrentListener(currentPosition);
			selectedABMenuItem.setTitle(item.getTitle());
			switch (item.getItemId()) {
			case R.id.menu_arch_sort_section:
				item.setChecked(true);
				currentSortType = OnSortUpdateListener.SortType.BY_CATEGORY;
				spManager.setSelectedSort(0);
				if (listener != null) listener.setSortType(currentSortType);
				break;
			case R.id.menu_arch_sort_name:
				item.setChecked(true);
				currentSortType = OnSortUpdateListener.SortType.BY_NAME;
				spManager.setSelectedSort(1);
				if (listener != null) listener.setSortType(currentSortType);
				break;
			case R.id.menu_arch_sort_time:
				item.setChecked(true);
				currentSortType = OnSortUpdateListener.SortType.BY_TIME;
				spManager.setSelectedSort(2);
				if (listener != null) listener.setSortType(currentSortType);
				break;
			default:
				handle = super.onOptionsItemSelected(item);
			}
		}else{
			Toast.makeText(getActivity(), R.string.habits_archive_empty_list, Toast.LENGTH_SHORT).show();
		}
		return handle;
	}

	
	/**
	 * Loads and trims the archive off the UI thread; the UI callbacks switch between the loading
	 * fragment, the pager and the empty view.
	 */
	private class GetArchivedHabitsTask extends AsyncTask<Void, Void, Void> {
		
		List<DisplayCurrent> currents;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading fragment is shown only on the first load; later refreshes keep the
			// existing pager on screen.
			if(adapter == null){
				emptyView.setVisibility(View.GONE);
				pager.setVisibility(View.GONE);
				titleIndicator.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				FragmentTransaction trans = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_container, new LoadingDialog());
				// Added to the back stack so onPostExecute can remove it with popBackStack.
				trans.addToBackStack(null);
				trans.commit();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			habits = FragmentsFillToolKit.getCurrentGoals(true, helper);
			if (!isCancelled()) {
				// Trimming removes items from habits in place, so the adapter later receives only
				// the kept items.
				saveStatisticsAndDeleteFromDB(habits);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Drops the loading fragment, which onPreExecute pushed only while there was no adapter.
			if (adapter == null) getSherlockActivity().getSupportFragmentManager().popBackStack();
			// An empty result hides the pager and tab strip and shows emptyView instead.
			if (!habits.isEmpty()) {
				if(adapter == null){
					adapter = ArchivePagerAdapter.newInstance((AbsBaseActivity) getActivity(), getSherlockActivity().getSupportFragmentManager(), habits);
					pager.setAdapter(adapter);
				}else{
						adapter.setHabits(habits);
				}
				emptyView.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				titleIndicator.setVisibility(View.VISIBLE);
				titleIndicator.setOnPageChangeListener(new PagerListener());
				titleIndicator.setViewPager(pager);
				// Opens the page requested by the intent or setPage; this is done after the
				// adapter is attached so the pager has pages.
				pager.setCurrentItem(currPage);
			} else {
				pager.setVisibility(View.GONE);
				titleIndicator.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			// Rebuilds the menu so the sort menu appears or disappears with the data.
			getSherlockActivity().invalidateOptionsMenu();
			frame.setVisibility(View.GONE);
			// Clears the reload flag that onStart checks.
			spManager.updateArchiveHabits(false);
		}
		
	}
	
	 /**
	  * Stores the page so a later reload reopens it, then jumps there without animation; pager is
	  * only set once onCreateView has run.
	  */
	 public void setPage(int page) {
		 currPage = page;
		pager.setCurrentItem(page, false);
		 }
	 
	@SuppressWarnings("deprecation")
	private void saveStatisticsAndDeleteFromDB(List<DisplayCurrent> items) {
		int max = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getInt("habits_in_archive", 50);
		if (!items.isEmpty()) {
			if (items.size() >= max) {
				List<DisplayCurrent> deleted = new ArrayList<DisplayCurrent>();
				for (int i = 0; i < items.size() - max; i++) {
					deleted.add(items.get(i));
				}
				items.removeAll(deleted);
				try {
					Dao<TargetGoal, Integer> tDao = helper.getTargetGoalDao();
					Dao<Category, String> cDao = helper.getCategoryDao();
					QueryBuilder<TargetGoal, Integer> query = tDao
							.queryBuilder();
					// Each deleted goal is looked up by its target id, and its category is
					// refreshed through the category DAO so its name is loaded before counting.
					for (DisplayCurrent item : deleted) {
						if (!item.isFailed())
							spManager.countSuccessHabit();
						else
							spManager.countFailedHabit();
						query.where().eq("id_taget",
								item.getIdTargetGoal());
						TargetGoal tGoal = tDao.queryForFirst(query.prepare());
						cDao.refresh(tGoal.getGoal().getCategory());
						String key = tGoal.getGoal().getCategory().getName();
						spManager.countCategory(key);
						tDao.delete(tGoal);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Records the page in view and keeps its sort type in step with the current choice.
	 */
	public class PagerListener extends ViewPager.SimpleOnPageChangeListener {
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			// getCurrentListener may return null for a page, which is then skipped.
			if (adapter.getCurrentListener(position) != null)
				adapter.getCurrentListener(position).setSortType(currentSortType);
			currentPosition = position;
		}
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
		}
		
	}

}
