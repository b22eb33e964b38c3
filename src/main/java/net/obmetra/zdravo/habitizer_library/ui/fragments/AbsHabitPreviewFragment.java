package net.obmetra.zdravo.habitizer_library.ui.fragments;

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

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

/**
 * A goal before it becomes a habit: its days and reminder can be set. Without a goal a new custom
 * goal is written here.
 */
public abstract class AbsHabitPreviewFragment extends SherlockFragment {

    private static final int[] DAYS = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};

    private Goal goal;
    private long packedPosition;
    private OnCreateHabitListener listener;
    /** The copy that the screen edits. */
    protected Goal editedGoal;
    private EditText text;
    private EditText description;

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public void setPackedPosition(long packedPosition) {
        this.packedPosition = packedPosition;
    }

    public void setOnPreviewDialogListener(OnCreateHabitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (editedGoal == null) {
            editedGoal = goal != null ? new Goal(goal) : new Goal();
            if (goal == null) editedGoal.setCustom(true);
        }
        View v = inflater.inflate(R.layout.fragment_add_preview, container, false);
        text = (EditText) v.findViewById(R.id.add_preview_text);
        description = (EditText) v.findViewById(R.id.add_preview_description);
        text.setText(editedGoal.getText());
        description.setText(editedGoal.getFullText());
        // Only a new goal has its words written here.
        if (goal != null) {
            text.setKeyListener(null);
            description.setKeyListener(null);
        }

        View include = getIncludeLayout((LinearLayout) v.findViewById(R.id.add_preview_include));
        for (int i = 0; i < DAYS.length; i++) {
            final int day = i;
            ToggleButton toggle = (ToggleButton) include.findViewById(DAYS[i]);
            toggle.setChecked(editedGoal.getDays().charAt(i) == '1');
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    StringBuilder days = new StringBuilder(editedGoal.getDays());
                    days.setCharAt(day, isChecked ? '1' : '0');
                    editedGoal.setDays(days.toString());
                }
            });
        }

        final TextView time = (TextView) include.findViewById(R.id.pick_time_btn);
        if (editedGoal.getNotificationTime() != null) time.setText(editedGoal.getNotificationTime());
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickNotificationTimeCallback(time);
            }
        });
        CheckBox check = (CheckBox) include.findViewById(R.id.has_notification_check);
        if (editedGoal.isHasNotification()) {
            check.setChecked(true);
            time.setEnabled(true);
        }
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                hasNotificationCallback(button, isChecked);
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

    /**
     * Stores the habit (a new goal first as a custom goal), tells the listener and shows the
     * active habits.
     */
    private void createHabit() {
        if (goal == null) {
            String words = text.getText().toString().trim();
            if (words.length() == 0) {
                Toast.makeText(getActivity(), R.string.add_empty_text, Toast.LENGTH_SHORT).show();
                return;
            }
            editedGoal.setText(words);
            editedGoal.setFullText(description.getText().toString().trim());
        }
        AbsDatabaseHelper helper = ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper();
        if (editedGoal.getId() == 0) editedGoal = helper.createCustomGoal(editedGoal);
        helper.createTargetGoal(editedGoal, null);
        if (listener != null) listener.onAddHabit(editedGoal);
        AbsAddHabitFragment.showActiveHabits(getActivity());
    }

    protected abstract View getIncludeLayout(LinearLayout parent);

    protected abstract void pickNotificationTimeCallback(TextView pickNotificationTime);

    protected abstract void hasNotificationCallback(View buttonView, boolean isChecked);

    protected abstract boolean hasAccess();

    protected abstract void notifyUserAboutAccessRights();
}
