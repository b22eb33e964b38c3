/*
 * Lists the current habits through an adapter from the subclass's HabitsActions and reloads them
 * on each resume. Row taps and the check and add menu items go to subclass hooks. It also queues a
 * failed habit's motivator through HabitsActions and the subclass's service class.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.FragmentsFillToolKit;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** The active habits with their progress; the app supplies the row actions and the screens they open. */
public abstract class AbsActiveHabitFragment extends SherlockListFragment {

	protected SharedPrefsManager spManager;
	protected AbsDatabaseHelper helper;

	public AbsActiveHabitFragment() {
		// Set in the constructor so onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.active_empty));
		spManager = SharedPrefsManager.getInstance(getActivity());
		// The activity must implement IDatabaseHelperContainer; helper is ready before onResume
		// calls refresh.
		helper = ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Other screens change habits too, so the list is reloaded on every resume.
		refresh();
	}

	public void refresh() {
		// Each call builds a new adapter rather than updating the old one.
		setListAdapter(getHabitsActions().newAdapter(getActivity(),
				FragmentsFillToolKit.getCurrentGoals(false, helper)));
	}

	protected void sendManuallyFailedMotivator(DisplayCurrent item) {
		// The toast and the reload happen only when sendMotivator returns true.
		if (HabitsActions.sendMotivator(getActivity(), helper.getTargetGoalById(item.getIdTargetGoal()),
				getServiceClass())) {
			Toast.makeText(getActivity(), R.string.habit_motivator_queued, Toast.LENGTH_SHORT).show();
			refresh();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are DisplayCurrent items, and their target goal id picks the habit to show.
		showHabitInfo(((DisplayCurrent) l.getItemAtPosition(position)).getIdTargetGoal());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.active, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_active_check) {
			startCheckActivity();
		} else if (item.getItemId() == R.id.menu_active_add) {
			startAddHabitActivity();
		} else {
			// Items not handled here go to the superclass; handled ones return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	protected abstract OnHabitActionListener getOnHabitActionListener();

	protected abstract HabitsActions getHabitsActions();

	protected abstract void showHabitInfo(int targetId);

	protected abstract void startCheckActivity();

	protected abstract void startAddHabitActivity();

	protected abstract Class getServiceClass();
}
