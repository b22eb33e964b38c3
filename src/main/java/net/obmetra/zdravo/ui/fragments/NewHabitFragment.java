/*
 * Edits a goal's text and description in two fields, pre-filled from a goal given to newInstance.
 * It returns a newly built custom goal to the host activity as the "goal" extra of an OK result.
 * onCreateView snapshots the joined field contents. isContentChanged compares against that
 * snapshot, and onBackPressed uses it to choose between a not-saved dialog and simply finishing.
 * Saving goes through AbsHabitPreviewFragment.createCustomGoal, and a null result keeps the screen
 * open.
 */
package net.obmetra.zdravo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.NotSavedDialog;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsHabitPreviewFragment;

/**
 * Writes a new custom goal, starting from the words of the given one, if any.
 */
public class NewHabitFragment extends SherlockFragment implements IContentChecker, OnSaveListener {

    private Goal source;
    private EditText text;
    private EditText description;
    private String original;

    public static NewHabitFragment newInstance(Serializable goal) {
        NewHabitFragment fragment = new NewHabitFragment();
        // onCreateView reads this field, so it must be set before the view is created.
        fragment.source = (Goal) goal;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_preview, container, false);
        text = (EditText) v.findViewById(R.id.add_new_text);
        description = (EditText) v.findViewById(R.id.add_new_description);
        if (source != null) {
            text.setText(source.getText());
            description.setText(source.getFullText());
        }
        // The snapshot is taken after pre-filling, so an untouched pre-filled goal counts as
        // unchanged; text "Run" with an empty description gives "Run\n".
        original = words();
        Button save = (Button) v.findViewById(R.id.add_preview_create);
        save.setText(R.string.add_save);
        save.setOnClickListener(new View.OnClickListener() {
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
        return !words().equals(original);
    }

    private String words() {
        // The newline separator keeps text moved between the fields detectable: "ab" plus "" gives
        // "ab\n", while "a" plus "b" gives "a\nb".
        return text.getText() + "\n" + description.getText();
    }

    @Override
    public void onSave() {
        // A fresh Goal is passed, not source, so the given goal only supplies the starting words.
        Goal goal = AbsHabitPreviewFragment.createCustomGoal(getActivity(), text, description, new Goal());
        // A null result means the input was rejected; the fragment stays open without setting a
        // result.
        if (goal == null) return;
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("goal", goal));
        getActivity().finish();
    }

    @Override
    public void onDiscard() {
        getActivity().finish();
    }
}
