/*
 * Reads the three lists in ExportWork's order off the main thread and creates the new goals,
 * habits and motivators. It then refreshes the active flag and sets the archive and motivator list
 * flags. Any exception ends the run with false, which report shows as a damaged file.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.notifications.ReminderScheduler;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** Adds the habits of a file written by ExportWork; goals are matched by text, what is already there is skipped. */
public class ImportWork extends LinkedWork<File, Boolean> {

    public ImportWork(Activity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Boolean doInBackground(File... files) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]));
            List<TargetGoal> habits = (List<TargetGoal>) in.readObject();
            List<Goal> customGoals = (List<Goal>) in.readObject();
            List<Motivator> motivators = (List<Motivator>) in.readObject();
            in.close();
            // Custom goals come first, so the habits below that point at them find them by text.
            for (Goal goal : customGoals) restoreGoal(goal);

            for (TargetGoal habit : habits) {
                // The habit is pointed at the stored goal, so its goal_id matches rows in this
                // database.
                habit.setGoal(restoreGoal(habit.getGoal()));
                // A habit with the same goal and start date counts as already imported.
                if (!helper.find(TargetGoal.class, "goal_id", habit.getGoal(), "startDate", habit.getStartDate())
                        .isEmpty()) continue;
                // The motivator is created first so the habit row can store its generated id.
                if (habit.getMotivator() != null) helper.getMotivatorDao().create(habit.getMotivator());
                helper.getTargetGoalDao().create(habit);
                // Scheduling comes after create, because the alarm is keyed by the habit's new id.
                if (!habit.isFinished()) ReminderScheduler.schedule(context, habit);
            }

            Set<String> known = new HashSet<String>();
            for (Motivator m : helper.getCurrentMotivators(Motivator.State.INACTIVE)) known.add(key(m));
            for (Motivator m : motivators) {
                // Set.add returns false for a key it has already seen, so duplicates inside the
                // file are skipped too.
                if (known.add(key(m))) helper.getMotivatorDao().create(m);
            }

            helper.refreshActiveFlag();
            SharedPrefsManager spManager = SharedPrefsManager.getInstance(context);
            spManager.updateArchiveHabits(true);
            spManager.updateMotivatorsList(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first stored goal with this text. Otherwise it stores the given goal, creating
     * its category first if needed.
     */
    private Goal restoreGoal(Goal goal) throws SQLException {
        List<Goal> same = helper.find(Goal.class, "text", goal.getText());
        if (!same.isEmpty()) return same.get(0);
        if (goal.getCategory() != null) helper.getCategoryDao().createIfNotExists(goal.getCategory());
        helper.getGoalDao().create(goal);
        return goal;
    }

    /**
     * For a BET with goal text "Run" and no content, this gives "BET|Run|null".
     */
    private static String key(Motivator m) {
        return m.getType() + "|" + m.getGoalText() + "|"
                + (m.getContent() == null ? null : m.getContent().getMessage());
    }

    @Override
    protected void report(Boolean ok) {
        Toast.makeText(activity, ok ? R.string.activity_pref_toast_imported
                : R.string.activity_pref_toast_file_damaged, Toast.LENGTH_SHORT).show();
    }
}
