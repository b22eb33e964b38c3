/*
 * Activity for creating a habit, optionally from a goal passed in the intent's goal extra, which
 * forwards Back to the habit form.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;

import java.io.Serializable;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.ui.fragments.NewHabitFragment;

public class NewHabitActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start fragment
        if (savedInstanceState == null) {
            Serializable param = getIntent().getSerializableExtra("goal");
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.NEW_TASK, param);
        }
    }

    @Override
    public void onBackPressed() {
        // When fragment is set, here by the NEW_TASK case, Back goes entirely to NewHabitFragment
        // and the activity's own Back handling is skipped.
        if (fragment != null) {
            ((NewHabitFragment) fragment).onBackPressed();
        } else super.onBackPressed();
    }
}
