package net.obmetra.zdravo.habitizer_library.listeners;

import android.view.View;
import android.widget.AdapterView;

import net.obmetra.zdravo.habitizer_library.model.goal.Goal;

/**
 * Callbacks for editing a habit from a list row, or for adding one from a packed position or from
 * a given goal.
 */
public interface OnCreateHabitListener {
    void onEditHabit(AdapterView<?> parent, View view, int position, long packedPosition);
    void onAddHabit(long packedPosition);
    void onAddHabit(Goal goal);
}
