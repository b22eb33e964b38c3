/*
 * Hosts the add-habit flow in one container: a menu, then an add-habit list, then a habit preview.
 * entry counts the fragments in play, starting at 1 for the menu and rising with each list or
 * preview pushed onto the back stack. Back from a list and popBackStack lower it and use it as an
 * index into the fragment manager's list to find the new current fragment. Back from a list with
 * unsaved changes opens a NotSavedDialog instead of leaving.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.NotSavedDialog;
import net.obmetra.zdravo.habitizer_library.utils.ThemeSwitcher;
import net.obmetra.zdravo.ui.fragments.AddHabitFragment;
import net.obmetra.zdravo.ui.fragments.AddHabitMenuFragment;
import net.obmetra.zdravo.ui.fragments.HabitPreviewFragment;

public class AddHabitActivity extends BaseActivity implements OnCreateHabitListener{

	public int entry = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ThemeSwitcher.switchTheme(this, true);

		if (savedInstanceState == null) {
			onFragmentChanged(OnFragmentChangeListener.FragmentsType.ADD_TASK_MENU, null);
		}
	}


	@Override
	public void onBackPressed() {
		if (fragment instanceof AddHabitFragment) {

			if (((AddHabitFragment)fragment).hasUnsavedChanges()) {
 				DialogFragment dialog =
 						NotSavedDialog.getInstance((OnSaveListener) fragment, null);
                	dialog.show(getSupportFragmentManager(), "dialog");

 			} else {
                super.onBackPressed();

                entry--;

                // Example: menu (1), then ADD_TASK_ALL raises entry to 2; back from that list with
                // nothing unsaved lowers it to 1 and reads getFragments().get(1).
                fragment = getSupportFragmentManager().getFragments().get(entry);
            }

		} else {
			// Back from the menu or the preview pops without changing entry or fragment.
			super.onBackPressed();
		}

	}

    @Override
    public IContentChecker getContentChecker() {
        // No content checker at menu level, entry 1; deeper screens use the base class's checker.
        return entry == 1? null : super.getContentChecker();
    }

    @Override
	public void onFragmentChanged(OnFragmentChangeListener.FragmentsType new_frag, Serializable param) {
        super.onFragmentChanged(new_frag, param);

		toggleSlidingMenuIfShown();

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		switch (new_frag) {

			case ADD_TASK_MENU:
				fragment = new AddHabitMenuFragment();
				trans.replace(R.id.list_reminders, fragment);
				break;

			case ADD_TASK_USERS:
			case ADD_TASK_ALL:
			case ADD_TASK_REC:
				// The three list types share one fragment class, told apart by the type passed to
				// newInstance.
				fragment = AddHabitFragment.newInstance(new_frag);
				entry++;
				trans.replace(R.id.list_reminders, fragment);
				trans.addToBackStack(null);
				break;

			case CREATE_HABIT:
				// The current fragment is removed and the preview added rather than replaced, both
				// in the same back-stack entry.
				trans.remove(fragment);
				fragment = HabitPreviewFragment.newInstance(null, 0, this);
				entry++;
				trans.add(R.id.list_reminders, fragment);
				trans.addToBackStack(null);
				break;

			default:
				break;
		}

		// Reached for unhandled types too, which then commit an empty transaction.
		trans.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		trans.commit();

	}


    @Override
    public void onEditHabit(AdapterView<?> parent, View view, int position, long packedPosition) {}

    @Override
    public void onAddHabit(long packedPosition) {}

    @Override
    public void onAddHabit(Goal goal) {}

    @Override
    public void popBackStack() {
        // Same pop and entry update as onBackPressed on a list, but without the unsaved-changes
        // check.
        super.onBackPressed();

        entry--;

        fragment = getSupportFragmentManager().getFragments().get(entry);
    }
}
