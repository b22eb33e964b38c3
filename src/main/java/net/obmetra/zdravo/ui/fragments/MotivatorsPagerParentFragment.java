/*
 * Shows the inactive motivators from the database in a ViewPager with a tab per MotivatorType.
 * GetMotivatorsTask loads them, and while no adapter exists a loading fragment fills a separate
 * container. The instance is retained across configuration changes, so the adapter, list and
 * current page survive and onCreateView reattaches them to the new views. Motivators created or
 * edited in the config screen come back through onActivityResult and are saved. The fragment
 * observes an UpdateDBWork for PRO status; when PRO is acquired it discards the adapter and
 * reloads, so the pages are rebuilt.
 */
package net.obmetra.zdravo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.BaseActivity;
import net.obmetra.zdravo.habitizer_library.ProObserver;
import net.obmetra.zdravo.habitizer_library.actions.MotivatorsActions;
import net.obmetra.zdravo.habitizer_library.actions.MotivatorsActionsList;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.adapters.MotivatorsPagerAdapter;
import net.obmetra.zdravo.habitizer_library.listeners.OnMotivatorActionListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Content;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.model.motivators.MotivatorType;
import net.obmetra.zdravo.habitizer_library.tasks.UpdateDBWork;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.LoadingDialog;
import net.obmetra.zdravo.habitizer_library.utils.NavigationUtils;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Motivators should be kept at db's motivators table with #State.INACTIVE
 * 
 */
public class MotivatorsPagerParentFragment extends SherlockFragment implements ProObserver {

	/**
	 * As the offscreen page limit, this keeps up to three pages on each side of the visible one
	 * alive.
	 */
	private static final int PAGES_COUNT = 3;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private MotivatorsPagerAdapter adapter;
	private List<Motivator> motivators;
	private DatabaseHelper helper;
	private GetMotivatorsTask worker;
	private int currPage = 0;
	private SharedPrefsManager spManager;
	private FrameLayout frContainer;
	private UpdateDBWork updateToProWork;
	
