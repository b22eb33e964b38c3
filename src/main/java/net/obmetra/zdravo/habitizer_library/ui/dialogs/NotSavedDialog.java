/*
 * Asks whether to save or discard unsaved changes. The chosen action goes to the OnSaveListener,
 * and then any menu click held in the menu listener runs.
 */
package net.obmetra.zdravo.habitizer_library.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnSaveListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnSlidingMenuItemClickListener;

/**
 * onSave / onDiscard leave the screen themselves; a put-off menu click runs after them.
 */
public class NotSavedDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private OnSaveListener saveListener;
    private OnSlidingMenuItemClickListener menuListener;

    /**
     * The listeners are kept in fields, not in arguments, so a dialog the system re-creates has
     * none.
     */
    public static NotSavedDialog getInstance(OnSaveListener saveListener,
                                             OnSlidingMenuItemClickListener menuListener) {
        NotSavedDialog dialog = new NotSavedDialog();
        dialog.saveListener = saveListener;
        dialog.menuListener = menuListener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.not_saved_message)
                .setPositiveButton(R.string.not_saved_save, this)
                .setNegativeButton(R.string.not_saved_discard, this)
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button that reaches here other than the positive one is Discard.
        if (which == DialogInterface.BUTTON_POSITIVE) saveListener.onSave();
        else saveListener.onDiscard();
        // A null menu listener means no menu click was put off.
        if (menuListener != null) menuListener.itemClick();
    }
}
