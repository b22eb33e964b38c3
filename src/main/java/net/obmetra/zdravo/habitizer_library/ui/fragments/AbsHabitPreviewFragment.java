/*
 * Sets a habit's weekdays, reminder and motivator before creating it. setGoal and
 * setOnPreviewDialogListener are called before the view is built. A null goal means a custom goal
 * whose text and description are typed here. The seven toggles write into editedGoal's days
 * string. The reminder controls call subclass hooks. The motivator button opens the motivators
 * screen, and its result fills motivator. Create stores any custom goal first, then the habit,
 * tells the listener and shows the active habits.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DateFormatSymbols;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.model.motivators.Motivator;

/**
 * Sets a goal's days and reminder before it becomes a habit; without a goal, a new one is written.
 */
public abstract class AbsHabitPreviewFragment extends SherlockFragment {

    /**
     * Only read here: edits go to editedGoal, a separate object.
     */
    private Goal goal;
    private OnCreateHabitListener listener;
    /**
     * Built only when null, so a view rebuilt while the fragment lives keeps the edits already
     * made.
     */
    protected Goal editedGoal;
    private EditText text;
    private EditText description;
    /**
     * Stays null until the motivators screen returns one; it is passed to createTargetGoal either
     * way.
     */
    private Motivator motivator;

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    // The preview does not use the list position.
    public void setPackedPosition(long packedPosition) {}

    public void setOnPreviewDialogListener(OnCreateHabitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (editedGoal == null) editedGoal = goal != null ? new Goal(goal) : new Goal();
        View v = inflater.inflate(R.layout.fragment_add_preview, container, false);
        text = (EditText) v.findViewById(R.id.add_new_text);
        description = (EditText) v.findViewById(R.id.add_new_description);
        text.setText(editedGoal.getText());
        description.setText(editedGoal.getFullText());
        // Text and description can be typed only for a new custom goal.
        text.setEnabled(goal == null);
        description.setEnabled(goal == null);

        View include = getIncludeLayout((LinearLayout) v.findViewById(R.id.add_preview_include));
        LinearLayout toggles = (LinearLayout) include.findViewById(R.id.day_toggles);
        // The array is indexed by Calendar day constants from 1 to 7; index 0 is not used.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // The days string must hold at least seven characters, index 0 being Monday. For i=0 the
        // name index is 1%7+1=2 (Monday), for i=5 it is 6%7+1=7 (Saturday), and for i=6 it is
        // 7%7+1=1 (Sunday).
        for (int i = 0; i < 7; i++) {
            final int day = i;
            ToggleButton toggle = new ToggleButton(getActivity());
            // Monday first; names are indexed by Calendar.SUNDAY (1) .. SATURDAY (7).
            toggle.setTextOn(names[(i + 1) % 7 + 1]);
            // The same text on and off, so the state shows only in the toggle's look.
            toggle.setTextOff(toggle.getTextOn());
            toggle.setChecked(editedGoal.getDays().charAt(i) == '1');
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Rebuilt from the current days on every change, so edits through different
                    // toggles don't overwrite each other.
                    StringBuilder days = new StringBuilder(editedGoal.getDays());
                    days.setCharAt(day, isChecked ? '1' : '0');
                    editedGoal.setDays(days.toString());
                }
            });
            // Zero width and weight 1 give the seven toggles equal widths.
            toggles.addView(toggle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        final TextView time = (TextView) include.findViewById(R.id.pick_time_btn);
        // With no stored time the layout's own text stays.
        if (editedGoal.getNotificationTime() != null) time.setText(editedGoal.getNotificationTime());
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickNotificationTimeCallback(time);
            }
        });
        CheckBox check = (CheckBox) include.findViewById(R.id.has_notification_check);
        check.setChecked(editedGoal.isHasNotification());
        // Enabled when the layout already enables it or the reminder is on; nothing here disables
        // it.
        time.setEnabled(time.isEnabled() || check.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                hasNotificationCallback(button, isChecked);
            }
        });

        // The current goal text goes along as "goal_text", with request code 1.
        v.findViewById(R.id.add_preview_motivator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The motivators screen in its add mode returns the motivator made there.
                startActivityForResult(new Intent().setClassName(getActivity(), "net.obmetra.zdravo.activity.MotivatorsActivity")
                        .putExtra("add_new_motivator", true).putExtra("goal_text", text.getText().toString()), 1);
            }
        });
        v.findViewById(R.id.add_preview_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createHabit();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Each OK result replaces the motivator and puts its message on the motivator button;
            // results that are not OK are ignored.
            motivator = (Motivator) data.getSerializableExtra("motivator");
            ((TextView) getView().findViewById(R.id.add_preview_motivator)).setText(motivator.getContent().getMessage());
        }
    }

    private void createHabit() {
        // For a custom goal, a null result (empty text, toast shown) stops here and no habit is
        // made. Otherwise editedGoal itself is passed on, not the returned goal.
        if (goal == null && createCustomGoal(getActivity(), text, description, editedGoal) == null) return;
        ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper().createTargetGoal(editedGoal, motivator);
        // The listener is optional.
        if (listener != null) listener.onAddHabit(editedGoal);
        AbsAddHabitFragment.showActiveHabits(getActivity());
    }

    /** Stores the goal with the words written; refused (null) while the text is empty. */
    public static Goal createCustomGoal(Activity activity, EditText text, EditText description, Goal goal) {
        // Trimming means text of only spaces becomes "" and is refused.
        goal.setText(text.getText().toString().trim());
        goal.setFullText(description.getText().toString().trim());
        if (goal.getText().length() == 0) {
            Toast.makeText(activity, R.string.add_empty_text, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The value returned is the helper's, and createHabit only tests it for null.
        return ((IDatabaseHelperContainer) activity).getDatabaseHelper().createCustomGoal(goal);
    }

    /**
     * The returned view must contain day_toggles, pick_time_btn and has_notification_check.
     */
    protected abstract View getIncludeLayout(LinearLayout parent);

    /**
     * Receives the time view on each tap.
     */
    protected abstract void pickNotificationTimeCallback(TextView pickNotificationTime);

    /**
     * Called on every change of the reminder checkbox, with that checkbox.
     */
    protected abstract void hasNotificationCallback(View buttonView, boolean isChecked);

    protected abstract boolean hasAccess();

    protected abstract void notifyUserAboutAccessRights();
}
