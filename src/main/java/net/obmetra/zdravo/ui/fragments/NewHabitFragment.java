package net.obmetra.zdravo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.IDatabaseHelperContainer;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.NotSavedDialog;

/**
 * Writes a new custom goal, optionally starting from the words of a given one.
 */
public class NewHabitFragment extends SherlockFragment implements IContentChecker, OnSaveListener {

    private Goal source;
    private EditText text;
    private EditText description;

    public static NewHabitFragment newInstance(Serializable goal) {
        NewHabitFragment fragment = new NewHabitFragment();
        fragment.source = (Goal) goal;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_new, container, false);
        text = (EditText) v.findViewById(R.id.add_new_text);
        description = (EditText) v.findViewById(R.id.add_new_description);
        if (source != null && savedInstanceState == null) {
            text.setText(source.getText());
            description.setText(source.getFullText());
        }
        v.findViewById(R.id.add_new_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });
        return v;
    }

    public void onBackPressed() {
        if (isContentChanged()) {
            NotSavedDialog.getInstance(this, null).show(getFragmentManager(), "dialog");
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean isContentChanged() {
        String oldText = source == null || source.getText() == null ? "" : source.getText();
        String oldDescription = source == null || source.getFullText() == null ? "" : source.getFullText();
        return !text.getText().toString().equals(oldText) || !description.getText().toString().equals(oldDescription);
    }

    @Override
    public void onSave() {
        String words = text.getText().toString().trim();
        if (words.length() == 0) {
            Toast.makeText(getActivity(), R.string.add_empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Goal goal = new Goal();
        goal.setCustom(true);
        goal.setText(words);
        goal.setFullText(description.getText().toString().trim());
        goal = ((IDatabaseHelperContainer) getActivity()).getDatabaseHelper().createCustomGoal(goal);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("goal", goal));
        getActivity().finish();
    }

    @Override
    public void onDiscard() {
        getActivity().finish();
    }
}
