/*
 * Hosts the TEST fragment. Pressing back while that fragment reports changed content opens a
 * NotSavedDialog with the fragment as its save listener instead of leaving the screen.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.obmetra.zdravo.habitizer_library.IContentChecker;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.ui.dialogs.NotSavedDialog;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.TEST, null);
    }

    @Override
    public void onBackPressed() {
        // The fragment must implement both IContentChecker and OnSaveListener, or these casts
        // throw ClassCastException.
        if (fragment != null
                && ((IContentChecker) fragment).isContentChanged()) {
            DialogFragment dialog = NotSavedDialog.getInstance(
                    (OnSaveListener) fragment, null);
            dialog.show(getSupportFragmentManager(), "dialog");
        } else
            super.onBackPressed();
    }
}
