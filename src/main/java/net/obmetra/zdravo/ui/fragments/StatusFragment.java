/*
 * Shows statistics in one TextView, rebuilt on every resume. The counters kept in
 * SharedPrefsManager are merged with the goals read through FragmentsFillToolKit. The result is
 * then formatted as succeeded, failed and deleted counts plus one line per category, using the
 * stats_text resource.
 */
package net.obmetra.zdravo.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Map;
import java.util.TreeMap;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.utils.FragmentsFillToolKit;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** Statistics: succeeded, failed and deleted habits, and finished habits per category. */
public class StatusFragment extends SherlockFragment {

	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(getActivity());
		return text;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The work is done in onResume, not in onCreateView, so the numbers are recomputed each
		// time the screen comes back.
		getSherlockActivity().getSupportActionBar().setTitle(R.string.stats_title);
		SharedPrefsManager spManager = SharedPrefsManager.getInstance(getActivity());
		// The preferences count the habits trimmed from the archive; those still in it are added.
		int succeeded = spManager.getSucceededCount();
		int failed = spManager.getFailedCount();
		// The TreeMap copy sorts categories by name and leaves the stored counts untouched; stored
		// {Mind=1} plus one Health item gives "Health: 1" before "Mind: 1".
		Map<String, Integer> categories = new TreeMap<String, Integer>(spManager.getCategoryCounts());
		for (DisplayCurrent item : FragmentsFillToolKit.getCurrentGoals(true,
				((AbsBaseActivity) getActivity()).getDatabaseHelper())) {
			// Each listed item counts exactly once, as failed when isFailed is true and as
			// succeeded otherwise.
			if (item.isFailed()) failed++; else succeeded++;
			Integer n = categories.get(item.getCategoryName());
			categories.put(item.getCategoryName(), n == null ? 1 : n + 1);
		}
		StringBuilder perCategory = new StringBuilder();
		// Each category line starts with a newline, so the text is empty when no category has a
		// count.
		for (Map.Entry<String, Integer> e : categories.entrySet())
			perCategory.append('\n').append(e.getKey()).append(": ").append(e.getValue());
		text.setText(getString(R.string.stats_text, succeeded, failed,
				spManager.getDeletedCount(), perCategory));
	}
}
