/*
 * Adds day toggles and notification settings to the inherited habit preview, with notifications
 * gated on the PRO purchase flag in SharedPrefsManager. A time picker edits editedGoal's
 * notification time, which is stored as hour, colon and two-digit minute. Without the purchase,
 * turning notifications on is undone and an advertisement is shown instead.
 */
package net.obmetra.zdravo.ui.fragments;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsHabitPreviewFragment;
import net.obmetra.zdravo.habitizer_library.utils.PromotionsHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class HabitPreviewFragment extends AbsHabitPreviewFragment {
	
    /**
     * Passes goal, packed position and listener through the inherited setters.
     */
    public static HabitPreviewFragment newInstance(Goal goal, long packedPosition, OnCreateHabitListener listener) {
    	HabitPreviewFragment dialog = new HabitPreviewFragment();
        dialog.setGoal(goal);
        dialog.setPackedPosition(packedPosition);
        dialog.setOnPreviewDialogListener(listener);
        return dialog;
    }

	@Override
	protected View getIncludeLayout(LinearLayout parent) {
		// Both layouts are added to parent, and parent itself is returned.
		View v = View.inflate(getActivity(), R.layout.layout_day_toggles_with_check, null);
		parent.addView(v);
		v = View.inflate(getActivity(), R.layout.layout_notifications, null);
		if (!hasAccess()) {
			v.findViewById(R.id.pick_time_btn).setEnabled(true);
			v.findViewById(R.id.pro_mark).setVisibility(View.VISIBLE);
		}
		parent.addView(v);
		return parent;
	}
	
	@Override
	protected void pickNotificationTimeCallback(final TextView pickNotificationTime) {
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				SimpleDateFormat format;
				String time;
				// Display follows the device's 24-hour setting, so 19:05 shows as 19:05, or as
				// 7:05 with the locale's PM marker.
				if (DateFormat.is24HourFormat(getActivity())) {
					format = new SimpleDateFormat("H:mm");
					time = format.format(calendar.getTime());
				} else {
					format = new SimpleDateFormat("h:mm a");
					time = format.format(calendar.getTime());
				}
				pickNotificationTime.setText(time);
				// The saved form does not depend on the display format: hour 9 and minute 5 give
				// "9:05".
				editedGoal.setNotificationTime(hourOfDay + ":" + (minute < 10 ? "0" + minute : minute));
			}
		};
			
		Calendar calendar = Calendar.getInstance();
		if (editedGoal.getNotificationTime() != null 
				&& !editedGoal.getNotificationTime().isEmpty()) {
			// Parsing expects the saved hour:minute form; today's date is kept and only hour and
			// minute are used.
			String[] time = editedGoal.getNotificationTime().split(":");
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		}
		
		TimePickerDialog dialog = new TimePickerDialog(getActivity(), listener, 
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 
				DateFormat.is24HourFormat(getActivity()));
		dialog.show();
	}
	
	@Override
	protected void hasNotificationCallback(View buttonView, boolean isChecked) {
		// Without PRO the box is forced back off, so notifications cannot be enabled.
		if (!hasAccess()) {
			((CheckBox)buttonView).setChecked(false);
			notifyUserAboutAccessRights();
		} else {
			((LinearLayout) buttonView.getParent()).findViewById(R.id.pick_time_btn).setEnabled(isChecked);
			editedGoal.setHasNotification(isChecked);
		}
	}
	
	@Override
	protected boolean hasAccess() {
		return SharedPrefsManager.getInstance(getActivity()).isPROkeyBought();
	}
	
	@Override
	protected void notifyUserAboutAccessRights() {
		PromotionsHelper.showAdvertisement(getActivity());
	}
}
