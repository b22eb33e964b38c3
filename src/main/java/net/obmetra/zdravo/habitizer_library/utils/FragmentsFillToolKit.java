/*
 * Turns the archived or active habits from AbsDatabaseHelper into DisplayCurrent items for the
 * habit lists.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;

public class FragmentsFillToolKit {

    /** Archived: finished habits, oldest finish first; otherwise the active ones. */
    public static List<DisplayCurrent> getCurrentGoals(boolean archived, AbsDatabaseHelper helper) {
        List<DisplayCurrent> list = new ArrayList<DisplayCurrent>();
        // One item per TargetGoal, in the helper's order; when there are no rows the result is an
        // empty list, not null.
        for (TargetGoal t : archived ? helper.getArchivedTargetGoals() : helper.getActiveTargetGoals()) {
            list.add(DisplayCurrent.from(t));
        }
        return list;
    }
}
