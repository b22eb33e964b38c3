package net.obmetra.zdravo.habitizer_library.actions;

import android.view.View;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnMotivatorActionListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/**
 * Row actions of the motivators list: tap selects, the buttons edit and remove.
 */
public class MotivatorsActionsList implements MotivatorsActions {
	private final OnMotivatorActionListener listener;

	public MotivatorsActionsList(OnMotivatorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void bind(View row, final Motivator item) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.selectMotivator(item);
			}
		});
		row.findViewById(R.id.motivator_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.editMotivator(item);
			}
		});
		row.findViewById(R.id.motivator_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.removeMotivator(item);
			}
		});
	}
}
