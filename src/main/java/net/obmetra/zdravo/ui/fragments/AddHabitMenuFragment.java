/*
 * Menu for adding habits that moves the hosting AddHabitActivity to the preinstalled, custom or
 * recommended list. The recommended list may need the test first. onResume switches to the
 * recommended list when the activity's intent carries a true test result and afterTest is set.
 */
package net.obmetra.zdravo.ui.fragments;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.activity.TestActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsAddHabitMenuFragment;

/**
 * 
 * Клас инстанция на фракмента, който зарежда менюто при добавяне на целите.
 * 
 * @see android.support.v4.app.Fragment
 */
public class AddHabitMenuFragment extends AbsAddHabitMenuFragment {

	/**
	 * Име на базата данни по подразбиране
	 */
	private static final int DEFAULT_DATABASE_NAME = R.string.habitizer;

	@Override
	public void onStart() {
		// The selected database is reset to the stored current one, with the habitizer string
		// passed as the default, before super.onStart() runs.
		default_db = getString(R.string.habitizer);
		spManager.updateSelectedDB(spManager.getCurrentDB(default_db));

		super.onStart();
	}

	@Override
	protected void onSelectPreinstalled() {
		spManager.updateSelectedDB(spManager.getCurrentDB(default_db));
		((AddHabitActivity) getActivity()).onFragmentChanged(OnFragmentChangeListener.FragmentsType.ADD_TASK_ALL, null);
	}

	@Override
	protected void onSelectRecommended() {
		// Only a false result from startTestIfShould goes straight to the recommended list.
		if (!startTestIfShould(TestActivity.class)) {
			showTestFragment();
		}
	}

	@Override
	protected void onSelectCustom() {
		((AddHabitActivity) getActivity()).onFragmentChanged(OnFragmentChangeListener.FragmentsType.ADD_TASK_USERS, null);
	}

	@Override
	protected void showTestFragment() {
			((AddHabitActivity) getActivity()).onFragmentChanged(OnFragmentChangeListener.FragmentsType.ADD_TASK_REC, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		ActionBar bar = getSherlockActivity().getSupportActionBar();
		bar.setTitle(R.string.habits_title);
		bar.setSubtitle(R.string.add_habits_menu);
		bar.show();

		if(getActivity().getIntent().getBooleanExtra("test result", false) && afterTest ) {

			// The intent extra stays on the activity, so the flag is cleared first to switch lists
			// once rather than on every resume.
			afterTest = false;

					((AddHabitActivity) getActivity()).onFragmentChanged(OnFragmentChangeListener.FragmentsType.ADD_TASK_REC, null);
		}

		// A leftover fragment tagged dialog is removed so it does not stay on screen when the menu
		// returns.
		Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
		if (dialog != null) {
			getFragmentManager().beginTransaction().remove(dialog).commit();
		}
	}

	@Override
	protected Goal.GoalDB getDefaultDB() {
		return Goal.GoalDB.DEFAULT_HABITIZER;
	}
	
}
