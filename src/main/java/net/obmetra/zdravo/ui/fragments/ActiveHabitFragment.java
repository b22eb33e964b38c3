/*
 * Fills in the shared active-habits fragment with this app's screens and reactions. The listener
 * built here answers the list's habit actions. Removing or stopping a habit updates counters in
 * the shared preferences manager and then reloads the list. Sharing sends the same event to Google
 * Analytics and Flurry, and info opens the habit status screen. The remaining overrides name the
 * activities to launch and give PostService as the service class.
 */
package net.obmetra.zdravo.ui.fragments;

import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.activity.CheckActivity;
import net.obmetra.zdravo.activity.HabitStatusActivity;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActionsActive;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsActiveHabitFragment;
import net.obmetra.zdravo.services.PostService;

public class ActiveHabitFragment extends AbsActiveHabitFragment {


	@Override
	protected OnHabitActionListener getOnHabitActionListener() {
		// Each call builds a new listener, and getHabitsActions wraps one of them, so the list's
		// actions arrive here.
		return new OnHabitActionListener() {
			
			@Override
			public void removeHabit(DisplayCurrent item) {
				spManager.countDeletedHabit();
				refresh();
			}
			
			@Override
			public void motivatorAction(DisplayCurrent item) {
				sendManuallyFailedMotivator(item);
			}
			
			@Override
			public void shareHabit(DisplayCurrent item) {
				EasyTracker easyTracker = EasyTracker.getInstance(ActiveHabitFragment.this.getActivity());
				easyTracker.send(MapBuilder
					    .createEvent("User press share button",  // Event category (required)
					                 "Active habits screen",  // Event action (required)
					                 null,          		  // Event label
					                 null)            // Event value
					    .build()
					);
				Map<String, String> articleParams = new HashMap<String, String>();
				// The Flurry parameters mirror the Analytics event, with the category as key and
				// the screen name as value.
				articleParams.put("User press share button", "Active habits screen");
				FlurryAgent.logEvent("User press share button", articleParams);
			}
			
			@Override
			public void stopHabit(DisplayCurrent item) {
				spManager.updateArchiveHabits(true);
				refresh();
			}
			
			@Override
			public void onInfo(DisplayCurrent item) {
				// The item only carries the goal's id, so the full TargetGoal is loaded through
				// the database helper and passed under the key target, the same key showHabitInfo
				// uses.
				TargetGoal target = helper.getTargetGoalById(item.getIdTargetGoal());
				Intent intent = new Intent();
				intent.setClass(getActivity(), HabitStatusActivity.class);
				intent.putExtra("target", target);
				startActivity(intent);
			}
		};
	}

	@Override
	protected HabitsActions getHabitsActions() {
		return new HabitsActionsActive(getOnHabitActionListener());
	}
	
	@Override
	public void showHabitInfo(int target_id) {
		// Same lookup and launch as the listener's onInfo, but starting from a bare target id.
		TargetGoal target = helper.getTargetGoalById(target_id);
		Intent intent = new Intent();
		intent.setClass(getActivity(), HabitStatusActivity.class);
		intent.putExtra("target", target);
		startActivity(intent);
	}

	@Override
	protected void startCheckActivity() {
		Intent intent = new Intent(getActivity(), CheckActivity.class);
		startActivity(intent);
	}

	@Override
	protected void startAddHabitActivity() {
		Intent intent = new Intent(getActivity(), AddHabitActivity.class);
		startActivity(intent);
	}

	@Override
	protected Class getServiceClass() {
		return PostService.class;
	}
	
}
