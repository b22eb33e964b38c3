/*
 * Activity showing the status of one habit, whose target arrives in the intent's target extra.
 */
package net.obmetra.zdravo.activity;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

public class HabitStatusActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start fragment
        if (savedInstanceState == null) {
            // First creation uses the launching intent; a null extra is passed on unchanged.
            Serializable param = getIntent().getSerializableExtra("target");
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.HABIT_STATUS, param);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance is reused with a new intent, the screen is rebuilt only if
        // that intent carries a target; otherwise the current screen stays.
        if (intent != null) {
            Serializable param = intent.getSerializableExtra("target");
            if (param != null) {
                onFragmentChanged(OnFragmentChangeListener.FragmentsType.HABIT_STATUS, param);
            }
        }
    }
}
