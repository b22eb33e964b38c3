/*
 * Binds the five per-habit buttons of a list row and builds the list adapter whose rows carry
 * them. Subclasses choose which buttons appear through isShown. Every click goes through onAction,
 * which looks up the database helper from the clicked view's context, does any database work, and
 * then calls the OnHabitActionListener. The static getHelper and sendMotivator let other code
 * reach the helper and queue a motivator without an instance.
 */
package net.obmetra.zdravo.habitizer_library.actions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.listeners.OnHabitActionListener;
import net.obmetra.zdravo.habitizer_library.model.DisplayCurrent;
import net.obmetra.zdravo.habitizer_library.model.goal.TargetGoal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/**
 * The per-habit buttons: each does its data work, then tells the listener.
 */
public abstract class HabitsActions {

	/**
	 * Ids bound in every row; of these, only habit_info is not matched in onAction and so falls
	 * through to onInfo.
	 */
	private static final int[] BUTTONS = {R.id.habit_info, R.id.habit_share, R.id.habit_motivator,
			R.id.habit_stop, R.id.habit_remove};

	/**
	 * Receives a callback after each button's work; set by the constructor.
	 */
	protected OnHabitActionListener listener;

	public HabitsActions(OnHabitActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Called once per button on every bind; a false result sets the button to GONE, so it takes no
	 * space in the row.
	 */
	protected abstract boolean isShown(int buttonId, DisplayCurrent item);

	/**
	 * The root must contain every id in BUTTONS, since findViewById returns null for a missing id
	 * and the next call would then throw.
	 */
	public void bind(View root, final DisplayCurrent item) {
		for (int id : BUTTONS) {
			View b = root.findViewById(id);
			b.setVisibility(isShown(id, item) ? View.VISIBLE : View.GONE);
			// A new listener on each bind captures this row's item, so a recycled row never acts
			// on the item it showed before.
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAction(v, item);
				}
			});
		}
	}

	/**
	 * The base ArrayAdapter inflates or reuses a row_habit view, then getView replaces its text
	 * with the progress string and rebinds the buttons for the item at that position.
	 */
	public ArrayAdapter<DisplayCurrent> newAdapter(Context context, List<DisplayCurrent> items) {
		return new ArrayAdapter<DisplayCurrent>(context, R.layout.row_habit, R.id.row_habit_text, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super fills row_habit_text from the item's toString(), and the line after next
				// overwrites that text.
				View row = super.getView(position, convertView, parent);
				DisplayCurrent item = getItem(position);
				((TextView) row.findViewById(R.id.row_habit_text)).setText(getProgress(getContext(), item));
				// Rebinding on every call is needed because convertView may be a recycled row that
				// still holds the previous item's listeners and visibility.
				bind(row, item);
				return row;
			}
		};
	}

	/**
	 * Fills the habit_progress format with the goal text, done count and duration, in that order;
	 * the same string is used as share text.
	 */
	private static String getProgress(Context context, DisplayCurrent item) {
		return context.getString(R.string.habit_progress, item.getText(), item.getDone(), item.getDuration());
	}

	/**
	 * Dispatches on the clicked view's id; in the remove and stop branches the database call comes
	 * first and the listener is told afterwards.
	 */
	private void onAction(View v, DisplayCurrent item) {
		Context context = v.getContext();
		// The helper is looked up on each click rather than stored, by walking the view's context
		// chain.
		AbsDatabaseHelper helper = getHelper(context);
		int id = v.getId();
		// Remove and stop both reload the TargetGoal by id, since the row holds only a
		// DisplayCurrent snapshot.
		if (id == R.id.habit_remove) {
			helper.deleteTargetGoal(helper.getTargetGoalById(item.getIdTargetGoal()));
			listener.removeHabit(item);
		} else if (id == R.id.habit_stop) {
			helper.finishTargetGoal(helper.getTargetGoalById(item.getIdTargetGoal()), true);
			listener.stopHabit(item);
		} else if (id == R.id.habit_share) {
			// Sends the same progress text the row shows, as plain text, through a chooser; the
			// listener is called right after the chooser starts, not after a target is picked.
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, getProgress(context, item));
			context.startActivity(Intent.createChooser(send, context.getString(R.string.habit_btn_share)));
			listener.shareHabit(item);
		} else if (id == R.id.habit_motivator) {
			// No database work here; the listener handles the motivator button on its own.
			listener.motivatorAction(item);
		} else {
			listener.onInfo(item);
		}
	}

	/**
	 * Unwraps ContextWrapper base contexts until one implements IDatabaseHelperContainer, so a
	 * wrapped view context resolves to the activity. The chain must contain such a context,
	 * because casting a context that is not a ContextWrapper throws ClassCastException.
	 */
	public static AbsDatabaseHelper getHelper(Context context) {
		while (!(context instanceof IDatabaseHelperContainer))
			context = ((ContextWrapper) context).getBaseContext();
		return ((IDatabaseHelperContainer) context).getDatabaseHelper();
	}

	/** Queues the habit's motivator while it is attached (ACTIVE) and starts the sending service. */
	public static boolean sendMotivator(Context context, TargetGoal target, Class service) {
		Motivator m = target.getMotivator();
		if (m == null || m.getState() != Motivator.State.ACTIVE) return false;
		getHelper(context).queueMotivator(target);
		context.startService(new Intent(context, service));
		// true tells the caller that the motivator was queued and the service was started.
		return true;
	}
}
