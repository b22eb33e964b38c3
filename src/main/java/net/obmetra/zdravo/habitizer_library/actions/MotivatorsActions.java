package net.obmetra.zdravo.habitizer_library.actions;

import android.view.View;

import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/**
 * Binds the controls of a motivator row to their actions.
 */
public interface MotivatorsActions {
	void bind(View row, Motivator item);
}
