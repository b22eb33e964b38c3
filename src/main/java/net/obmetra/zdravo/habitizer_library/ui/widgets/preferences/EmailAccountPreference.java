/*
 * Settings dialog for the motivator e-mail account, built in code as two stacked fields prefilled
 * with the saved user and password. On OK it delegates to EmailConfiguration.validate, so saving
 * and the SMTP check follow the same path as the fragment. The preference's context must therefore
 * implement EmailAccValidationCallbacks.
 */
package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** E-mail account for the motivator posts: saved on OK, then validated for the host activity. */
public class EmailAccountPreference extends DialogPreference {
    /**
     * Both fields are recreated in onCreateDialogView each time the dialog opens and read back in
     * onDialogClosed.
     */
    private EditText user;
    private EditText password;

    public EmailAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        // Null when nothing is saved, which leaves both fields empty with their hints.
        EmailConfiguration.UserEmailAccount account =
                SharedPrefsManager.getInstance(getContext()).getUserEmailAccount();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        user = new EditText(getContext());
        user.setHint(R.string.pr_email_user_hint);
        password = new EditText(getContext());
        password.setHint(R.string.pr_email_password_hint);
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (account != null) {
            user.setText(account.getUser());
            // Unlike the fragment, this fills the stored password back in, so pressing OK
            // unchanged re-saves and revalidates the same account.
            password.setText(account.getPassword());
        }
        layout.addView(user);
        layout.addView(password);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancel or dismiss passes false, which leaves the stored account untouched.
        if (positiveResult) EmailConfiguration.validate(getContext(), user, password);
    }
}
