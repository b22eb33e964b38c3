/*
 * Shows a progress bar centered in a frame built in code. It extends Fragment, not DialogFragment,
 * so it is placed in a container of the activity rather than shown in its own window.
 */
package net.obmetra.zdravo.habitizer_library.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
