package net.obmetra.zdravo.habitizer_library.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/**
 * Opens the app's motivator screens by class name, so the library names no app class.
 */
public class NavigationUtils {

	// goalText is not passed on: attaching the motivator to a habit sets the habit's text.
	public static void openMotivatorConfigActivity(Fragment fragment, Motivator motivator, String goalText) {
		Intent intent = new Intent().setClassName(fragment.getActivity(),
				"net.obmetra.zdravo.activity.MotivatorConfig");
		fragment.startActivityForResult(intent.putExtra("motivator", motivator), 1);
	}

	public static void returnToAddHabitActivity(Activity activity, Motivator motivator) {
		// The habit preview started the motivators screen for this result.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("motivator", motivator));
		activity.finish();
	}
}
