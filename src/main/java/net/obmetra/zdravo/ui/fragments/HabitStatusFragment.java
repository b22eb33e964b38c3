/*
 * Shows one habit's status and picks its action handlers by whether the habit is finished.
 * Removing or stopping an active habit updates SharedPrefsManager counters and reload flags, then
 * closes the activity. Removing an archived habit opens ArchiveActivity instead. Sharing in either
 * state logs the same event to Google Analytics and Flurry, and premium access follows the PRO
 * purchase flag.
 */
package net.obmetra.zdravo.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.ArchiveActivity;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActionsActive;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActionsArchive;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsHabitStatus;
import net.obmetra.zdravo.services.PostService;

public class HabitStatusFragment extends AbsHabitStatus {

    /**
     * target must be a TargetGoal; an SQLException from setTarget is printed and the fragment is
     * still returned.
     */
    public static HabitStatusFragment newInstance(Serializable target, Activity activity) {

        HabitStatusFragment fragment = new HabitStatusFragment();

        try {
            fragment.setTarget((TargetGoal) target, activity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    protected boolean blockedAccessToPremium() {
        return !spManager.isPROkeyBought();
    }

	private void trackGoogle() {
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.send(MapBuilder.createEvent("User press share button", "Habit status screen", null,
				null) .build());
		Map<String, String> articleParams = new HashMap<String, String>(1);
		articleParams.put("User press share button", "Habit status screen");
		FlurryAgent.logEvent("User press share button", articleParams);
	}

	/**
	 * Finished habits get the archive handlers and all others the active ones; onResume calls this
	 * again after each refresh.
	 */
	@Override
	protected HabitsActions getHabitsActions() {
		return isFinished() ? new HabitsActionsArchive(getOnArchiveActionsListener()) :
			new HabitsActionsActive(getOnActiveActionsListener());
	}

	@Override
	protected Class getServiceClass() {
		return PostService.class;
	}


    @Override
    protected OnHabitActionListener getOnActiveActionsListener() {
        return new OnHabitActionListener() {
            @Override
            public void removeHabit(DisplayCurrent item) {
                // Counts the deletion and flags the active list for reload before closing this
                // screen.
                spManager.countDeletedHabit();
                spManager.updateActiveHabits(true);
                getActivity().finish();
            }

            @Override
            public void onInfo(DisplayCurrent item) {
            }

            @Override
            public void motivatorAction(DisplayCurrent item) {
                sendManuallyFailedMotivator(item);
            }

            @Override
            public void shareHabit(DisplayCurrent item) {
                trackGoogle();
            }

            @Override
            public void stopHabit(DisplayCurrent item) {
				// Both lists are flagged for reload; updateArchiveHabits(true) pairs with the
				// false the archive pager writes after it reloads.
				spManager.updateArchiveHabits(true);
				spManager.updateActiveHabits(true);
                getActivity().finish();
            }
        };
    }

    @Override
    protected OnHabitActionListener getOnArchiveActionsListener() {
        return new OnHabitActionListener() {
            @Override
            public void removeHabit(DisplayCurrent item) {
                // In the archive, removal opens ArchiveActivity instead of finishing this screen.
                Intent i = new Intent(getActivity().getApplicationContext(), ArchiveActivity.class);
                startActivity(i);
            }

            @Override
            public void onInfo(DisplayCurrent item) {
            }

            @Override
            public void motivatorAction(DisplayCurrent item) {
            }

            @Override
            public void shareHabit(DisplayCurrent item) {
                trackGoogle();
            }

            @Override
            public void stopHabit(DisplayCurrent item) {
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
		ActionBar bar = getSherlockActivity().getSupportActionBar();
		bar.show();
		bar.setTitle(R.string.habits_title);
        bar.setSubtitle(R.string.habit_status_subtitle);
        refresh();
        habitsActions = getHabitsActions();
    }

}
