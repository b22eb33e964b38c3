/*
 * Runs a questionnaire one question at a time in a layout built in code: a question label followed
 * by one button per answer. Each answer adds its score to the running total for the category key
 * paired with the current question. After the last question, the totals are stored through
 * SharedPrefsManager and AddHabitActivity is reopened with a "test result" flag. The question
 * field is the index of the question on screen and also serves as the changed-content flag.
 */
package net.obmetra.zdravo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.HashMap;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * The recommendation test. Each question scores the category of the default pack named in
 * R.array.add_test_keys: the worst answer most, the best 0. Categories scoring above 0 are recommended.
 */
public class TestFragment extends SherlockFragment implements IContentChecker, OnSaveListener {

    private String[] questions;
    private String[] keys;
    /**
     * Index into questions and keys; it starts at 0 and only increases.
     */
    private int question;
    /**
     * A key is present once any of its questions is answered, even with a score of 0.
     */
    private final HashMap<String, Float> scores = new HashMap<String, Float>();
    private TextView questionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questions = getResources().getStringArray(R.array.add_test_questions);
        // keys must be at least as long as questions, because keys[question] is read for every
        // question.
        keys = getResources().getStringArray(R.array.add_test_keys);
        String[] answers = getResources().getStringArray(R.array.add_test_answers);
        LinearLayout v = new LinearLayout(getActivity());
        v.setOrientation(LinearLayout.VERTICAL);
        questionView = new TextView(getActivity());
        questionView.setText(questions[question]);
        v.addView(questionView);
        for (int i = 0; i < answers.length; i++) {
            // Scores count down from the first answer: with four answers, the buttons score 3, 2,
            // 1 and 0.
            final int score = answers.length - 1 - i;
            Button answer = new Button(getActivity());
            answer.setText(answers[i]);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    next(score);
                }
            });
            v.addView(answer);
        }
        return v;
    }

    private void next(int score) {
        String key = keys[question];
        // Questions can share a key, so totals accumulate; two Health questions answered 3 and 1
        // store Health=4.0.
        scores.put(key, (scores.containsKey(key) ? scores.get(key) : 0) + score);
        // The pre-increment advances before the comparison, so the last answer calls onSave
        // instead of reading past the arrays.
        if (++question < questions.length) questionView.setText(questions[question]);
        else onSave();
    }

    @Override
    public boolean isContentChanged() {
        // Becomes true after the first answer, so leaving from then on counts as unsaved work.
        return question > 0;
    }

    @Override
    public void onSave() {
        SharedPrefsManager.getInstance(getActivity()).saveTestResult(scores);
        startActivity(new Intent(getActivity(), AddHabitActivity.class).putExtra("test result", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        getActivity().finish();
    }

    @Override
    public void onDiscard() {
        getActivity().finish();
    }
}
