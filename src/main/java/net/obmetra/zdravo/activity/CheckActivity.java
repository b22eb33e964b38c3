/*
 * Activity that shows the habit check screen on first creation; after recreation the restored
 * fragment is kept.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

public class CheckActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start fragment
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.HABIT_CHECK, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so Back behaves as in BaseActivity.
        super.onBackPressed();
    }
}
