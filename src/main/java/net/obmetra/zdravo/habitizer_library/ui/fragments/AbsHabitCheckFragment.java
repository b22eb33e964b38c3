/*
 * Lists the active habits that are due today, each row with a done and a failed button. A tap
 * appends a mark to the habit's progress string and stamps its last check. It then either updates
 * the habit or finishes it once the marks reach its duration. A failed mark also sends the habit's
 * motivator. The row is then removed from the adapter. The list is rebuilt on each resume, so it
 * always follows what isDueToday returns then.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;
import net.obmetra.zdravo.habitizer_library.utils.DateFormatTransformer;

/** The daily check: each habit due today is marked done or failed, stored at once. */
public abstract class AbsHabitCheckFragment extends SherlockListFragment {

	private AbsDatabaseHelper helper;

	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.check_title);
		setEmptyText(getString(R.string.check_empty));
		// Fetched before the adapter exists, so mark, which runs only from a row tap, always finds
		// it set.
		helper = HabitsActions.getHelper(getActivity());
		List<TargetGoal> due = new ArrayList<TargetGoal>();
		for (TargetGoal t : helper.getActiveTargetGoals())
			if (t.isDueToday()) due.add(t);
		// The text view id lets ArrayAdapter fill the row, but getView then overwrites it with the
		// goal text.
		setListAdapter(new ArrayAdapter<TargetGoal>(getActivity(), R.layout.row_habit_check, R.id.row_habit_text, due) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				final TargetGoal t = getItem(position);
				((TextView) row.findViewById(R.id.row_habit_text)).setText(t.getGoal().getText());
				// One listener serves both buttons and tells them apart by view id: only
				// check_done counts as done.
				View.OnClickListener onMark = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mark(t, v.getId() == R.id.check_done);
						// Removing the item drops the row, so a habit is marked at most once per
						// list build.
						remove(t);
					}
				};
				row.findViewById(R.id.check_done).setOnClickListener(onMark);
				row.findViewById(R.id.check_failed).setOnClickListener(onMark);
				return row;
			}
		});
	}

	// Once all its days are marked, the habit goes to the archive, failed if any day failed.
	private void mark(TargetGoal t, boolean done) {
		// A null progress is treated as empty: null plus done gives "1", and "10" plus failed
		// gives "100". With duration 5 and 3 done, 1 failed, the next mark makes 5 and finishes
		// the habit, failed because the failed count is above 0.
		t.setProgress((t.getProgress() == null ? "" : t.getProgress()) + (done ? '1' : '0'));
		t.setLastCheck(DateFormatTransformer.getInstanceOfDay().getTimeInMillis());
		// finishTargetGoal stores the habit too.
		if (t.getDoneCount() + t.getFailedCount() >= t.getDuration())
			helper.finishTargetGoal(t, t.getFailedCount() > 0);
		else
			helper.updateTargetGoal(t);
		// Runs after the habit is stored; the result of sendMotivator is not used here.
		if (!done) HabitsActions.sendMotivator(getActivity(), t, getServiceClass());
	}

	/**
	 * Handed to sendMotivator for failed marks.
	 */
	protected abstract Class getServiceClass();
}
