/*
 * Shows one habit's text, description, status, progress and reminder. It binds the subclass's
 * HabitsActions to the view. onAttach takes the prefs manager and database helper from the
 * activity, which must implement IDatabaseHelperContainer. setTarget supplies the habit. Each
 * refresh reloads it by id and closes the activity when none is found. sendManuallyFailedMotivator
 * sends the habit's motivator and refreshes on success.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.sql.SQLException;
import java.util.Date;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** One habit's details and progress, with the buttons of an active or a finished habit. */
public abstract class AbsHabitStatus extends SherlockFragment {

	protected HabitsActions habitsActions;
	protected SharedPrefsManager spManager;
	private AbsDatabaseHelper helper;
	private TargetGoal target;

	public void setTarget(TargetGoal target, Activity activity) throws SQLException {
		this.target = target;
		// The habit is not in the arguments, so the fragment is kept over configuration changes.
		setRetainInstance(true);
	}

	/**
	 * False when no habit has been set.
	 */
	public boolean isFinished() {
		return target != null && target.isFinished();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		spManager = SharedPrefsManager.getInstance(activity);
		helper = ((IDatabaseHelperContainer) activity).getDatabaseHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_active_status, container, false);
	}

	/** Reloads the habit and shows it; a habit that is gone (or none) closes the screen. */
	public void refresh() {
		// Reading by id picks up changes stored elsewhere. Because refresh uses getView, it needs
		// the view to be created first.
		if (target != null) target = helper.getTargetGoalById(target.getId());
		// Null when setTarget was never called or the habit was not found.
		if (target == null) {
			getActivity().finish();
			return;
		}
		// Not finished gives habit_status_active; finished and failed gives archive_failed;
		// otherwise archive_succeeded. The progress line adds done, failed, duration and the start
		// date in the device's date format.
		String details = getString(!target.isFinished() ? R.string.habit_status_active
				: target.isFailed() ? R.string.archive_failed : R.string.archive_succeeded);
		details += '\n' + getString(R.string.habit_status_progress, target.getDoneCount(), target.getFailedCount(),
				target.getDuration(), DateFormat.getDateFormat(getActivity()).format(new Date(target.getStartDate())));
		// Reminders are a PRO feature.
		if (target.isHasNotification() && !blockedAccessToPremium())
			details += '\n' + getString(R.string.habit_status_reminder, target.getNotificationTime());
		// A description is put above the status, with a blank line between; a null one adds
		// nothing.
		if (target.getGoal().getFullText() != null)
			details = target.getGoal().getFullText() + "\n\n" + details;
		View v = getView();
		((TextView) v.findViewById(R.id.habit_status_text)).setText(target.getGoal().getText());
		((TextView) v.findViewById(R.id.habit_status_details)).setText(details);
		// The actions bind to the same view on each refresh.
		getHabitsActions().bind(v, DisplayCurrent.from(target));
		// habit_info is hidden on every refresh.
		v.findViewById(R.id.habit_info).setVisibility(View.GONE);
	}

	protected void sendManuallyFailedMotivator(DisplayCurrent item) {
		// The toast and refresh happen only when sendMotivator returns true.
		if (HabitsActions.sendMotivator(getActivity(), target, getServiceClass())) {
			Toast.makeText(getActivity(), R.string.habit_motivator_queued, Toast.LENGTH_SHORT).show();
			refresh();
		}
	}

	/**
	 * True leaves the reminder line out of the details.
	 */
	protected abstract boolean blockedAccessToPremium();

	protected abstract HabitsActions getHabitsActions();

	protected abstract Class getServiceClass();

	protected abstract OnHabitActionListener getOnActiveActionsListener();

	protected abstract OnHabitActionListener getOnArchiveActionsListener();
}
