/*
 * Lets the user enter an e-mail login and password, with the user name prefilled from the saved
 * account. Validate hands both fields to the static validate method, which EmailAccountPreference
 * also calls. That method stores the account in SharedPrefsManager and starts
 * EmailAccValidationTask with the host as its callbacks. UserEmailAccount is the value that
 * SharedPrefsManager stores and MailSender logs in with.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments.socials;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationCallbacks;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationTask;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Entry of the e-mail account; Validate saves it and runs the SMTP login for the host activity.
 */
public class EmailConfiguration extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.motivator_email_config, container, false);
		final EditText user = (EditText) v.findViewById(R.id.motivator_email_user);
		final EditText password = (EditText) v.findViewById(R.id.motivator_email_password);
		// Null when no account is saved; the password field is left empty even when one is stored.
		UserEmailAccount account = SharedPrefsManager.getInstance(getActivity()).getUserEmailAccount();
		if (account != null) {
			user.setText(account.getUser());
		}
		v.findViewById(R.id.motivator_email_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getActivity() is the host that receives the task callbacks, so it must implement
				// EmailAccValidationCallbacks.
				validate(getActivity(), user, password);
			}
		});
		return v;
	}

	/** Saves the account written and runs its SMTP login; the host takes the callbacks. */
	public static void validate(Context host, EditText user, EditText password) {
		// The account is saved before the login is tried, so it stays stored even if validation
		// fails. The user name is trimmed of surrounding spaces, but the password is kept exactly
		// as typed.
		SharedPrefsManager.getInstance(host).saveUserEmailAccount(new UserEmailAccount(user.getText().toString().trim(),
				password.getText().toString()));
		// The context is cast to EmailAccValidationCallbacks, so a host that does not implement it
		// throws before the task starts.
		new EmailAccValidationTask(host, (EmailAccValidationCallbacks) host).execute();
	}

	/**
	 * Serializable, so it can be put in a Bundle or Intent extra; both fields are final, so a
	 * changed account is saved as a new instance.
	 */
	public static class UserEmailAccount implements Serializable {
		private final String user;
		private final String password;

		public UserEmailAccount(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}
	}
}
