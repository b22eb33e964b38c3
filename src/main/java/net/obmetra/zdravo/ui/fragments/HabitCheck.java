/*
 * Supplies PostService as the service class the inherited habit-check fragment uses.
 */
package net.obmetra.zdravo.ui.fragments;

import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsHabitCheckFragment;
import net.obmetra.zdravo.services.PostService;

public class HabitCheck extends AbsHabitCheckFragment {


	@Override
	protected Class getServiceClass() {
		return PostService.class;
	}

}
