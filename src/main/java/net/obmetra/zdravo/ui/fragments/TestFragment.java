package net.obmetra.zdravo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.HashMap;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.AddHabitActivity;
import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * The recommendation test. Each question asks about a category of the default pack
 * (R.array.add_test_keys); its answers run from worst to best and score that category 1 down to 0.
 * The best scores pick the recommended goals.
 */
public class TestFragment extends SherlockFragment implements IContentChecker, OnSaveListener {

    private static final int ANSWERS = 3;

    private String[] questions;
    private String[] answers;
    private String[] keys;
    private int question;
    private final HashMap<String, Float> scores = new HashMap<String, Float>();
    private TextView questionView;
    private RadioGroup answersGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questions = getResources().getStringArray(R.array.add_test_questions);
        answers = getResources().getStringArray(R.array.add_test_answers);
        keys = getResources().getStringArray(R.array.add_test_keys);
        View v = inflater.inflate(R.layout.fragment_add_test, container, false);
        questionView = (TextView) v.findViewById(R.id.add_test_question);
        answersGroup = (RadioGroup) v.findViewById(R.id.add_test_answers);
        v.findViewById(R.id.add_test_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        showQuestion();
        return v;
    }

    private void showQuestion() {
        questionView.setText(questions[question]);
        answersGroup.clearCheck();
        answersGroup.removeAllViews();
        for (int i = 0; i < ANSWERS; i++) {
            RadioButton answer = new RadioButton(getActivity());
            answer.setText(answers[question * ANSWERS + i]);
            answersGroup.addView(answer);
        }
    }

    private void next() {
        int answer = answersGroup.indexOfChild(answersGroup.findViewById(answersGroup.getCheckedRadioButtonId()));
        if (answer < 0) {
            Toast.makeText(getActivity(), R.string.add_test_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        String key = keys[question];
        float score = (ANSWERS - 1 - answer) / (float) (ANSWERS - 1);
        scores.put(key, (scores.containsKey(key) ? scores.get(key) : 0f) + score);
        if (++question < questions.length) showQuestion();
        else onSave();
    }

    @Override
    public boolean isContentChanged() {
        return question > 0;
    }

    /**
     * Stores the scores so far and opens the recommendations.
     */
    @Override
    public void onSave() {
        SharedPrefsManager.getInstance(getActivity()).saveTestResult(scores);
        Intent intent = new Intent(getActivity(), AddHabitActivity.class);
        intent.putExtra("test result", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDiscard() {
        getActivity().finish();
    }
}
