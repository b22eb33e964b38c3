package net.obmetra.zdravo.habitizer_library.actions;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;

/**
 * Active habits show every button except the motivator button, which appears only when the habit
 * has a motivator.
 */
public class HabitsActionsActive extends HabitsActions {

	public HabitsActionsActive(OnHabitActionListener listener) {
		super(listener);
	}

	@Override
	protected boolean isShown(int buttonId, DisplayCurrent item) {
		return buttonId != R.id.habit_motivator || item.isHasMotivator();
	}
}
