package net.obmetra.zdravo.habitizer_library.model;

import java.io.Serializable;

import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;

/**
 * Serializable snapshot of a TargetGoal for list rows and actions. from copies the goal text,
 * category name, progress, outcome, finish date and flags once, so later changes to the TargetGoal
 * are not seen. Identity is the target-goal id alone.
 */
public class DisplayCurrent implements Serializable {

    /**
     * Key back to the TargetGoal; the actions reload the entity by it.
     */
    private int idTargetGoal;
    private String text;
    private String categoryName;
    private int done;
    private int duration;
    private boolean failed;
    private long finishDate;
    private boolean dueToday;
    private boolean hasMotivator;

    /**
     * A TargetGoal without a goal leaves text and category null; a goal without a category leaves
     * only the category null.
     */
    public static DisplayCurrent from(TargetGoal t) {
        DisplayCurrent d = new DisplayCurrent();
        d.idTargetGoal = t.getId();
        Goal g = t.getGoal();
        if (g != null) {
            d.text = g.getText();
            Category c = g.getCategory();
            d.categoryName = c == null ? null : c.getName();
        }
        d.done = t.getDoneCount();
        d.duration = t.getDuration();
        d.failed = t.isFailed();
        d.finishDate = t.getFinishDate();
        d.dueToday = t.isDueToday();
        // Records only whether a motivator is present, not its state.
        d.hasMotivator = t.getMotivator() != null;
        return d;
    }

    public int getIdTargetGoal() {
        return idTargetGoal;
    }

    public String getText() {
        return text;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDone() {
        return done;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isFailed() {
        return failed;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public boolean isDueToday() {
        return dueToday;
    }

    public boolean isHasMotivator() {
        return hasMotivator;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so snapshots of the same habit taken before and after a check-in are
        // equal.
        return o instanceof DisplayCurrent && ((DisplayCurrent) o).idTargetGoal == idTargetGoal;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, consistent with equals.
        return idTargetGoal;
    }
}
