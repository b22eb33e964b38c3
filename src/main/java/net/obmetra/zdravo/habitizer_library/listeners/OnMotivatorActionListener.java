package net.obmetra.zdravo.habitizer_library.listeners;

import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/**
 * Receives the edit, remove and select actions from a motivator row, as MotivatorsActionsList
 * binds them.
 */
public interface OnMotivatorActionListener {
	void removeMotivator(Motivator item);

	void selectMotivator(Motivator item);

	void editMotivator(Motivator item);
}
