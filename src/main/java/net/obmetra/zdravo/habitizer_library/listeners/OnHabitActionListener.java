package net.obmetra.zdravo.habitizer_library.listeners;

import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;

/** Told by HabitsActions after a habit button did its data work. */
public interface OnHabitActionListener {
	void removeHabit(DisplayCurrent item);
	void motivatorAction(DisplayCurrent item);
	void shareHabit(DisplayCurrent item);
	void stopHabit(DisplayCurrent item);
	void onInfo(DisplayCurrent item);
}