	public MotivatorsPagerParentFragment() {
		// Retaining keeps the adapter, list, worker and currPage alive across configuration
		// changes, and onCreateView rebinds them.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Registers the new fragment as an observer of proObservable; onDestroy removes it.
	 */
	public static MotivatorsPagerParentFragment newInstance(UpdateDBWork proObservable) {
		MotivatorsPagerParentFragment fr = new MotivatorsPagerParentFragment();
		fr.setUpdateToProWork(proObservable);
		return fr;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled, and data must then carry a Motivator under the key
			// motivator. It is persisted first, then appended to the in-memory list.
			Motivator m = (Motivator)data.getSerializableExtra("motivator");
			helper.createOrUpdateMotivator(m);
			motivators.add(m);
			
			// If started from Add habit activity
			if (getActivity().getIntent().getBooleanExtra("add_new_motivator", false)) {
				// The new motivator is handed straight back to the add-habit flow instead of
				// refreshing the pager.
				NavigationUtils.returnToAddHabitActivity(getActivity(), m);
			} else {
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_viewpager_parent, null);
		viewPager = (ViewPager)v.findViewById(R.id.view_pager);
		viewPager.setSaveEnabled(true);
		
		viewPager.setOffscreenPageLimit(PAGES_COUNT);
		frContainer = (FrameLayout) v.findViewById(R.id.fragment_container);
		tabIndicator = (TabPageIndicator)v.findViewById(R.id.titles);
		
		// A retained adapter is attached to the new pager at once. Otherwise the tabs stay hidden
		// until GetMotivatorsTask supplies an adapter.
		if (adapter != null) {
			viewPager.setAdapter(adapter);
			tabIndicator.setViewPager(viewPager);
		} else {
			tabIndicator.setVisibility(View.GONE);
		}
		return v;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spManager = SharedPrefsManager.getInstance(getActivity());
		// The activity must be a BaseActivity whose database helper is a DatabaseHelper, or these
		// casts fail.
		helper = (DatabaseHelper)((BaseActivity)getActivity()).getDatabaseHelper();
		
		ActionBar bar = ((BaseActivity)getActivity()).getSupportActionBar();
		bar.setTitle(R.string.motivator_action_bar_title);
		bar.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.motivator_child, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean answ;
		
		if (item.getItemId() == R.id.add_new) {
			// The current page index picks the MotivatorType, so the pages follow the enum's
			// declaration order.
			MotivatorType motivatorType = MotivatorType.values()[viewPager.getCurrentItem()];
			// Without the PRO key, adding a PRIVATE_PROMISE falls to the default handling and no
			// config screen opens.
			if (motivatorType == MotivatorType.PRIVATE_PROMISE
					&& !SharedPrefsManager.getInstance(getActivity()).isPROkeyBought()) {
				answ = super.onOptionsItemSelected(item);
			} else {
				// The draft starts INACTIVE with empty Content. The goal text from the activity's
				// intent is forwarded to the config screen.
				Motivator m = new Motivator(MotivatorType.values()[viewPager.getCurrentItem()], new Content(), Motivator.State.INACTIVE, "");
				NavigationUtils.openMotivatorConfigActivity(this, m,
					getActivity().getIntent().getStringExtra("goal_text"));
				answ = true;
			}
			
		} else {
			answ = super.onOptionsItemSelected(item);
		}
		
		return answ;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the prefs flag asks for it or no motivators are held, so an empty list
		// reloads on every resume.
		if (spManager.needUpdateMotivators() || motivators == null || motivators.isEmpty()) {
			refresh();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// cancel(false) does not interrupt the running query. A cancelled AsyncTask skips
		// onPostExecute, so the update flag is not cleared there.
		worker.cancel(false);
		// Saved so that onPostExecute can restore this page after a reload.
		currPage = viewPager.getCurrentItem();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateToProWork != null) {
			updateToProWork.removeObserver(this);
		}
	}
	
	private void refresh() {
		worker = new GetMotivatorsTask();
		worker.execute();
	}
	
	/**
	 * Called when the pro status changes; reloads if pro version was acquired.
	 */
	@Override
	public void update(boolean proAcquired) {
		if (proAcquired) {
			// With no adapter, the task shows the loader again and builds a fresh adapter that
			// reads the current PRO state.
			adapter = null;
			refresh();
		}
	}
	
	private MotivatorsActions getMotivatorActions() {
		return new MotivatorsActionsList(getOnMotivatorsActionListener());
	}
	
	private class GetMotivatorsTask extends AsyncTask<Void, Void, Void> {
		// Whether onPreExecute pushed the loading fragment.
		private boolean loading;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only a load without an adapter (the first one, or one after a PRO change) shows the
			// loader. Later refreshes just update the existing adapter.
			if (adapter == null) {
				viewPager.setVisibility(View.GONE);
				tabIndicator.setVisibility(View.GONE);
				frContainer.setVisibility(View.VISIBLE);
				
				FragmentTransaction trans = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_container, new LoadingDialog());
				// The loader is put on the back stack so that onPostExecute can drop it with
				// popBackStack.
				trans.addToBackStack(null);
				// Under a promotion this fragment is removed and its container is gone.
				loading = isAdded();
				if (loading) trans.commit();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// This runs off the UI thread and writes the motivators field that onPostExecute then
			// reads.
			motivators = helper.getCurrentMotivators(Motivator.State.INACTIVE);
			if (isCancelled()) {
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (adapter == null) {
				// Drops the loading fragment that onPreExecute pushed.
				if (loading) getSherlockActivity().getSupportFragmentManager().popBackStack();
				// The last argument is true when the PRO key has not been bought.
				adapter = MotivatorsPagerAdapter.newInstance((AbsBaseActivity)getActivity(),
						getSherlockActivity().getSupportFragmentManager(),
						motivators,
						getMotivatorActions(),
						!SharedPrefsManager.getInstance(getActivity()).isPROkeyBought());
				viewPager.setAdapter(adapter);
			} else {
				adapter.setMotivators(motivators);
			}
			viewPager.setVisibility(View.VISIBLE);
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setVisibility(View.VISIBLE);
			// Restores the page saved in onStop, or page 0 on the first load.
			viewPager.setCurrentItem(currPage);
			
			// Rebuilds the options menu, which holds the add action.
			getSherlockActivity().invalidateOptionsMenu();
			frContainer.setVisibility(View.GONE);
			
			// Clears the need-update flag that onResume checks.
			spManager.updateMotivatorsList(false);
		}
		
	}
	
	private OnMotivatorActionListener getOnMotivatorsActionListener() {
		return new OnMotivatorActionListener() {

			@Override
			public void removeMotivator(Motivator item) {
				adapter.remove(item);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void selectMotivator(Motivator item) {
				// Do nothing
			}

			@Override
			public void editMotivator(Motivator item) {
				// Inside the anonymous listener, this would be the listener, so getInstance()
				// supplies the fragment and the result returns to its onActivityResult.
				NavigationUtils.openMotivatorConfigActivity(getInstance(), item,
						getActivity().getIntent().getStringExtra("goal_text"));
			}
			
		};
	}
	
	public void setUpdateToProWork(UpdateDBWork updateToProWork) {
		this.updateToProWork = updateToProWork;
		// updateToProWork must be non-null here, since the fragment registers itself on it right
		// away.
		this.updateToProWork.registerObserver(this);
	}
	
	private MotivatorsPagerParentFragment getInstance() {
		return this;
	}
}
