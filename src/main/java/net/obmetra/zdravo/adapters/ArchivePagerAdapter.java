/*
 * Pager adapter for archived habits. newInstance sets the context and habit list, and
 * getHabitsActions wraps a new listener in HabitsActionsArchive. In that listener, removing an
 * item drops it from the habits, succ and failed collections and refreshes the pager once. Sharing
 * logs the press to analytics. Info loads the habit's TargetGoal and opens HabitStatusActivity
 * with it. Motivator and stop actions do nothing in the archive.
 */
package net.obmetra.zdravo.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.zdravo.activity.HabitStatusActivity;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActions;
import net.obmetra.zdravo.habitizer_library.actions.HabitsActionsArchive;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.adapters.AbsArchivePagerAdapter;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

public class ArchivePagerAdapter extends AbsArchivePagerAdapter {

    @Override
    protected HabitsActions getHabitsActions() {
        // Each call builds a new listener through getOnHabitActionListener.
        return new HabitsActionsArchive(getOnHabitActionListener());
    }

    public ArchivePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds the adapter through the constructor and then sets the activity as context and the
     * habits list.
     */
    public static ArchivePagerAdapter newInstance(AbsBaseActivity activity,
                                                  FragmentManager fm, List<DisplayCurrent> habits) {
        ArchivePagerAdapter adapter = new ArchivePagerAdapter(fm);
        adapter.setContext(activity);
        adapter.setHabits(habits);
        return adapter;
    }

    @Override
    public OnHabitActionListener getOnHabitActionListener() {
        return new OnHabitActionListener() {

            @Override
            public void removeHabit(DisplayCurrent item) {
                // The item is removed from all three collections before a single
                // notifyDataSetChanged, so the pager redraws once.
                habits.remove(item);
                succ.remove(item);
                failed.remove(item);

                notifyDataSetChanged();
            }

            @Override
            public void motivatorAction(DisplayCurrent item) {
            }

            // In the archive, share logs the press to Google Analytics and Flurry; HabitsActions
            // has already sent the share Intent.
            @Override
            public void shareHabit(final DisplayCurrent item) {
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder.createEvent("User press share button",
                        "Archive screen", null, null).build());

                // Capacity 1 matches the single entry put below.
                Map<String, String> articleParams = new HashMap<String, String>(1);
                articleParams.put("User press share button", "Archive screen");

                FlurryAgent.logEvent("User press share button", articleParams);
            }

            @Override
            public void stopHabit(DisplayCurrent item) {
            }

            @Override
            public void onInfo(DisplayCurrent item) {
                // The goal is looked up by the item's target goal id through the activity's
                // database helper and sent as the "target" extra.
                AbsDatabaseHelper helper = activity.getDatabaseHelper();
                TargetGoal target = helper.getTargetGoalById(item
                        .getIdTargetGoal());

                Intent intent = new Intent(activity, HabitStatusActivity.class);
                intent.putExtra("target", target);

                activity.startActivity(intent);
            }
        };
    }
}
