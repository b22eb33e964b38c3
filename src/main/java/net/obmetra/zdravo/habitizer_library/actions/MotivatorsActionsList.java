/*
 * Wires a motivator row so that its edit button, its remove button and a tap anywhere else on the
 * row each reach the matching OnMotivatorActionListener callback.
 */
package net.obmetra.zdravo.habitizer_library.actions;

import android.view.View;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnMotivatorActionListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

public class MotivatorsActionsList implements MotivatorsActions {
	private final OnMotivatorActionListener listener;

	public MotivatorsActionsList(OnMotivatorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void bind(View row, final Motivator item) {
		// One listener serves all three views and branches on the clicked view's id; any other id,
		// here the row itself, selects the motivator.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.motivator_edit) {
					listener.editMotivator(item);
				} else if (v.getId() == R.id.motivator_remove) {
					listener.removeMotivator(item);
				} else {
					listener.selectMotivator(item);
				}
			}
		};
		row.setOnClickListener(click);
		// The row must contain motivator_edit and motivator_remove views.
		row.findViewById(R.id.motivator_edit).setOnClickListener(click);
		row.findViewById(R.id.motivator_remove).setOnClickListener(click);
	}
}
